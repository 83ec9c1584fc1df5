/*
 * Dispatches a dialog button click to one of three actions picked by kind. Kinds 0 and 1 record a
 * SAVE or DROP exit choice on a TranscriptionBaseFragment's view model, and any other kind starts
 * deregistration from a RegisterFragment. The target is cast by kind, so pairing a kind with the
 * wrong fragment type throws ClassCastException on click.
 */
package app.transcription;

import ai.brivovia.mobula.ui.destination.RegisterFragment;

import android.content.DialogInterface;

import app.callbacks.RegisterFragmentObserver;
import logging.Logger;
import viewmodel.TranscriptionViewModel;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ExitDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // TranscriptionBaseFragment builds these with 0 for its positive (save) button and 1 for
        // its negative (drop) button.
        switch (kind) {
            case 0:
                ((TranscriptionBaseFragment) target).viewModel.setExitChoice(TranscriptionViewModel.ExitChoice.SAVE);
                return;
            case 1:
                ((TranscriptionBaseFragment) target).viewModel.setExitChoice(TranscriptionViewModel.ExitChoice.DROP);
                return;
            default: {
                RegisterFragment fragment = (RegisterFragment) target;
                // Both inputs are disabled and the loading indicator is shown before deregister is
                // called; the reply goes to a RegisterFragmentObserver built with kind 5.
                fragment.binding.oldPasswordInput.setEnabled(false);
                fragment.binding.codeInput.setEnabled(false);
                String name = Logger.formatUsername(fragment.binding.nameInput.getText().toString());
                String password = Logger.encodePassword(fragment.binding.oldPasswordInput.getText().toString());
                String code = fragment.binding.codeInput.getText().toString();
                fragment.binding.progressBar.showLoading(null);
                fragment.viewModel.deregister(name, password, code, new RegisterFragmentObserver(fragment, 5));
                return;
            }
        }
    }
}
