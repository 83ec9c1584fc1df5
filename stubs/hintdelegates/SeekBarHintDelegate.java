package hintdelegates;

import android.util.AttributeSet;
import android.widget.SeekBar;

import hint.HintDelegate;

/** Stand-in for the progress-hint library's delegate of a horizontal bar (see hint.HintDelegate). */
public class SeekBarHintDelegate extends HintDelegate {
    public SeekBarHintDelegate(SeekBar seekBar, AttributeSet attrs) {
        super(seekBar);
    }
}
