/*
 * Shows a help screen as an expandable FAQ list, with one question per group and its answer as the
 * single child. onCreateView inflates the layout and collects the required child views into a
 * binding, and it throws if one is missing. onViewCreated then reads parallel question and answer
 * string arrays and rewrites one answer with the supported audio file extensions. It then installs
 * an adapter that serves both arrays by group position. The binding exists only between
 * onCreateView and onDestroyView, and the later code relies on that order.
 */
package ai.brivovia.mobula.ui.destination;

import asr.FileAudioSource;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.offline.asr.OfflineAsr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bindings.HelpFragmentBinding;

import media.decode.AudioDecoder;

import viewbinding.ViewBindings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HelpFragment extends ToolbarDestinationFragment {

    {
        // An instance initializer runs during construction, so the inherited value is already GONE
        // before any lifecycle callback can read it.
        bottomNavVisibility = View.GONE;
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    public HelpFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_help, container, false);
        // id always holds the view currently being looked up, so a failed lookup reports the first
        // missing view.
        int id = R.id.elv_help_faq;
        ExpandableListView faqList = (ExpandableListView) ViewBindings.findChildViewById(view, R.id.elv_help_faq);
        if (faqList != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar != null) {
                id = R.id.toolbar_title;
                TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                if (toolbarTitle != null) {
                    // The cast assumes the layout root is a FrameLayout; any other root type
                    // throws ClassCastException here.
                    FrameLayout root = (FrameLayout) view;
                    binding = new HelpFragmentBinding(root, faqList, toolbar, toolbarTitle);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // questions and answers are parallel arrays, and the adapter uses the group position as
        // their shared index.
        final String[] questions = getResources().getStringArray(R.array.help_questions);
        final String[] answers = getResources().getStringArray(R.array.help_answers);
        // static accesses; they initialise these classes
        OfflineAsr engine = OfflineAsr.instance;
        String sourceName = FileAudioSource.TAG;
        Set<String> formats = new HashSet<>();
        // A set removes duplicates, so an extension that AudioDecoder.EXTENSIONS also lists appears
        // once; HashSet order is not fixed, so the joined list may come out in any order.
        formats.addAll(Arrays.asList(new String[]{"wav"}));
        formats.addAll(Arrays.asList(AudioDecoder.EXTENSIONS));
        // help_answers needs at least four entries, or this throws ArrayIndexOutOfBoundsException.
        // The joined text fills the format argument of help_format; if EXTENSIONS held only "wav",
        // the set keeps one entry and the text is "wav".
        answers[3] = getString(R.string.help_format, TextUtils.join(", ", formats.toArray(new String[0])));

        binding.elvHelpFaq.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                // The group count comes from answers, so each answer yields one FAQ entry.
                return answers.length;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return questions[groupPosition];
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return answers[groupPosition];
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                // With exactly one child per group, childPosition is always 0 here.
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                // Ids are positions, and they stay valid because the arrays do not change after
                // the adapter is set.
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                String question = questions[groupPosition];
                // A non-null convertView is a recycled row, so inflate only when there is none,
                // and always rebind the text so a reused row never shows an old question.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) HelpFragment.this.requireActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_faq_question, parent, false);
                }

                TextView textView = convertView.findViewById(R.id.tv_item_faq_question);
                textView.setText(question);

                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                String answer = answers[groupPosition];
                if (convertView == null) {
                    // Same recycling pattern as getGroupView, using the answer layout.
                    LayoutInflater inflater = (LayoutInflater) HelpFragment.this.requireActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_faq_answer, parent, false);
                }
                TextView textView = convertView.findViewById(R.id.tv_item_faq_answer);
                textView.setText(answer);

                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Answers are display-only, so their rows cannot be selected.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy while the fragment instance may stay on
        // the back stack.
        binding = null;
    }
}
