package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Views of two layouts: the transcription screen's project info panel (title, duration, file type,
 * date), and the recordings tab (import and record buttons, list, shimmer, title).
 */
public final class AsrWaveBinding implements state.NavigationState {
    public final LinearLayout root;
    public final TextView titleView;
    public TextView durationView;
    public TextView fileTypeView;
    public LinearLayout infoLayout;
    /** The date line of the info panel. */
    public TextView infoView;
    public View importButton;
    public View recordButton;
    public View projectList;
    public View shimmerLayout;

    /**
     * Info panel form: the recordings-tab fields (importButton, recordButton, projectList,
     * shimmerLayout) stay null.
     */
    public AsrWaveBinding(LinearLayout root, TextView durationView, TextView fileTypeView,
            LinearLayout infoLayout, TextView timeView, TextView titleView) {
        this.root = root;
        this.durationView = durationView;
        this.fileTypeView = fileTypeView;
        this.infoLayout = infoLayout;
        // The timeView argument is stored as infoView.
        this.infoView = timeView;
        this.titleView = titleView;
    }

    /**
     * Recordings-tab form: durationView, fileTypeView, infoLayout and infoView stay null. Only
     * root and titleView are set by both forms.
     */
    public AsrWaveBinding(LinearLayout root, MaterialButton importButton, MaterialButton recordButton,
            RecyclerView projectList, ShimmerFrameLayout shimmerLayout, TextView titleView) {
        this.root = root;
        this.importButton = importButton;
        this.recordButton = recordButton;
        this.projectList = projectList;
        this.shimmerLayout = shimmerLayout;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
