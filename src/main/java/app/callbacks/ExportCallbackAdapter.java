/*
 * Adapts three stored objects to several callback interfaces. What prefs, owner and value hold
 * depends on the callback in use: the export folder picker and its preference click, saving a
 * signed-in user's local id, or setting up the transcription screen's toolbar, header and footer
 * from the recording status. Saving an id works in two stages. onResult with a null id inserts the
 * profile on the database executor, and a second adapter's onId then stores the new id and posts
 * the profile, the same way onResult does when an id already exists.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;
import callbacks.IdCallback;
import callbacks.ResultCallback;
import transcription.TranscribedFooterFragment;
import app.transcription.TranscriptionFooterFragment;
import app.transcription.TranscriptionHeaderFragment;
import app.transcription.TranscriptionRecordFragment;
import user.UserProfile;
import user.UserRepository;
import navigation.NavigationHelper;
import viewmodel.AuthViewModel;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptViewModel;
import app.recording.MultiTask;
import app.recording.RecordingStatus;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.preference.Preference;

public final class ExportCallbackAdapter implements androidx.activity.result.ActivityResultCallback,
        Preference.OnPreferenceClickListener, androidx.lifecycle.Observer, ResultCallback,
        IdCallback {
    public final Object prefs;
    public final Object owner;
    public final Object value;

    public ExportCallbackAdapter(Object prefs, Object owner, Object value) {
        this.prefs = prefs;
        this.owner = owner;
        this.value = value;
    }

    /**
     * The view model goes to prefs, the username to value and the preferences to owner, which is
     * the layout onResult reads.
     */
    public ExportCallbackAdapter(AuthViewModel authViewModel,
                                 String username, SharedPreferences sharedPreferences) {
        prefs = authViewModel;
        value = username;
        owner = sharedPreferences;
    }

    /**
     * A null uri, as when the picker is closed without a choice, leaves the settings untouched.
     */
    @Override
    public void onActivityResult(Object o) {
        final ExportFragment.BasicSettingsFragment frag = (ExportFragment.BasicSettingsFragment) prefs;
        final SharedPreferences sharedPreferences = (SharedPreferences) owner;
        final Preference exportPreference = (Preference) value;
        final Uri uri = (Uri) o;
        if (uri != null) {
            final ContentResolver resolver = frag.requireActivity().getContentResolver();
            // Persisting the read and write grants keeps access to the folder across app restarts,
            // which the saved uri relies on.
            resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // onPreferenceClick later reads this string back as the picker's starting location.
            sharedPreferences.edit().putString(frag.getString(R.string.settings_export_export_uri),
                    uri.toString()).apply();
            exportPreference.setSummary(NavigationHelper.getDisplayPath(
                    frag.requireContext(), uri));
        }
    }

    @Override
    public void onResult(Object o) {
        final AuthViewModel authViewModel = (AuthViewModel) prefs;
        final String username = (String) value;
        final SharedPreferences sharedPreferences = (SharedPreferences) owner;
        final Integer localId = (Integer) o;
        // The username serves as both constructor arguments of the profile.
        final UserProfile profile = new UserProfile(username, username);
        if (localId == null) {
            // No stored id yet: insert the profile on the database executor, then store its id
            final UserRepository repository = authViewModel.userRepository;
            // Resolves to the three-object constructor, so the view model goes to prefs, the
            // preferences to owner and the profile to value, which is the layout onId reads.
            final ExportCallbackAdapter callback = new ExportCallbackAdapter(authViewModel,
                    sharedPreferences, profile);
            MobulaDatabase.executor.execute(new MultiTask(repository, profile, callback, 2));
            return;
        }
        // An existing id is written back, set on the profile and posted, matching what onId does.
        sharedPreferences.edit().putInt(authViewModel.application.getString(R.string.settings_user_id),
                localId).apply();
        profile.id = localId;
        authViewModel.currentUser.postValue(profile);
    }

    @Override
    public void onId(int localId) {
        final AuthViewModel authViewModel = (AuthViewModel) prefs;
        final SharedPreferences sharedPreferences = (SharedPreferences) owner;
        final UserProfile profile = (UserProfile) value;
        sharedPreferences.edit().putInt(authViewModel.application.getString(R.string.settings_user_id),
                localId).apply();
        profile.id = localId;
        authViewModel.currentUser.postValue(profile);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final ExportFragment.BasicSettingsFragment frag = (ExportFragment.BasicSettingsFragment) prefs;
        final SharedPreferences sharedPreferences = (SharedPreferences) owner;
        final androidx.activity.result.ActivityResultLauncher callback = (androidx.activity.result.ActivityResultLauncher) value;
        final String lastSaveStr = sharedPreferences.getString(
                frag.getString(R.string.settings_export_export_uri), null);
        // Opens the picker at the last saved folder, or with no starting location if none was
        // saved; returning true marks the click as handled.
        callback.launch(lastSaveStr == null ? null : Uri.parse(lastSaveStr));
        return true;
    }

    @Override
    public void onChanged(Object o) {
        final TranscriptionFragment frag = (TranscriptionFragment) prefs;
        final TranscriptViewModel transcriptViewModel = (TranscriptViewModel) owner;
        final ProjectViewModel projectViewModel = (ProjectViewModel) value;
        final RecordingStatus state = (RecordingStatus) o;
        // A finished transcription switches the screen to browsing with a footer for transcribed
        // content and no header; every other status sets the footer and title from the project
        // source.
        if (state == RecordingStatus.TRANSCRIBED) {
            frag.binding.toolbar.inflateMenu(R.menu.toolbar_transcription_editor_browsing);
            frag.binding.toolbar.setOnMenuItemClickListener(
                    new ToolbarMenuListener(frag, transcriptViewModel, 4));
            // Skipping a footer of the right type avoids recreating it and losing its state; the
            // same check guards each replace below.
            if (!(frag.getChildFragmentManager().findFragmentById(R.id.destination_transcription_footer)
                    instanceof TranscribedFooterFragment)) {
                final androidx.fragment.app.FragmentManager fm = frag.getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.destination_transcription_footer,
                        new TranscribedFooterFragment());
                ft.commit();
            }
            frag.binding.headerContainer.setVisibility(View.GONE);
            // Registered on the view lifecycle owner, so the observer is removed along with the
            // view.
            transcriptViewModel.editing.observe(frag.getViewLifecycleOwner(), new TranscriptionObserver(frag, 3));
            return;
        }
        // A source other than RECORDING or LOCAL_FILE changes neither footer nor title, but the
        // header is still shown and ensured below.
        final Source source = projectViewModel.current.project.source;
        if (source == Source.RECORDING) {
            if (!(frag.getChildFragmentManager().findFragmentById(R.id.destination_transcription_footer)
                    instanceof TranscriptionRecordFragment)) {
                final androidx.fragment.app.FragmentManager fm = frag.getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.destination_transcription_footer,
                        new TranscriptionRecordFragment());
                ft.commit();
            }
            frag.binding.title.setText(R.string.transcription_title_recording);
        } else if (source == Source.LOCAL_FILE) {
            if (!(frag.getChildFragmentManager().findFragmentById(R.id.destination_transcription_footer)
                    instanceof TranscriptionFooterFragment)) {
                final androidx.fragment.app.FragmentManager fm = frag.getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.destination_transcription_footer,
                        new TranscriptionFooterFragment());
                ft.commit();
            }
            frag.binding.title.setText(R.string.transcription_title_file);
        }
        frag.binding.headerContainer.setVisibility(View.VISIBLE);
        if (!(frag.getChildFragmentManager().findFragmentById(R.id.destination_transcription_header)
                instanceof TranscriptionHeaderFragment)) {
            final androidx.fragment.app.FragmentManager fm = frag.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.destination_transcription_header,
                    new TranscriptionHeaderFragment());
            ft.commit();
        }
    }
}
