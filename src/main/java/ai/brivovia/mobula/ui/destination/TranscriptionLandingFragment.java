/*
 * Shows the transcription landing screen: import and record buttons, a shimmer placeholder and a
 * list of recordings whose rows slide left to reveal rename and delete buttons. The nested
 * ProjectAdapter keeps an opened flag per row in ItemStateList. Swipe results create
 * OpenItemAction or CloseItemAction, which flip that flag and rebind the row, and binding turns
 * the flag into the row's slide offset. onViewCreated shows a privacy dialog depending on a
 * preference, observes the user and wires the import button to a file picker launcher. releaseList
 * tears down the swipe and touch-guard managers and wrapped adapters before the binding is
 * dropped.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.base.BaseDestinationFragment;
import ai.brivovia.mobula.ui.utils.PrivacyView;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.DateTabLabels;
import app.callbacks.ExportActionListener;
import app.callbacks.LandingClickListener;
import app.callbacks.LandingResultObserver;
import app.recording.Recording;
import app.recording.RecordingStatus;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import databinding.AsrWaveBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import navigation.NavigationHelper;

import sync.ProjectInfoBinder;

import viewbinding.ViewBindings;

import viewmodel.AuthViewModel;

public class TranscriptionLandingFragment extends BaseDestinationFragment {

    public static final int DEFAULT_INDEX = 0;
    public List<Recording> projects;
    public AsrWaveBinding binding;
    /**
     * Swipe manager for the project list; releaseList releases it and sets it to null.
     */
    public RecyclerViewSwipeManager itemTouchHelper;
    /**
     * Adapter as wrapped for the list; released with WrapperAdapterUtils.releaseAll in
     * releaseList.
     */
    public RecyclerView.Adapter subscription;
    /**
     * Touch-guard manager; also released and cleared in releaseList.
     */
    public RecyclerViewTouchActionGuardManager scrollListener;
    public DateTabLabels dateLabels;

    /**
     * Per-row UI state built once from the recordings: later changes to the passed list do not add
     * or remove rows, though the Recording objects themselves are shared.
     */
    public static final class ItemStateList {
        public final ArrayList<ItemState> items = new ArrayList<>();

        public ItemStateList(List<Recording> projects) {
            for (Recording project : projects) {
                this.items.add(new ItemState(project));
            }
        }

        public static final class ItemState {
            public Recording project;
            /**
             * True while the row is slid open to show its buttons; every row starts closed.
             */
            public boolean opened;

            public ItemState(Recording p) {
                this.project = p;
                this.opened = false;
            }
        }

        /**
         * Positions index items directly, so an out-of-range position throws
         * IndexOutOfBoundsException.
         */
        public final ItemState getState(int position) {
            return this.items.get(position);
        }
    }

     public static final class ProjectAdapter extends RecyclerView.Adapter implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

        /**
         * Declares no methods; the adapter only checks whether one is set.
         */
        public interface ProjectItemListener {
        }

        /**
         * How far a row may slide left, as a fraction of its width; binding negates it, so 0.5
         * becomes a left limit of -0.5 and an opened row sits at -0.5.
         */
        public float swipeRatio = .5F;
        public ProjectItemListener itemListener;
        public final ItemStateList itemStates;

        /**
         * Runs for any swipe result other than a left swipe; it closes the row only if it was
         * open, so an already closed row is not rebound.
         */
        public static final class CloseItemAction extends SwipeResultActionDefault {

            public final int position;
            public ProjectAdapter adapter;

            @Override
            public final void onPerformAction() {
                // Reads the flag at the position captured when the swipe finished.
                ItemStateList.ItemState state = adapter.itemStates.getState(position);
                if (!state.opened) {
                    return;
                }
                state.opened = false;
                adapter.notifyItemChanged(position);
            }

            public CloseItemAction(ProjectAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public final void onCleanUp() {
                // Drops the adapter reference once the swipe library is done with the action.
                this.adapter = null;
            }
        }

        /**
         * Runs after a left swipe; it marks the row open and rebinds it, and its own opened field
         * records whether this action did the opening.
         */
        public static final class OpenItemAction extends SwipeResultActionMoveToSwipedDirection {

            public final int position;
            public ProjectAdapter adapter;
            public boolean opened;

            @Override
            public final void onPerformAction() {
                ItemStateList.ItemState state = adapter.itemStates.getState(position);

                if (state.opened) {
                    return;
                }
                state.opened = true;
                adapter.notifyItemChanged(position);
                opened = true;
            }

            @Override
            public final void onSlideAnimationEnd() {
                // A row that was already open leaves opened false, so nothing follows the slide
                // animation.
                if (!opened) {
                    return;
                }
                ProjectItemListener l = this.adapter.itemListener;
                if (l != null) {
                    Objects.requireNonNull(l);
                }
            }

            public OpenItemAction(ProjectAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public final void onCleanUp() {
                this.adapter = null;
            }
        }

        /**
         * Holds the row's views and supplies the info views that ProjectInfoBinder fills; the
         * swipeable container is the part that slides over the underlay buttons.
         */
        public static final class ProjectViewHolder extends AbstractSwipeableItemViewHolder implements ProjectInfoBinder.ProjectInfoViewsProvider {
            public static final int DEFAULT_INDEX = 0;
            public final RelativeLayout container;
            public final TextView titleView;
            public final TextView timeView;
            public final TextView durationView;
            public final TextView fileTypeView;
            public final ImageView statusIcon;
            public final ImageView sourceIcon;
            public final TextView processView;
            public final View underlayButtons;
            public final View renameButton;
            public final View deleteButton;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(R.id.item_project_container);
                this.titleView = itemView.findViewById(R.id.project_info_title);
                this.timeView = itemView.findViewById(R.id.project_info_time);
                this.durationView = itemView.findViewById(R.id.project_info_duration);
                this.fileTypeView = itemView.findViewById(R.id.project_info_file_type);
                this.statusIcon = itemView.findViewById(R.id.iv_item_project_status);
                this.sourceIcon = itemView.findViewById(R.id.iv_item_project_source);
                this.processView = itemView.findViewById(R.id.tv_item_project_process);
                this.underlayButtons = itemView.findViewById(R.id.item_project_underlay_buttons);
                this.deleteButton = itemView.findViewById(R.id.item_project_delete);
                this.renameButton = itemView.findViewById(R.id.item_project_rename);
            }

            @Override
            public TextView getInfoView() {
                return timeView;
            }

            @Override
            public TextView getDurationView() {
                return durationView;
            }

            @Override
            public TextView getTitle() {
                return titleView;
            }

            @Override
            public TextView getFileTypeView() {
                return fileTypeView;
            }

            @Override
            public View getSwipeableContainerView() {
                return container;
            }

        }

        public ProjectAdapter(List<Recording> projects) {
            this.itemStates = new ItemStateList(projects);
            // Stable ids come from recordingId, so each recording in the list needs a distinct id.
            this.setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the item_project layout; viewType is ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
            return new ProjectAdapter.ProjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position, List payloads) {
            final ProjectViewHolder holder = (ProjectViewHolder) holder1;
            if (payloads.isEmpty()) {
                this.bindProject(holder, position);
            } else {
                this.onBindViewHolder(holder, position);
                if (payloads.contains("swipeAmount")) {
                    ItemStateList.ItemState state = this.itemStates.getState(position);
                    float offset = -swipeRatio;
                    holder.setMaxLeftSwipeAmount(offset);
                    holder.setMaxRightSwipeAmount(0);
                    holder.setSwipeItemHorizontalSlideAmount(!state.opened ? 0 : offset);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            // Casts to ProjectViewHolder, the only holder type this adapter creates.
            final ProjectViewHolder holder = (ProjectViewHolder) holder1;
            this.bindProject(holder, position);
        }

        public final void bindProject(final ProjectViewHolder holder, int position) {
            ItemStateList.ItemState state = itemStates.getState(position);
            final Recording project = state.project;


            ProjectInfoBinder.bind(project, holder);

            {
                // Both branches set the same icon; only the tint differs, gray while transcribing
                // and blue otherwise.
                if (project.status == RecordingStatus.TRANSCRIBING) {
                    holder.statusIcon.setImageResource(R.drawable.ic_baseline_file_export_24);
                    holder.statusIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.statusIcon.getContext(), R.color.editor_title_gray)));
                } else {
                    holder.statusIcon.setImageResource(R.drawable.ic_baseline_file_export_24);
                    holder.statusIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(holder.statusIcon.getContext(), R.color.default_blue)));
                }

                // source icon
                if (project.source == Source.RECORDING) {
                    holder.sourceIcon.setImageResource(R.drawable.ic_source_recording);
                } else {
                    holder.sourceIcon.setImageResource(R.drawable.ic_source_file);
                }
                // process text
                if (project.source == Source.LOCAL_FILE && project.status == RecordingStatus.TRANSCRIBING) {
                    holder.processView.setVisibility(View.VISIBLE);
                    // Progress is wavDuration as a percentage of fileDuration, computed in double
                    // and truncated: 45 of 120 gives 37.5, shown as 37%.
                    int progress = (int) (project.wavDuration * 100.0 / project.fileDuration);
                    holder.processView.setText(progress+ "%");
                } else {
                    holder.processView.setVisibility(View.GONE);
                }
            }

            // set up buttons
            holder.container.setOnClickListener(new ButtonClickListener(this, holder, 0));
            // The container gets mode 0 above; the delete button gets mode 1 and rename gets mode
            // 2, all with the same adapter and holder.
            holder.deleteButton.setOnClickListener(new ButtonClickListener(this, holder, 1));
            holder.renameButton.setOnClickListener(new ButtonClickListener(this, holder, 2));

            // Every full bind sets right swipes to zero and places the row at 0 or -swipeRatio
            // according to its opened flag, so the rebind after an open or close is what moves the
            // row.
            float offset = -swipeRatio;
            holder.setMaxLeftSwipeAmount(offset);
            holder.setMaxRightSwipeAmount(0);
            holder.setSwipeItemHorizontalSlideAmount(!state.opened ? 0 : offset);
        }

        @Override
        public int getItemCount() {
            return this.itemStates.items.size();
        }

        @Override
        public long getItemId(int position) {
            return this.itemStates.items.get(position).project.recordingId;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
        }

        @Override
        public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
            // A left swipe opens the row; any other result closes it when the position is valid,
            // and with NO_POSITION no action is returned.
            if (result == SwipeableItemConstants.RESULT_SWIPED_LEFT) {
                return new OpenItemAction(this, position);
            } else if (position != RecyclerView.NO_POSITION) {
                return new CloseItemAction(this, position);
            }
            return null;
        }

        @Override
        public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int direction) {
            ProjectViewHolder h = (ProjectViewHolder) holder;
            // The underlay buttons show only while a swipe direction is active and hide for the
            // neutral background.
            if (direction == SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND) {
                h.underlayButtons.setVisibility(View.GONE);
            } else {
                h.underlayButtons.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Only touches inside the row's container can start a horizontal swipe in either
         * direction; a right swipe still cannot move the row because its right limit is 0.
         */
        @Override
        public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int touchX, int touchY) {
            final View container = ((ProjectViewHolder) holder).container;

            // Translation is rounded by adding 0.5 and truncating: 12.6 becomes 13, while -12.6
            // becomes -12 because truncation moves toward zero.
            int translationX = (int) (container.getTranslationX() + .5F);
            int translationY = (int) (container.getTranslationY() + .5F);

            // Bounds of the container as currently slid, so an opened row's hit area follows its
            // visible position; with left 100, right 600 and translation -250, the hit area runs
            // from -150 to 350.
            int l = container.getLeft() + translationX;
            int r = container.getRight() + translationX;
            int t = container.getTop() + translationY;
            int b = container.getBottom() + translationY;
            boolean containerTouched = touchX >= l && touchX <= r && touchY >= t && touchY <= b;
            // A touch outside the container cannot start a swipe.
            return containerTouched ? SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
                    : SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing_transcription, container, false);
        // id tracks the view being looked up, so the thrown message names the first one missing.
        int id = R.id.btn_landing_transcription_import;
        MaterialButton importButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_landing_transcription_import);
        if (importButton != null) {
            id = R.id.btn_landing_transcription_record;
            MaterialButton recordButton = (MaterialButton) ViewBindings.findChildViewById(view,
                    R.id.btn_landing_transcription_record);
            if (recordButton != null) {
                id = R.id.lv_landing_transcription_project;
                RecyclerView projectList = (RecyclerView) ViewBindings.findChildViewById(view,
                        R.id.lv_landing_transcription_project);
                if (projectList != null) {
                    id = R.id.shimmerLayout;
                    ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view,
                            R.id.shimmerLayout);
                    if (shimmerLayout != null) {
                        id = R.id.tv_landing_transcription_title;
                        TextView title = (TextView) ViewBindings.findChildViewById(view,
                                R.id.tv_landing_transcription_title);
                        if (title != null) {
                            // The root must be a LinearLayout; the binding is also stored in the
                            // inherited navigationState field.
                            this.binding = new AsrWaveBinding((LinearLayout) view, importButton, recordButton,
                                    projectList, shimmerLayout, title);
                            navigationState = binding;
                            return binding.getRoot();
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthViewModel authState = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);

        ((ShimmerFrameLayout)this.binding.shimmerLayout).setVisibility(View.GONE);

        // The privacy dialog shows whenever the preference keyed by settings_first_launch is true
        // or absent, since the default is true.
        Context context = requireContext();
        String PRIVACY_FIRST_LAUNCH = getString(R.string.settings_first_launch);
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        if(sharedPreferences.getBoolean(PRIVACY_FIRST_LAUNCH, true)) {
            // Built on the activity, so the dialog uses the activity context.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.requireActivity());
            builder.setTitle(R.string.privacy_dialog_title);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.privacy_dialog, (ViewGroup) null);
            builder.setView(dialogView);
            // Neither the back button nor an outside touch dismisses it, so the user must use the
            // dialog's buttons or link.
            builder.setCancelable(false);
            Dialog dialog = builder.create();
            ((PrivacyView)dialogView.findViewById(R.id.user_protocol)).setOnLinkClickListener(NavigationHelper.linkHandler(this), new ButtonClickListener(dialog, 2));
            // OK and Cancel each get their own listener, with the dialog or the fragment and a
            // mode number.
            dialogView.findViewById(R.id.btn_ok).setOnClickListener(new ExportActionListener(this, dialog, 3));
            dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new LandingClickListener(this, 1));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // Observed for the view lifecycle on the activity-scoped auth view model.
        authState.getUser().observe(this.getViewLifecycleOwner(), new LandingResultObserver(this));

        ((MaterialButton) this.binding.recordButton).setOnClickListener(new LandingClickListener(this, 0));
        // registerForActivityResult runs during onViewCreated, before the fragment starts, as the
        // API requires; the picker result goes to a LandingResultObserver and the launcher goes to
        // the import button's listener.
        androidx.activity.result.ActivityResultLauncher launcher = registerForActivityResult(new FilePickerContract(), new LandingResultObserver(this));
        ((MaterialButton) this.binding.importButton).setOnClickListener(new ExportActionListener(this, launcher, 2));
    }

    @Override
    public void onDestroyView() {
        // releaseList runs first, while binding is still set, so the adapter is detached from the
        // RecyclerView before the binding is dropped.
        releaseList();
        this.dateLabels = null;
        // dateLabels and binding are cleared so no view references outlive the view.
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * Null-checks each manager and adapter, releases it, then clears it, so a second call releases
     * nothing again.
     */
    public final void releaseList() {
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.release();
            this.itemTouchHelper = null;
        }
        if (this.scrollListener != null) {
            this.scrollListener.release();
            this.scrollListener = null;
        }
        if (binding != null) {
            ((RecyclerView) this.binding.projectList).setItemAnimator(null);
            ((RecyclerView) this.binding.projectList).setAdapter(null);
        }
        // Released after the RecyclerView drops the adapter, clearing the wrapper chain.
        if (this.subscription != null) {
            WrapperAdapterUtils.releaseAll(this.subscription);
            this.subscription = null;
        }
    }

    public TranscriptionLandingFragment() {
        // Shows the bottom navigation, unlike the toolbar destinations.
        this.bottomNavVisibility = View.VISIBLE;
    }
}
