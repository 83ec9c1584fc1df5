/*
 * Turns user drags on the content slider into selections with mode 1. Progress set by code, as
 * selectItem does, arrives with fromUser false and is ignored, so no loop forms.
 */
package app.transcription;

import android.widget.SeekBar;

public final class TranscriptionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TranscriptionContentFragment fragment;

    public TranscriptionSeekBarListener(TranscriptionContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) fragment.selectItem(progress, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
