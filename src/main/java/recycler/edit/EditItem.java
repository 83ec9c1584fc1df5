/*
 * One recorded text change for the edit history. It holds the row position, the offset where the
 * change starts, how many characters were replaced and how many inserted as TextWatcher reports
 * them, and the row's full text before and after.
 */
package recycler.edit;

public final class EditItem{
    public final int position, start, beforeCount, afterCount;
    public final String before, after;

    public EditItem(int position, int start, int before, int after, String mBefore, String mAfter) {
        this.position = position;
        this.start = start;
        this.beforeCount = before;
        this.afterCount = after;
        this.before = mBefore;
        this.after = mAfter;
    }

    @Override
    public String toString() {
        return "EditItem{" +
                "position=" + position +
                ", start=" + start +
                ", beforeCount=" + beforeCount +
                ", afterCount=" + afterCount +
                ", before='" + before + '\'' +
                ", after='" + after + '\'' +
                '}';
    }
}
