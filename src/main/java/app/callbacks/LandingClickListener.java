/*
 * Two landing-screen click actions picked by kind: 0 navigates to transcription with true,
 * Source.RECORDING and a null id to begin a new recording, while any other kind finishes the
 * hosting activity.
 */
package app.callbacks;

import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.TranscriptionDirections;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;

import android.view.View;

import navigation.NavigationHelper;

public final class LandingClickListener implements View.OnClickListener {
    public final int kind;
    public final TranscriptionLandingFragment fragment;

    public LandingClickListener(TranscriptionLandingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:{
                // The action object is built directly here, while other call sites use the
                // TranscriptionDirections factory method.
                NavigationHelper.findNavController(fragment).navigate(
                    new TranscriptionDirections.ActionStartTranscription(true, Source.RECORDING, null));
                break;
            }
            default:{
                fragment.requireActivity().finish();
            }
        }
    }

}
