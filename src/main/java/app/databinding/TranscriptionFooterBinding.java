/*
 * Holds the root of the recording footer layout and two of its views, the record button and the
 * SVGA wave animation, looked up once when bound.
 */
package app.databinding;

import ai.brivovia.mobula.R;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Views of the layout fragment_transcription_footer_asr_recording.
 */
public final class TranscriptionFooterBinding {
    public final View root;
    public final MaterialButton recordButton;
    public final SVGAImageView waveView;

    public TranscriptionFooterBinding(View root, MaterialButton recordButton, SVGAImageView waveView) {
        this.root = root;
        this.recordButton = recordButton;
        this.waveView = waveView;
    }

    public static TranscriptionFooterBinding bind(View root) {
        // Finds both children by id under root. findViewById gives null for an id the layout
        // lacks, and that null is stored without a check.
        return new TranscriptionFooterBinding(root, root.findViewById(R.id.btn_transcription_footer_record),
                root.findViewById(R.id.svga_transcription_footer_wave));
    }
}
