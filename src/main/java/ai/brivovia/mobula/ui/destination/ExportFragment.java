/*
 * Builds the export screen: it checks and binds the layout, asks for permission to write to
 * storage, hosts two preference forms, and shows a tabbed text preview of the transcript for each
 * export format that is switched on. Preview pages are kept in the pages list, which the
 * ViewPager2 adapter reads directly, so each add or remove there is paired with an adapter
 * notification at the same index. Preference changes go through onSharedPreferenceChanged into
 * refreshPreview and updatePreview, which add, update or drop one page per key in formats, and
 * buildExportText renders segments as SRT or plain text. The preference listener is registered in
 * onViewCreated and removed in onDestroyView, both on the same preferences file.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;

import analytics.AnalyticsEvent;
import ui.RegisterBinding;
import app.callbacks.ButtonClickListener;
import app.callbacks.ExportActionListener;
import app.callbacks.ExportCallbackAdapter;
import app.callbacks.PermissionClickListener;
import app.callbacks.PermissionResultObserver;
import app.callbacks.SharedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import app.content.LoadTask;
import app.content.TranscriptionRepository;
import logging.Logger;
import item.TranscriptionItem;
import navigation.NavigationHelper;
import viewmodel.ProjectViewModel;
import viewbinding.ViewBindings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExportFragment extends ToolbarDestinationFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int DEFAULT_TAB_INDEX = 0;

    public ProjectViewModel viewModel;
    public RegisterBinding binding;

    /**
     * Maps a format key ("txt" or "srt") to a pair: the string resource of that format's on/off
     * preference key, and its MIME type. Only keys present here can get a preview page, and
     * updatePreview returns without any change for a key that is missing.
     */
    public final HashMap<String, Pair<Integer, String>> formats = new HashMap<>();
    /**
     * Backing list for pagerAdapter, so position i here is tab i. Any change to this list must be
     * followed by notifyItemRangeInserted or notifyItemRangeRemoved at the same index, or the
     * pager and the list drift apart.
     */
    public final ArrayList<PreviewPageFragment> pages = new ArrayList<>();

    /**
     * Transcript entries rendered by buildExportText. While this is null, every preview renders as
     * an empty string.
     */
    public ArrayList<TranscriptionItem> segments;

    public FragmentStateAdapter pagerAdapter;

    public ExportFragment() {
        bottomNavVisibility = View.GONE;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each required child is looked up in turn, and id is set to that child's id just before
        // its lookup. When a lookup returns null, control falls out of the nested ifs with id
        // still naming the view that was missing, and the exception at the end reports it.
        View view = inflater.inflate(R.layout.destination_export, container, false);
        int id = R.id.btn_advance_settings_toggle;
        FrameLayout advanceToggle = (FrameLayout) ViewBindings.findChildViewById(view, R.id.btn_advance_settings_toggle);
        if (advanceToggle != null) {
            id = R.id.btn_export_export;
            MaterialButton exportButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_export_export);
            if (exportButton != null) {
                id = R.id.export_advance_settings;
                LinearLayout advanceSettings = (LinearLayout) ViewBindings.findChildViewById(view, R.id.export_advance_settings);
                if (advanceSettings != null) {
                    id = R.id.export_settings_container;
                    LinearLayout settingsContainer = (LinearLayout) ViewBindings.findChildViewById(view,
                            R.id.export_settings_container);
                    if (settingsContainer != null) {
                        id = R.id.preview_container;
                        LinearLayout previewContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.preview_container);
                        if (previewContainer != null) {
                            id = R.id.preview_hint;
                            TextView previewHint = (TextView) ViewBindings.findChildViewById(view, R.id.preview_hint);
                            if (previewHint != null) {
                                id = R.id.tab_preview;
                                TabLayout previewTabs = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_preview);
                                if (previewTabs != null) {
                                    id = R.id.toolbar;
                                    if ((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar) != null) {
                                        id = R.id.toolbar_title;
                                        TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                                        if (toolbarTitle != null) {
                                            id = R.id.tv_advance_settings_toggle;
                                            TextView advanceToggleText = (TextView) ViewBindings.findChildViewById(view,
                                                    R.id.tv_advance_settings_toggle);
                                            if (advanceToggleText != null) {
                                                id = R.id.view_export_advance_preferences;
                                                FragmentContainerView advancePreferences = (FragmentContainerView) ViewBindings.findChildViewById(view,
                                                        R.id.view_export_advance_preferences);
                                                if (advancePreferences != null) {
                                                    id = R.id.view_export_basic_preferences;
                                                    FragmentContainerView basicPreferences = (FragmentContainerView) ViewBindings.findChildViewById(view,
                                                            R.id.view_export_basic_preferences);
                                                    if (basicPreferences != null) {
                                                        id = R.id.viewpager_preview;
                                                        ViewPager2 previewPager = (ViewPager2) ViewBindings.findChildViewById(view,
                                                                R.id.viewpager_preview);
                                                        if (previewPager != null) {
                                                            // Reached only when every required view was found,
                                                            // so no field of binding is null here.
                                                            binding = new RegisterBinding((RelativeLayout) view, advanceToggle,
                                                                    exportButton, advanceSettings, settingsContainer,
                                                                    previewContainer, previewHint, previewTabs, toolbarTitle,
                                                                    advanceToggleText, advancePreferences, basicPreferences,
                                                                    previewPager);
                                                            // registerForActivityResult is called during view
                                                            // creation, before the fragment reaches STARTED, as
                                                            // the Activity Result API requires. The permission
                                                            // result is delivered to a PermissionResultObserver
                                                            // built for this fragment.
                                                            final ActivityResultLauncher requestPermissionLauncher =
                                                                    registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultObserver(ExportFragment.this));

                                                            // 需要说明时先提示,否则直接申请存储权限
                                                            Fragment host = this;
                                                            // host is this, so the test reduces to
                                                            // shouldShowRequestPermissionRationale. When a
                                                            // rationale is due, an indefinite Snackbar stays on
                                                            // screen until its action launches the request.
                                                            // Otherwise the system permission dialog is launched
                                                            // at once.
                                                            if (host != null
                                                                    ? host.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                                                                    : false) {
                                                                Snackbar
                                                                        .make(
                                                                                requireActivity().findViewById(android.R.id.content),
                                                                                getString(R.string.export_need_file_permission),
                                                                                Snackbar.LENGTH_INDEFINITE
                                                                        )
                                                                        .setAction(R.string.export_request_permission, new PermissionClickListener(requestPermissionLauncher, 0))
                                                                        .show();
                                                            } else {
                                                                requestPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                                                            }
                                                            // The root view handed back is the RelativeLayout
                                                            // kept in binding, the same view that was inflated
                                                            // above.
                                                            return (RelativeLayout) binding.mainView;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. getResourceName turns the last id tried into its
        // full resource name, so the message identifies the missing child.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Uses the same <package>_preferences file that onViewCreated registered on, so this
        // removes that very listener. Without it, later preference changes would reach
        // onSharedPreferenceChanged after binding is set to null below and dereference it.
        super.onDestroyView();
        // 解绑监听
        Context context = requireContext();
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE
        );
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the view model outlives this view and is shared with other
        // screens of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);

        formats.put(
                "txt",
                new Pair<>(
                        R.string.settings_export_txt,
                        "text/plain"
                )
        );
        formats.put(
                "srt",
                new Pair<>(
                        R.string.settings_export_srt,
                        "application/x-subrip"
                )
        );
        // Below Android Q the srt entry is put again with a generic binary MIME type. Because keys
        // are unique, this put replaces the earlier "application/x-subrip" entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            formats.put(
                    "srt",
                    new Pair<>(
                            R.string.settings_export_srt,
                            "application/octet-stream"
                    )
            );
        }
        // 加载表单部件
        FragmentTransaction advanceTransaction = getChildFragmentManager().beginTransaction();
        // The two forms are added as child fragments, each replacing whatever is in its container,
        // so recreating the view does not stack a second copy of either form.
        advanceTransaction.replace(R.id.view_export_advance_preferences, new AdvanceSettingsFragment());
        advanceTransaction.commit();
        FragmentTransaction basicTransaction = getChildFragmentManager().beginTransaction();
        basicTransaction.replace(R.id.view_export_basic_preferences, new BasicSettingsFragment());
        basicTransaction.commit();

        // 设置按钮状态
        Context context = requireContext();
        // This is the same preferences file that the listener is removed from in onDestroyView, so
        // registration and unregistration hit one listener list.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE
        );
        // The export button starts enabled only when an export location has been stored.
        // onSharedPreferenceChanged keeps the button in step with later changes to the same key.
        String desiredExportUri = preferences.getString(getString(R.string.settings_export_export_uri), null);
        binding.actionButton.setEnabled(desiredExportUri != null);
        // 注册监听
        preferences.registerOnSharedPreferenceChangeListener(this);

        // 设置预览
        ProjectViewModel model = viewModel;
        // The load runs on the database executor rather than the main thread, and its result is
        // passed to this observer, which holds this fragment and the preferences.
        SharedCallback observer = new SharedCallback(this, preferences, 0);
        TranscriptionRepository repository = model.contentRepository;
        // current.project must be set before this view is created, since it is dereferenced
        // here.
        int projectId = model.current.project.recordingId;
        MobulaDatabase.executor.execute(new LoadTask(repository, observer, projectId, 0));

        // 设置预览页面适配
        // 设置预览分页
        pagerAdapter = new FragmentStateAdapter(ExportFragment.this) {
            @Override
            public final int getItemCount() {
                return pages.size();
            }

            @Override
            public final Fragment createFragment(int position) {
                return pages.get(position);
            }
        };
        ((ViewPager2) binding.pagerView).setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) binding.secondaryView;
        ViewPager2 pager = (ViewPager2) binding.pagerView;
        // The third argument is the tab configuration strategy, which sets up each tab as the
        // mediator creates it.
        TabLayoutMediator mediator = new TabLayoutMediator(
                tabs,
                pager,
                new PermissionResultObserver(this)
        );
        // Both checks match the preconditions of attach: a mediator may be attached only once, and
        // the adapter must already be set on the pager, which the setAdapter call above ensures.
        if (mediator.isAttached()) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        mediator.attach();

        // 设置显示默认页
        tabs.setScrollPosition(pager.getCurrentItem(), 0f, true, true);

        // 高级配置隐藏与展开
        ((FrameLayout) binding.toggleView).setOnClickListener(new ButtonClickListener(this, 0));

        // 设置导出按钮
        binding.actionButton.setOnClickListener(new ExportActionListener(this, preferences, 0));
    }

    /**
     * A null format refreshes every key in formats; otherwise only the given one is refreshed.
     * HashMap iteration order is not defined, so with a null format the order in which new tabs
     * are appended, and the tab left selected at the end, follow hash order.
     */
    public final void refreshPreview(SharedPreferences preferences, String format) {
        if (format == null) {
            for (String key : formats.keySet()) {
                updatePreview(preferences, key);
            }
        } else {
            updatePreview(preferences, format);
        }
    }

    /**
     * Brings one format's page in line with its on/off preference, which defaults to on. If the
     * format is on and has no page, a page is appended and the adapter is told. If it is on, the
     * page's text is rebuilt and its tab selected. If it is off and has a page, that page is
     * removed. Example: with pages [txt, srt] and srt switched off, index is 1, the srt page is
     * removed and removal is announced at position 1, leaving one tab.
     */
    public final void updatePreview(final SharedPreferences preferences, final String format) {
        // -1 means no page for this format exists yet.
        int index = -1;

        for (int i = 0; i < pages.size(); i++) {
            PreviewPageFragment currentFragment = pages.get(i);
            if (currentFragment.format.equals(format)) {
                index = i;
                break;
            }
        }

        // An unknown format key leaves the pages and the hint text as they are.
        Pair<Integer, String> pref = formats.get(format);
        if (pref == null) {
            return;
        }

        // pref.first is the string resource of the key, not the key itself, so it is resolved with
        // getString before the preference is read.
        if (preferences.getBoolean(
                getString(pref.first),
                true
        )) {
            // 需要显示
            if (index == -1) {
                // 新增,添加fragment
                pages.add(new PreviewPageFragment(format, new SheetListener() {
                    @Override
                    public void onViewCreated() {
                        refreshPreview(preferences, format);
                    }
                }));
                // The new page goes at the end, so its index is size minus 1. Its listener calls
                // refreshPreview again once the page's view exists, because previewText is still
                // null at this point.
                index = pages.size() - 1;
                // 添加分页
                pagerAdapter.notifyItemRangeInserted(index, 1);
            }

            // previewText is null until the page's onViewCreated runs. In that case the text is
            // not set here but filled in by the listener's later refresh.
            PreviewPageFragment page = pages.get(index);
            String text = buildExportText(preferences, format);
            TextView previewText = page.previewText;
            if (previewText != null) {
                previewText.setText(text);
            }
            ((ViewPager2) binding.pagerView).setCurrentItem(index);
        } else if (index != -1) {
            // 需要移除
            pages.remove(index);
            // 移除分页
            pagerAdapter.notifyItemRangeRemoved(index, 1);
        }

        // The hint is shown exactly when no format has a page, for example when every format has
        // been switched off.
        if (pages.size() == 0) {
            binding.hintText.setVisibility(View.VISIBLE);
        } else {
            binding.hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Renders every segment and adds a blank line after each entry. SRT entries are numbered from
     * 1, and their times come from Logger.formatSrtTime with a comma separator. Every other format
     * gets an optional header (speaker, then clock time) above the text. Example: one txt segment
     * with the defaults (speaker off, time on) gives "<start> - <end>\nhello\n\n".
     */
    public final String buildExportText(SharedPreferences preferences, String format) {
        // With no segments loaded yet, the preview is empty rather than an error.
        if (segments == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            TranscriptionItem item = segments.get(i);
            String entry;
            if (format.equals("srt")) {
                entry = (i + 1) + "\n"
                        + Logger.formatSrtTime(item.startTime, ",") + " --> " + Logger.formatSrtTime(item.endTime, ",") + "\n"
                        + item.text + "\n";
            } else {
                // The speaker and time flags are read again for each segment, with defaults of off
                // for speaker and on for time.
                boolean withSpeaker = preferences.getBoolean(
                        getString(R.string.settings_export_txt_speaker),
                        false
                );
                boolean withTime = preferences.getBoolean(
                        getString(R.string.settings_export_txt_time),
                        true
                );
                String header;
                // Header cases: with neither flag the header is empty; with speaker only it is the
                // speaker; with time only it is "start - end"; with both it is "speaker start -
                // end", separated by a single space.
                if (!withSpeaker && !withTime) {
                    header = "";
                } else {
                    if (withSpeaker) {
                        header = "" + item.speaker;
                    } else {
                        header = "";
                    }
                    if (withTime) {
                        header = header + (header.equals("") ? "" : " ") + Logger.formatClockTime(item.startTime)
                                + " - " + Logger.formatClockTime(item.endTime);
                    }
                }
                // The newline after the header is added only when a header exists, so a
                // header-less entry starts directly with its text.
                entry = header + (header.equals("") ? "" : "\n") + item.text + "\n";
            }
            sb.append(entry);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * The panel, the toggle text and the arrow icon change together here and in
     * hideOptions.
     */
    public final void showOptions() {
        binding.advancePanel.setVisibility(View.VISIBLE);
        binding.primaryText.setText(R.string.export_hide_advance_settings);
        binding.primaryText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_keyboard_arrow_down_24,
                0, 0, 0
        );
    }

    /**
     * Mirror of showOptions: it hides the panel, restores the "show" label and switches the arrow
     * icon to point up.
     */
    public final void hideOptions() {
        binding.advancePanel.setVisibility(View.GONE);
        binding.primaryText.setText(R.string.export_show_advance_settings);
        binding.primaryText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_keyboard_arrow_up_24,
                0, 0, 0
        );
    }

    /**
     * Sends a "user_export" analytics event that carries the format key, using the application
     * object as the send context.
     */
    public final void reportExportResult(String format) {
        new AnalyticsEvent<>("user_export", format).send(requireActivity().getApplication());
    }

    /**
     * The export-location key only toggles the export button. Any other key is matched by prefix
     * against each format's preference key, so a key that starts with a format's key also
     * refreshes that format's preview.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.settings_export_export_uri))) {
            String desiredExportUri = sharedPreferences.getString(key, null);
            binding.actionButton.setEnabled(desiredExportUri != null);
        } else {
            for (Map.Entry<String, Pair<Integer, String>> entry : formats.entrySet()) {
                if (key.startsWith(getString(entry.getValue().first))) {
                    refreshPreview(sharedPreferences, entry.getKey());
                }
            }
        }
    }

    /**
     * One preview tab. format is the key updatePreview uses to find the page in pages, and
     * previewText exists only once the page's view has been created.
     */
    public static final class PreviewPageFragment extends Fragment {

        public final String format;

        public TextView previewText;
        public final PreviewPageListener listener;

        public PreviewPageFragment(String format, PreviewPageListener listener) {
            this.format = format;
            this.listener = listener;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.preview_page, container, false);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            // previewText is assigned before the listener runs, so the refresh the listener
            // triggers can write the preview into this view.
            previewText = (TextView) view.findViewById(R.id.tv_export_preview);

            if (listener != null) {
                listener.onViewCreated();
            }

            // Clicks on the page are handled by a ButtonClickListener created with this page and
            // mode 1.
            view.setOnClickListener(new ButtonClickListener(this, 1));
        }

        public interface PreviewPageListener {

            // 预览页视图创建后刷新预览内容
            void onViewCreated();
        }

    }

    /** Listener of a preview page, tied to the export screen that made the page. */
    public abstract class SheetListener implements PreviewPageFragment.PreviewPageListener {
        /**
         * Refers to the ExportFragment instance that created this listener.
         */
        public final ExportFragment fragment = ExportFragment.this;
    }

    /**
     * Shows the advanced export preferences from preferences_export_advance. Like any
     * PreferenceFragmentCompat, it stores values in the default <package>_preferences file that
     * ExportFragment listens to.
     */
    public static class AdvanceSettingsFragment extends PreferenceFragmentCompat {

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.setPreferencesFromResource(R.xml.preferences_export_advance, rootKey);
        }

    }

    /**
     * Shows the basic export preferences and sets up the export-location entry. Its summary shows
     * the stored location's display path, or a hint when none is stored, and tapping it launches a
     * directory picker whose result adapter receives the preferences and this preference.
     */
    public static class BasicSettingsFragment extends PreferenceFragmentCompat {

        public static final int DEFAULT_FLAG = 0;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.setPreferencesFromResource(R.xml.preferences_export_basic, rootKey);

            Preference preference = super.findPreference(getString(R.string.settings_export_export_uri));
            if (preference != null) {
                String path;
                Context context = requireContext();
                SharedPreferences preferences = context.getSharedPreferences(
                        context.getPackageName() + "_preferences",
                        Context.MODE_PRIVATE
                );
                ActivityResultLauncher launcher;
                // The stored value is a URI string. NavigationHelper turns it into a path for
                // display, and a null value falls back to the hint text.
                String desiredExportUri = preferences.getString(getString(R.string.settings_export_export_uri), null);
                if (desiredExportUri != null) {
                    Uri uri = Uri.parse(desiredExportUri);
                    path = NavigationHelper.getDisplayPath(requireContext(), uri);
                } else {
                    path = getString(R.string.export_export_path_hint);
                }
                preference.setSummary(path);
                // Registered inside onCreatePreferences, which runs during the fragment's
                // onCreate, before STARTED, as registerForActivityResult requires. The result goes
                // to an adapter that holds the preference so it can act on that entry.
                launcher = registerForActivityResult(
                        new ExportDirectoryContract(),
                        new ExportCallbackAdapter(this, preferences, preference)
                );
                // The click adapter gets the launcher, so the picker can only be launched after
                // the registration above.
                preference.setOnPreferenceClickListener(new ExportCallbackAdapter(this, preferences, launcher));
            }
        }

    }
}
