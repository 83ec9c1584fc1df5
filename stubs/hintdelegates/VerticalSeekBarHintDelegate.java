package hintdelegates;

import android.util.AttributeSet;
import android.widget.SeekBar;

import hint.HintDelegate;

/** Stand-in for the progress-hint library's delegate of a vertical bar (see hint.HintDelegate). */
public class VerticalSeekBarHintDelegate extends HintDelegate {
    public VerticalSeekBarHintDelegate(SeekBar seekBar, AttributeSet attrs) {
        super(seekBar);
    }
}
