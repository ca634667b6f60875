/*
 * Keeps event lists sorted by start date inside an overall range and answers queries over them:
 * gaps in coverage of that range, events in a date window, the events around a date and the latest
 * date. addEventList re-sorts after each insertion, which getEspaceVide relies on to walk the
 * lists from earliest start to latest.
 */
package fr.norroto.library.ui.component.dialog.event;

import java.util.Collections;
import java.util.Vector;

public class CMCGraphEvent extends Vector<CMCEventList> {
    private long m_DateDebut;
    private long m_DateFin;

    public CMCGraphEvent(long lDate, long hDate)
    {
        super();
        m_DateDebut = lDate;
        m_DateFin = hDate;
    }

    public void addEventList(CMCEventList eventList){
        addElement(eventList);
        sort();
    }

    @Override
    public boolean isEmpty()
    {
        if (size() == 0)
            return true;
        else
            return false;
    }

    public void setDates(long lDate, long hDate)
    {
        m_DateDebut = lDate;
        m_DateFin = hDate;
    }

    /**
     * Writes the first gap into index 0 of both arrays and returns true, or returns false when the
     * lists cover the range end to end. Example: range 0 to 100 with lists 0 to 30, 30 to 60 and
     * 70 to 100 gives 60 and 70, since lists meeting end to start count as covered.
     */
    public boolean getEspaceVide(long[] lDate, long[] hDate)
    {
        if (isEmpty()) {
            lDate[0] = m_DateDebut;
            hDate[0] = m_DateFin;
            return true;
        }
        CMCEventList eventList = elementAt(0);
        if (eventList.getMin() > m_DateDebut) {
            lDate[0] = m_DateDebut;
            hDate[0] = eventList.getMin();
            return true;
        }
        for (int i = 0; i < (size() - 1); i++) {
            eventList = elementAt(i);
            CMCEventList eventList2 = elementAt(i + 1);
            if (eventList.getMax() != eventList2.getMin()) {
                lDate[0] = eventList.getMax();
                hDate[0] = eventList2.getMin();
                return true;
            }
        }
        eventList = elementAt(size() - 1);
        if (eventList.getMax() < m_DateFin) {
            lDate[0] = eventList.getMax();
            hDate[0] = m_DateFin;
            return true;
        }
        return false;
    }

    /**
     * Collects events whose dates fall inside the bounds, both inclusive, in list order then
     * element order, without sorting the result.
     */
    public Vector get(long lDate, long hDate)
    {
        Vector liste = new Vector();

        for (int i = 0; i < size(); i++)
        {
            CMCEventList eventList = elementAt(i);

            for (int j = 0; j < eventList.size(); j++)
            {
                CMCDateEvent event = eventList.elementAt(j);

                if (event.getDate() >= lDate && event.getDate() <= hDate)
                {
                    liste.addElement(event);
                }
            }
        }
        return liste;
    }

    /**
     * Scans only consecutive pairs within each list, so the result means the previous event only
     * when each list is sorted by date. For dates 10, 20, 30, getInf(25) gives 20, and getInf(30)
     * gives null because the last event of a list has no successor.
     */
    public CMCDateEvent getInf(long lDate) {
        for (int i = 0; i < size(); i++) {
            CMCEventList eventList = elementAt(i);

            for (int j = 0; j < eventList.size() - 1; j++) {
                CMCDateEvent event1 = eventList.elementAt(j);
                CMCDateEvent event2 = eventList.elementAt(j + 1);
                if (lDate >= event1.getDate()
                        && lDate < event2.getDate()) {
                    return event1;
                }
            }

        }
        return null;
    }

    /**
     * Mirror of getInf with the bound checks swapped: for 10, 20, 30, getSup(25) gives 30 and
     * getSup(10) gives null.
     */
    public CMCDateEvent getSup(long lDate) {
        for (int i = 0; i < size(); i++) {
            CMCEventList eventList = elementAt(i);

            for (int j = 0; j < eventList.size() - 1; j++) {
                CMCDateEvent event1 = eventList.elementAt(j);
                CMCDateEvent event2 = eventList.elementAt(j + 1);
                if (lDate > event1.getDate()
                        && lDate <= event2.getDate()) {
                    return event2;
                }
            }

        }
        return null;
    }

    /**
     * Starts from 0, so an empty graph or one holding only negative dates yields 0.
     */
    public long getMostRecentDate() {
        long date = 0;

        for(CMCEventList eventList : this) {
            for(CMCDateEvent dateEvent : eventList)
            {
                long eventDate = dateEvent.getDate();
                if (date < eventDate){
                    date = eventDate;
                }
            }
        }

        return date;
    }

    private void sort(){
        Collections.sort(this);
    }
}
