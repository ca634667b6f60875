/*
 * Holds one event as a long date plus a byte level. Ordering, equality and hash all use the date
 * alone, so two events at the same date with different levels count as equal and sort together.
 */
package fr.norroto.library.ui.component.dialog.event;

public class CMCDateEvent implements Comparable {
    private byte m_Level;
    private long m_Date;

    public CMCDateEvent(){
        m_Date = 0;
        m_Level = 0;
    }

    public CMCDateEvent(long lDate, byte level){
        m_Date = lDate;
        m_Level = level;
    }

    /**
     * When one array is null the other is returned itself, not copied, and both null gives null;
     * otherwise A comes first, e.g. lengths 2 and 3 give 5 with B at indices 2 to 4.
     */
    static public CMCDateEvent[] concat(CMCDateEvent[] A, CMCDateEvent[] B) {
        if(B == null)
            return A;

        if(A == null)
            return B;

        CMCDateEvent[] C= new CMCDateEvent[A.length+B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C;
    }

    public long getDate(){
        return m_Date;
    }

    public byte getLevel(){
        return m_Level;
    }

    public void setDate(long lDate){
        m_Date = lDate;
    }

    public void setLevel(byte level){
        m_Level = level;
    }

    @Override
    public int compareTo(Object o) {
        if (m_Date < ((CMCDateEvent) o).getDate())
            return -1;
        if (m_Date > ((CMCDateEvent) o).getDate())
            return 1;
        return 0;

    }
    @Override
    public boolean equals(Object o){
        if ((o instanceof CMCDateEvent) && m_Date == ((CMCDateEvent) o).getDate())
            return true;
        else
            return false;
    }
    @Override
    public int hashCode(){
        return Long.hashCode(m_Date);
    }
}
