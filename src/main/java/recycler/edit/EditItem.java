package recycler.edit;

/**
 * One text change in a row, holding the edit offset, the removed and inserted lengths, and the
 * full text before and after.
 */
public final class EditItem{
    public final int mPosition, mStart, mBeforeCount, mAfterCount;
    public final String mBefore, mAfter;

    public EditItem(int position, int start, int before, int after, String mBefore, String mAfter) {
        this.mPosition = position;
        this.mStart = start;
        this.mBeforeCount = before;
        this.mAfterCount = after;
        this.mBefore = mBefore;
        this.mAfter = mAfter;
    }

    @Override
    public String toString() {
        return "EditItem{" +
                "mPosition=" + mPosition +
                ", mStart=" + mStart +
                ", mBeforeCount=" + mBeforeCount +
                ", mAfterCount=" + mAfterCount +
                ", mBefore='" + mBefore + '\'' +
                ", mAfter='" + mAfter + '\'' +
                '}';
    }
}
