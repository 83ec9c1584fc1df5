package databinding;

import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the two three-button bars: variant 0 the edit controller (finish, redo, undo), variant 1
 * the player footer (next, play, previous).
 */
public final class EditControllerBinding {
    public final RelativeLayout root;
    public MaterialButton finishButton;
    public MaterialButton redoButton;
    public MaterialButton undoButton;
    public MaterialButton nextButton;
    public MaterialButton playButton;
    public MaterialButton previousButton;

    /**
     * A variant of 0 fills finish, redo and undo, from first to third. Any other value fills next,
     * play and previous. The other bar's three fields stay null.
     */
    public EditControllerBinding(RelativeLayout root, MaterialButton first, MaterialButton second,
            MaterialButton third, int variant) {
        this.root = root;
        if (variant == 0) {
            finishButton = first;
            redoButton = second;
            undoButton = third;
        } else {
            nextButton = first;
            playButton = second;
            previousButton = third;
        }
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
