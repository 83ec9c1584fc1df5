/*
 * Shows the transcript as a list of editable rows beside a vertical slider and a project info
 * header, kept in step through TranscriptViewModel's selectedIndex. selectItem is the single path
 * for changing the selection. The slider listener, the scroll listener, row clicks and observers
 * all call it, and its mode says which control moved so that only the others are updated.
 * showItems swaps in a new adapter whenever the item list changes; while the slider is enabled, it
 * also resets the selection and resizes the slider. The inner adapter binds rows, restores
 * selection state when rows come back on screen, and writes undo and redo results straight into
 * row text.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import io.lorbeza.progresshint.addition.widget.VerticalSeekBar;

import java.util.List;

import databinding.AsrWaveBinding;
import databinding.FragmentTranscriptionContentBinding;
import recycler.edit.EditAdapter;
import recycler.edit.EditItem;
import recycler.edit.EditViewHolder;
import hint.HintDelegate;
import item.TranscriptionItem;
import app.content.TranscriptItem;
import app.callbacks.SharedCallback;
import logging.Logger;
import viewbinding.ViewBindings;
import viewmodel.ProjectViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptViewModel;
import viewmodel.TranscriptionViewModel;

public class TranscriptionContentFragment extends Fragment {

    /**
     * Index that showItems resets the selection to while the slider is enabled.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Set in onCreateView and used by every other method, so none of them may run before the view
     * exists.
     */
    public FragmentTranscriptionContentBinding binding;
    public TranscriptionViewModel transcriptionViewModel;
    public ProjectViewModel projectViewModel;
    public TranscriptViewModel editViewModel;
    public TranscriptionAdapter adapter;

    /**
     * transcriptions holds the raw list last received by TranscribedListObserver, while items is
     * the list the adapter, slider and selectItem index into.
     */
    public List<TranscriptItem> transcriptions;
    public List<TranscriptionItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transcription_content, container, false);
        // missingId tracks views in the root layout and missingInfoId those inside the project
        // info block. Each is moved on just before the next lookup, so the message names the first
        // missing view.
        int missingId = R.id.lv_transcription_content;
        RecyclerView transcriptionList = (RecyclerView) ViewBindings.findChildViewById(view,
                R.id.lv_transcription_content);
        if (transcriptionList != null) {
            missingId = R.id.project_info;
            View projectInfoView = ViewBindings.findChildViewById(view, R.id.project_info);
            if (projectInfoView != null) {
                int missingInfoId = R.id.project_info_duration;
                TextView durationView = (TextView) ViewBindings.findChildViewById(projectInfoView,
                        R.id.project_info_duration);
                if (durationView != null) {
                    missingInfoId = R.id.project_info_file_type;
                    TextView fileTypeView = (TextView) ViewBindings.findChildViewById(projectInfoView,
                            R.id.project_info_file_type);
                    if (fileTypeView != null) {
                        missingInfoId = R.id.project_info_info;
                        LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(projectInfoView,
                                R.id.project_info_info);
                        if (infoLayout != null) {
                            missingInfoId = R.id.project_info_time;
                            TextView timeView = (TextView) ViewBindings.findChildViewById(projectInfoView,
                                    R.id.project_info_time);
                            if (timeView != null) {
                                missingInfoId = R.id.project_info_title;
                                TextView titleView = (TextView) ViewBindings.findChildViewById(projectInfoView,
                                        R.id.project_info_title);
                                if (titleView != null) {
                                    AsrWaveBinding projectInfo = new AsrWaveBinding((LinearLayout) projectInfoView,
                                            durationView, fileTypeView, infoLayout, timeView, titleView);
                                    missingId = R.id.transcription_content_header;
                                    FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(view,
                                            R.id.transcription_content_header);
                                    if (header != null) {
                                        missingId = R.id.transcription_content_slider;
                                        VerticalSeekBar slider = (VerticalSeekBar) ViewBindings.findChildViewById(view,
                                                R.id.transcription_content_slider);
                                        if (slider != null) {
                                            missingId = R.id.transcription_content_top_toast;
                                            // The top toast container is only checked for presence
                                            // and is not kept in the binding;
                                            // EditControllerFragment finds it by id to anchor its
                                            // snackbar.
                                            if ((CoordinatorLayout) ViewBindings.findChildViewById(view,
                                                    R.id.transcription_content_top_toast) != null) {
                                                missingId = R.id.vsb_transcription_content_slider;
                                                VerticalSeekBarWrapper wrapper = (VerticalSeekBarWrapper) ViewBindings
                                                        .findChildViewById(view, R.id.vsb_transcription_content_slider);
                                                if (wrapper != null) {
                                                    RelativeLayout root = (RelativeLayout) view;
                                                    binding = new FragmentTranscriptionContentBinding(root, transcriptionList,
                                                            projectInfo, header, slider, wrapper);
                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                    throw new NullPointerException("Missing required view with ID: "
                                            .concat(view.getResources().getResourceName(missingId)));
                                }
                            }
                        }
                    }
                }
                // Reached when a project info child is missing; the resource name is read through
                // that block's resources.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(projectInfoView.getResources().getResourceName(missingInfoId)));
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The project view model is shared across the activity. The transcription and edit view
        // models are scoped to the parent fragment, so the edit controller under the same parent
        // sees the same selection and edit history.
        projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);
        transcriptionViewModel = new ViewModelProvider(getParentFragment(), new SessionViewModelFactory(
                requireActivity().getApplication(), projectViewModel))
                .get(TranscriptionViewModel.class);

        editViewModel = new ViewModelProvider(getParentFragment()).get(TranscriptViewModel.class);

        binding.projectInfo.titleView.setText(
                projectViewModel.current.info.title);

        // Whole-list updates from this observer are shown with the list scrolled to its last row.
        final Observer<List<TranscriptionItem>> stateObserver = new Observer<List<TranscriptionItem>>() {
            @Override
            public void onChanged(List<TranscriptionItem> value) {
                showItems(TranscriptionContentFragment.this, value, true);
            }
        };

        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // The selection is checked only once scrolling settles. If it is not fully
                // visible, the first fully visible row is selected with mode 2, which moves the
                // slider without scrolling the list again. Example: with rows 4 to 9 fully
                // visible, a selection of 2 or 12 becomes 4, and a selection of 6 stays.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) binding.transcriptionList
                            .getLayoutManager();
                    View firstItem = manager.findViewByPosition(manager.findFirstCompletelyVisibleItemPosition());

                    int firstVisibleIndex = firstItem == null ? -1 : manager.getPosition(firstItem);
                    // With no fully visible row there is nothing to select.
                    if (firstVisibleIndex < 0) return;

                    int selectedIndex = editViewModel.selectedIndex.getValue();
                    if (selectedIndex < firstVisibleIndex) {
                        // Select the first visible item when currently selected item is not visible.
                        selectItem(firstVisibleIndex, 2);
                        return;
                    }
                    View lastItem = manager.findViewByPosition(manager.findLastCompletelyVisibleItemPosition());

                    // A missing last row gives -1, so any selection then counts as below the view
                    // and moves to the first visible row.
                    int lastVisibleIndex = lastItem == null ? -1 : manager.getPosition(lastItem);
                    if (selectedIndex > lastVisibleIndex) {
                        selectItem(firstVisibleIndex, 2);
                        return;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        };

        // TranscriptionListObserver's second argument picks its behaviour, so 0, 1 and 2 here are
        // distinct observers.
        final TranscriptionListObserver recordingObserver = new TranscriptionListObserver(this, 0);

        final TranscriptionListObserver progressObserver = new TranscriptionListObserver(this, 1);

        // The observers and scroll listener built above are handed to TranscriptionUiObserver,
        // which reacts to session state changes; none of them is attached directly in this method.
        projectViewModel.session.state.observe(getViewLifecycleOwner(),
                new TranscriptionUiObserver(this, stateObserver, scrollListener, recordingObserver,
                        progressObserver));

        editViewModel.editing.observe(getViewLifecycleOwner(), new SharedCallback(this, view, 9));

        // Edit events posted by the edit controller, such as undo, redo and finish, reach this
        // fragment through the mode 2 list observer.
        editViewModel.editEvents.observe(getViewLifecycleOwner(), new TranscriptionListObserver(this, 2));
    }

    /**
     * A row becomes editable only when it is the selected row and the editing flag is true; a null
     * flag counts as false. The soft keyboard is forced open only when focus is requested, which
     * selectItem does just for clicks.
     */
    public final void updateEditState(final TranscriptionAdapter.TranscriptionViewHolder holder, boolean selected, boolean requestFocus) {
        Boolean editing = editViewModel.editing.getValue();
        boolean editable = selected && editing != null && editing;

        holder.setEditing(editable);

        if (editable && requestFocus) {
            InputMethodManager imm = (InputMethodManager) requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection deprecation
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // The row's selected state is set whether or not editing is on.
        holder.itemView.setSelected(selected);
    }

    /**
     * The mode names the source of the change: 1 slider, 2 list scroll, 3 row click, and 4 to 6
     * for callers that need both controls moved; mode 0 throws once the guards pass. Nothing
     * happens while the selected index is unset, items is null, or the index points past the end
     * of items.
     */
    public final void selectItem(int toSelect, int mode) {
        Integer selected = editViewModel.selectedIndex.getValue();
        if (selected == null) return;

        if (items == null || items.size() <= selected) return;
        // Clicking the row that is already selected only reapplies selection with focus, which
        // enters editing and raises the keyboard, without seeking or moving any control.
        if (toSelect == selected && mode == 3) {
            setItemSelected(toSelect, true, true);
            return;
        }

        if (mode == 0) {
            throw new NullPointerException();
        }

        // The control that caused the change already shows the new position, so only the others
        // move: a slider drag scrolls the list, and a scroll or a click moves the slider.
        switch (mode) {
            case 1: // slider moved by the user
                binding.transcriptionList.scrollToPosition(toSelect);
                break;
            case 2: // list scrolled
            case 3: // item clicked
                binding.slider.setProgress(toSelect);
                break;
            case 4:
            case 5:
            case 6:
                binding.transcriptionList.scrollToPosition(toSelect);
                binding.slider.setProgress(toSelect);
                break;
            default:
                break;
        }

        // The old row is deselected before the new one is selected, so the new row ends up
        // selected even when both are the same index.
        setItemSelected(selected, false, false);
        setItemSelected(toSelect, true, mode == 3);

        // Mode 4 leaves the seek position alone; every other mode seeks to the new item's start
        // time.
        if (mode != 4) {
            editViewModel.seekPosition.setValue(items.get(toSelect).startTime);
        }

        // The index is published last. Rows not yet on screen read it in onViewAttachedToWindow to
        // pick up their state when scrolled in.
        editViewModel.selectedIndex.setValue(toSelect);
    }

    public final void setItemSelected(int position, boolean selected, boolean requestFocus) {
        RecyclerView list = binding.transcriptionList;
        // Only rows currently laid out have a holder; the others get their state from
        // onViewAttachedToWindow.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) return;

        TranscriptionAdapter.TranscriptionViewHolder transcriptionViewHolder = (TranscriptionAdapter.TranscriptionViewHolder) holder;
        updateEditState(transcriptionViewHolder, selected, requestFocus);
    }

    /**
     * A new adapter is made on every call, so all rows bind again from scratch. With the slider
     * enabled, the selection resets to INITIAL_INDEX and the slider maximum becomes size minus
     * one, so progress maps straight to an item index; e.g. 10 items give progress 0 to 9.
     */
    public static void showItems(TranscriptionContentFragment fragment, List<TranscriptionItem> items, boolean scrollToLast) {
        fragment.items = items;
        TranscriptionAdapter adapter = fragment.adapter = fragment.new TranscriptionAdapter(fragment.items);
        fragment.binding.transcriptionList.setAdapter(adapter);

        if (scrollToLast) {
            fragment.binding.transcriptionList.scrollToPosition(fragment.items.size() - 1);
        }

        if (fragment.binding.slider.isEnabled()) {
            fragment.editViewModel.itemCount.setValue(items.size());
            fragment.editViewModel.selectedIndex.setValue(INITIAL_INDEX);
            // Set seek bar's hint information.
            HintDelegate hintDelegate = fragment.binding.slider.getHintDelegate();
            // The new adapter supplies the slider's hint text, and the visible hint is refreshed
            // now for the current progress against the new list.
            hintDelegate.hintProvider = adapter;
            TextView hintView = hintDelegate.hintView;
            if (hintView != null) {
                hintView.setText(adapter.formatProgressHint(hintDelegate.seekBar.getProgress()));
            }
            fragment.binding.slider.setMax(items.size() - 1);
            fragment.binding.slider.setOnSeekBarChangeListener(
                    new TranscriptionSeekBarListener(fragment));
        }
    }

    /**
     * An inner class so it can reach the fragment's binding, items and view models; as
     * HintProvider it also formats the slider hint for each progress value.
     */
    public final class TranscriptionAdapter extends EditAdapter<TranscriptionItem, TranscriptionAdapter.TranscriptionViewHolder> implements HintDelegate.HintProvider {

        public TranscriptionAdapter(List<TranscriptionItem> items) {
            super(items);
        }

        TranscriptionContentFragment getFragment() {
            return TranscriptionContentFragment.this;
        }

        @Override
        public TranscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_transcription_content, parent, false);

            return new TranscriptionViewHolder(holderView);
        }

        /**
         * Rows scrolled into view get their selected and editing state from selectedIndex, without
         * requesting focus; this runs only while the slider is enabled.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull TranscriptionViewHolder holder) {

            if (binding.slider.isEnabled()) {
                Integer selected = editViewModel.selectedIndex.getValue();
                if (selected != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    updateEditState(holder, adapterPosition == selected, false);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TranscriptionViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list falls back to the full bind. Otherwise the parent applies its
            // part and this method handles the editing flags and undo and redo events.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            super.onBindViewHolder(holder, position, payloads);

            Integer selected = editViewModel.selectedIndex.getValue();

            // The isEditing payload turns editing on only for the row at the selected index.
            if (payloads.contains("isEditing") && selected != null && selected == position) {
                holder.setEditing(true);
            } else if (payloads.contains("NotEditing")) {
                holder.setEditing(false);
            }

            for (Object payload : payloads) {
                // Payloads of other types are skipped; each EditEvent carries the EditItem to
                // apply.
                if (!(payload instanceof TranscriptViewModel.EditEvent)) continue;
                TranscriptViewModel.EditEvent<EditItem> event = (TranscriptViewModel.EditEvent<EditItem>) payload;
                EditItem edit = event.payload;
                // The watcher for the edit's position stays disabled only while its text is
                // replaced by the event below.
                adapter.watchers[edit.position].enabled = false;
                switch (event.kind) {
                    // Redo writes the text after the edit and puts the caret at the end of the
                    // inserted span, so start 5 with afterCount 3 leaves it at 8. Undo restores
                    // the earlier text with the caret at start plus beforeCount.
                    case 6: // redo
                        holder.textView.setText(edit.after);
                        Selection.setSelection(holder.textView.getEditableText(), edit.start + edit.afterCount);
                        break;
                    case 5: // undo
                        holder.textView.setText(edit.before);
                        Selection.setSelection(holder.textView.getEditableText(), edit.start + edit.beforeCount);
                        break;
                }
                adapter.watchers[edit.position].enabled = true;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TranscriptionViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.speakerView.setText(items.get(position).speaker);

            // The time column shows the item's start and end, each formatted by Logger, joined as
            // start - end.
            String formattedTime = Logger.formatTime(items.get(position).startTime) +
                    " - " + Logger.formatTime(items.get(position).endTime);
            holder.timeView.setText(formattedTime);
            holder.textView.setText(items.get(position).text);
            // Allows multi-line text; whether the row can actually be edited is controlled
            // separately by setEditing.
            holder.textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            // Adjust start time for player when item is clicked.
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder, 0));
            // Show edit state when text is clicked.
            holder.textView.setOnClickListener(new ItemClickListener(this, holder, 1));
        }

        @Override
        public String formatProgressHint(int progress) {
            // Returns an empty hint when the list is unset or progress lies past its end;
            // otherwise it returns the formatted start time of the item at that progress.
            if (items == null || items.size() <= progress) return "";

            TranscriptionItem item = items.get(progress);
            return Logger.formatTime(item.startTime, false);
        }

        /* ********* Inner Classes ********* */

        public final class TranscriptionViewHolder extends EditViewHolder {
            public final TextView speakerView;
            public final TextView timeView;
            public final TextView textView;


            public TranscriptionViewHolder(View itemView) {
                super(itemView);
                speakerView = itemView.findViewById(R.id.tv_item_transcription_content_speaker);
                timeView = itemView.findViewById(R.id.tv_item_transcription_content_time);
                textView = itemView.findViewById(R.id.tv_item_transcription_content_text);
            }

            @Override
            public TextView getTextView() {
                return textView;
            }


            /**
             * Toggles long-click, selection, cursor and touch focus together. Turning editing on
             * also focuses the text and puts the caret after the last character.
             */
            public void setEditing(boolean editing) {
                textView.setLongClickable(editing);
                textView.setTextIsSelectable(editing);
                textView.setCursorVisible(editing);
                textView.setFocusableInTouchMode(editing);

                if (editing) {
                    textView.requestFocus();
                    Editable text = textView.getEditableText();
                    Selection.setSelection(text, text.length());
                }
            }
        }
    }
}
