/*
 * A vector of date events that also carries a start and end date fixed at construction; elements
 * are copied from the array in order, and a null array gives an empty list. Lists sort by start
 * date alone, while equals compares both start and end.
 */
package fr.norroto.library.ui.component.dialog.event;

import java.util.Vector;

public class CMCEventList extends Vector<CMCDateEvent> implements Comparable{
    private long m_DateDebut;
    private long m_DateFin;

    public CMCEventList(CMCDateEvent[] dateEventList, long lDate, long hDate){
        m_DateDebut = lDate;
        m_DateFin = hDate;
        if(dateEventList != null)
        {
            for (int i = 0; i<dateEventList.length; i++)
                addElement(dateEventList[i]);
        }
    }

    /**
     * Finds the first element with this date, since CMCDateEvent equality ignores the level.
     */
    private int indexOf(long lDate) {
        return super.indexOf(new CMCDateEvent(lDate, (byte) 0));
    }

    public long getMin()
    {
        return m_DateDebut;
    }

    public long getMax()
    {
        return m_DateFin;
    }

    @Override
    public int compareTo(Object o) {
        if (getMin()< ((CMCEventList) o).getMin())
            return -1;
        if (getMin()> ((CMCEventList) o).getMin())
            return 1;
        return 0;
    }

    @Override
    public boolean equals(Object o){
        if (getMin()== ((CMCEventList) o).getMin()
                && getMax()== ((CMCEventList) o).getMax())
            return true;
        else
            return false;
    }
}
