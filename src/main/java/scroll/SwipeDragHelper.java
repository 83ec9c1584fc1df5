package scroll;

import android.graphics.Rect;
import android.view.View;

/**
 * Fast-scroll state of a scrolling view: the thumb, the handle inside it that is dragged, and the
 * drag in progress (the fastscroll library's FastScroller).
 */
public final class SwipeDragHelper {
    public View scrollView;
    public View thumb;
    public View handle;
    public int thumbHeight;
    public int touchSlop;
    public boolean enabled;
    public boolean dragging;
    public int offset;
    public int dragStartOffset;
    public float downX;
    public float downY;
    public float lastY;
    public float dragStartY;

    /** The track: the scrolling view's area inside its padding. */
    public Rect trackRect() {
        // Built anew from the current size and padding on each call; it is empty before layout.
        return new Rect(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                scrollView.getWidth() - scrollView.getPaddingRight(),
                scrollView.getHeight() - scrollView.getPaddingBottom());
    }

    /** Whether the point, in the scrolling view's visible coordinates, is over the view. */
    public boolean isOver(View view, float x, float y) {
        int scrollX = scrollView.getScrollX();
        int scrollY = scrollView.getScrollY();
        // Subtracting the scroll moves the view's bounds into visible coordinates. The right and
        // bottom edges are exclusive.
        return x >= view.getLeft() - scrollX && x < view.getRight() - scrollX
                && y >= view.getTop() - scrollY && y < view.getBottom() - scrollY;
    }

    /** Moves the handle to the offset from the top of the track, kept inside the track. */
    public void setOffset(int offset) {
        // Clamped to 0 through track height minus thumb height. Example: a track of 1000 and a
        // thumb of 100 allow 0 to 900. A thumb taller than the track pins the offset at 0.
        this.offset = Math.max(0, Math.min(offset, trackRect().height() - thumbHeight));
        handle.setTranslationY(this.offset);
    }

    /** Starts or ends a drag; the thumb and the handle show as pressed while it lasts. */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        // Both pressed states follow the flag, so neither stays pressed after a drag ends.
        thumb.setPressed(dragging);
        handle.setPressed(dragging);
    }
}
