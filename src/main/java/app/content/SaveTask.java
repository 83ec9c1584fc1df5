/*
 * Packs one deferred action into a Runnable: the constructor stores kind, target and payload, and
 * run() casts them to the types that kind expects and makes one call. Kinds 0 and 1 update or
 * batch-insert transcript items, 2 renames a recording, 3 refreshes an export preview, 5 reports a
 * recording status and 6 rebuilds a view model's item list. Kinds 7 and 8 handle strict-mode
 * violations, and any other kind passes window layout info to a callback.
 */
package app.content;

import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.offline.asr.AsrResult;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.SidecarWindowBackend;

import app.marker.Marker;
import app.recording.RecordingRepository;
import app.recording.RecordingStatus;
import app.recording.RecordingDao.RecordingTitle;
import app.strictmode.FragmentStrictMode;
import app.strictmode.Violation;
import item.TranscriptionItem;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SaveTask implements Runnable {
	public final int kind;

	public final Object target;
	public final Object payload;

	// kind selects which deferred action run() performs on target and payload.
	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		// The caller must pair kind with matching target and payload types; a mismatch fails with
		// ClassCastException at the cast.
		switch (kind) {
			case 0:
				((TranscriptionRepository) target).dao
						.updateContent((TranscriptItem) payload);
				return;
			case 1:
				((TranscriptionRepository) target).dao
						.insertAll((List<TranscriptItem>) payload);
				return;
			case 2:
				((RecordingRepository) target).recordingDao
						.updateTitle((RecordingTitle) payload);
				return;
			case 3:
				((ExportFragment) target).refreshPreview(
						(SharedPreferences) payload, null);
				return;
			case 4: {
				Marker marker = (Marker) target;
				Objects.requireNonNull(marker);
				return;
			}
			case 5:
				((ProjectViewModel.StatusHolder) target).listener
						.onStatusChanged((RecordingStatus) payload);
				return;
			case 6: {
				TranscriptionViewModel viewModel = (TranscriptionViewModel) target;
				List<AsrResult> newResults = (List<AsrResult>) payload;
				Objects.requireNonNull(viewModel);
				// Items already in the view model's transcripts come first, followed by the new
				// results. For example, two existing results plus new start times 500, -1 and 900
				// give four items.
				ArrayList<TranscriptionItem> items = new ArrayList<>();
				for (AsrResult result : viewModel.transcripts) {
					items.add(new TranscriptionItem(result));
				}
				for (AsrResult result : newResults) {
					// Results with a negative start time are left out; results already in
					// transcripts are added without this check.
					if (result.startTime >= 0) {
						items.add(new TranscriptionItem(result));
					}
				}
				viewModel.items.setValue(items);
				return;
			}
			case 7: {
				FragmentStrictMode.Policy policy = (FragmentStrictMode.Policy) target;
				Violation violation = (Violation) payload;
				policy.listener.onViolation();
				return;
			}
			case 8: {
				String fragmentName = (String) target;
				Violation violation = (Violation) payload;
				Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
				// After logging, the violation is rethrown so that it escapes run() on the thread
				// that runs the task.
				throw violation;
			}
			// Any kind outside 0 to 8 lands here, which forwards the layout info to the wrapped
			// callback.
			default: {
				SidecarWindowBackend.WindowLayoutChangeCallbackWrapper wrapper = (SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) target;
				WindowLayoutInfo layoutInfo = (WindowLayoutInfo) payload;
				wrapper.getCallback().accept(layoutInfo);
				return;
			}
		}
	}

	public SaveTask(Object target, Object payload, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
}
