/*
 * Holds the landing fragment, its project adapter and the project view model so a project row
 * listener can reach all three; the listener interface it implements declares no methods.
 */
package ai.brivovia.mobula.ui.destination;

import viewmodel.ProjectViewModel;

public final class  ProjectItemHandler implements TranscriptionLandingFragment.ProjectAdapter.ProjectItemListener {

    public final ProjectViewModel state;
    public final TranscriptionLandingFragment fragment;
    public final TranscriptionLandingFragment.ProjectAdapter adapter;

    public ProjectItemHandler(TranscriptionLandingFragment fragment, TranscriptionLandingFragment.ProjectAdapter adapter, ProjectViewModel state) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.state = state;
    }
}
