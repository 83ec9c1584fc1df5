/*
 * Gathers the views of the transcription content screen into final fields set once by the
 * constructor: the sentence list, a header frame, the nested project info binding, and a vertical
 * slider with its wrapper. getRoot returns the RelativeLayout root typed as a View.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import io.lorbeza.progresshint.addition.widget.VerticalSeekBar;

/**
 * Views of fragment_transcription_content: the sentence list, the info panel and the slider.
 */
public final class FragmentTranscriptionContentBinding {
    public final RelativeLayout root;
    public final RecyclerView transcriptionList;
    /**
     * The info panel's title, duration, file type and date views are reached through this nested
     * binding rather than as fields here.
     */
    public final AsrWaveBinding projectInfo;
    public final FrameLayout header;
    public final VerticalSeekBar slider;
    public final VerticalSeekBarWrapper seekBarWrapper;

    public FragmentTranscriptionContentBinding(RelativeLayout root, RecyclerView transcriptionList,
            AsrWaveBinding projectInfo, FrameLayout header, VerticalSeekBar slider,
            VerticalSeekBarWrapper seekBarWrapper) {
        this.root = root;
        this.transcriptionList = transcriptionList;
        this.projectInfo = projectInfo;
        this.header = header;
        this.slider = slider;
        this.seekBarWrapper = seekBarWrapper;
    }

    public View getRoot() {
        return root;
    }
}
