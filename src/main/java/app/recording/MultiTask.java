/*
 * Packs several unrelated jobs into one Runnable. The constructor stores three untyped slots and a
 * kind, and run casts the slots to whatever the chosen kind expects, so each caller must put
 * objects in the exact positions that kind reads. Kinds 0 and 2 insert a row and report its id, 1
 * looks up a user, 3 deletes a user and then calls postClearSession, 4 forwards recognition state,
 * and every other kind loads emoji font metadata.
 */
package app.recording;

import emoji.EmojiCompatInitializer;
import emoji.FontRequestConfig;
import androidx.fragment.app.Fragment;

import callbacks.IdCallback;
import callbacks.ResultCallback;

import app.callbacks.RegisterFragmentObserver;
import pairs.ValuePair;

import java.util.concurrent.ThreadPoolExecutor;

import user.UserProfile;
import user.UserRepository;

import viewmodel.AuthViewModel;
import viewmodel.TranscriptionViewModel;

// runs one of several background jobs, selected by kind
public final class MultiTask implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object recording;
    /**
     * What each slot means depends on kind: for kind 1, recording holds the ResultCallback and
     * callback holds the String key, and for the default kind callback is a ThreadPoolExecutor.
     */
    public final Object callback;

    public MultiTask(Object owner, Object recording, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.recording = recording;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RecordingRepository repository = (RecordingRepository) owner;
                Recording item = (Recording) recording;
                ((IdCallback) callback).onId((int) repository.recordingDao.insert(item));
                break;
            }
            case 1: {
                UserRepository repository = (UserRepository) owner;
                ResultCallback resultCallback = (ResultCallback) recording;
                String key = (String) callback;
                resultCallback.onResult(repository.userDao.find(key));
                break;
            }
            case 2: {
                UserRepository repository = (UserRepository) owner;
                UserProfile profile = (UserProfile) recording;
                ((IdCallback) callback).onId((int) repository.userDao.insert(profile));
                break;
            }
            case 3: {
                UserRepository repository = (UserRepository) owner;
                UserProfile profile = (UserProfile) recording;
                ValuePair pair = (ValuePair) callback;
                // The delete runs before any UI work, on whatever thread runs this task.
                repository.userDao.delete(profile);
                AuthViewModel viewModel = (AuthViewModel) pair.first;
                AuthViewModel.ResultCallback listener = (AuthViewModel.ResultCallback) pair.second;
                // A null listener skips the UI step. Otherwise it must be a
                // RegisterFragmentObserver, and its fragment's activity runs UiTask kind 2 on the
                // main thread.
                if (listener != null) {
                    Fragment fragment = ((RegisterFragmentObserver) listener).fragment;
                    fragment.requireActivity().runOnUiThread(new UiTask(fragment, 2));
                }
                // Runs whether or not a listener was given.
                viewModel.postClearSession();
                break;
            }
            case 4:
                ((TranscriptionViewModel) owner).applyState((TranscriptionViewModel.RecognitionState) recording, callback);
                break;
            default: {
                // Every kind not matched above lands here, and these casts throw
                // ClassCastException outside the try if the slots hold other types.
                EmojiCompatInitializer.BackgroundDefaultLoader loader = (EmojiCompatInitializer.BackgroundDefaultLoader) owner;
                androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback loaderCallback = (androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback) recording;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) callback;
                try {
                    FontRequestConfig config = FontRequestConfig.create(loader.context);
                    if (config == null) {
                        // Throwing here sends the no-provider case through the catch below, so the
                        // caller hears of it via onFailed.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestConfig.FontRequestMetadataLoader metadataLoader = (FontRequestConfig.FontRequestMetadataLoader) config.metadataLoader;
                    // Lock on the loader's lock while assigning its executor.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }
                    config.metadataLoader.load(new emoji.ShutdownLoaderCallback(loaderCallback, executor));
                } catch (Throwable t) {
                    // On any failure the loader callback is told and the executor is shut down,
                    // since no load will use it.
                    loaderCallback.onFailed(t);
                    executor.shutdown();
                }
                break;
            }
        }
    }
}
