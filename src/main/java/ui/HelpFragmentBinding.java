/*
 * One class used in different roles picked by the constructor. The view-binding constructors
 * (viewType 0, 1, 2) store views in the four untyped fields. The int constructor stores containers
 * instead. With code 5, addedList is the list of added fragments, and the two maps hold active
 * FragmentStateManagers and saved FragmentStates keyed by the fragment's who string. With code 4,
 * activeMap is a SimpleArrayMap of dependency lists that visit walks as a graph. Each method casts
 * the fields to the type it expects, so it works only on an instance built for the matching role.
 */
package ui;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import fragmentstore.Fragment;
import fragmentstore.FragmentManager;
import fragmentstore.FragmentManagerViewModel;
import fragmentstore.FragmentState;
import fragmentstore.FragmentStateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import binding.HasRootView;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import androidx.constraintlayout.core.SolverVariable;
import solver.ObjectPool;

public final class HelpFragmentBinding implements HasRootView {
    /**
     * These four fields are untyped so that each role can keep its own view or container in them.
     */
    public Object addedList;
    public Object activeMap;
    public Object savedStateMap;
    public Object nonConfig;
    public final int viewType;

    /**
     * Codes 4, 5 and 6 pick specific containers. Any other code gets three ObjectPool(256, 0)
     * and a 32-slot SolverVariable array. Code 5 leaves nonConfig null.
     */
    public HelpFragmentBinding(int i) {
        this.viewType = i;
        if (i != 4) {
            if (i != 5) {
                if (i != 6) {
                    this.addedList = new ObjectPool(256, 0);
                    this.activeMap = new ObjectPool(256, 0);
                    this.savedStateMap = new ObjectPool(256, 0);
                    this.nonConfig = new SolverVariable[32];
                    return;
                }
                this.addedList = new ArrayMap<>();
                this.activeMap = new SparseArray<>();
                this.savedStateMap = new LongSparseArray<>();
                this.nonConfig = new ArrayMap<>();
                return;
            }
            // Fragment-store role: these are the list and maps the fragment methods cast to.
            this.addedList = new ArrayList<>();
            this.activeMap = new HashMap<>();
            this.savedStateMap = new HashMap<>();
            return;
        }
        // Graph role: visit reads each node's dependency list from activeMap.
        this.addedList = new ObjectPool(10, 1);
        this.activeMap = new SimpleArrayMap<>();
        this.savedStateMap = new ArrayList<>();
        this.nonConfig = new HashSet<>();
    }

    /**
     * Depth-first topological sort that appends obj to arrayList only after all of its
     * dependencies, so dependencies come first. hashSet holds the nodes on the current path, and
     * meeting one of them again throws. Nodes already in arrayList are skipped, so a shared
     * dependency appears once, and a node with no entry is a leaf. Example: a→[b] and b→[c] give
     * [c, b, a].
     */
    public final void visit(Object obj, ArrayList arrayList, HashSet hashSet) {
        if (arrayList.contains(obj)) {
            return;
        }
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        ArrayList arrayList2 = (ArrayList) ((SimpleArrayMap) this.activeMap).getOrDefault(obj, null);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                visit(arrayList2.get(i), arrayList, hashSet);
            }
        }
        // This keeps hashSet limited to the nodes on the current path.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    @Override
    public final View getRootView() {
        // viewType 0 expects a FrameLayout root and 1 a LinearLayout; any other type accepts
        // whatever View is in addedList.
        switch (this.viewType) {
            case 0:
                return (FrameLayout) this.addedList;
            case 1:
                return (LinearLayout) this.addedList;
            default:
                return (View) this.addedList;
        }
    }

    /**
     * Returns the first fragment whose who equals str, checking each active entry and then searching
     * through its childFragmentManager.fragmentStore. Null entries are skipped. Returns null when nothing matches.
     */
    public final Fragment findFragment(String str) {
        for (FragmentStateManager stateManager : (Collection<FragmentStateManager>) ((HashMap) this.activeMap).values()) {
            if (stateManager != null) {
                Fragment fragment = stateManager.fragment;
                if (!str.equals(fragment.who)) {
                    fragment = fragment.childFragmentManager.fragmentStore.findFragment(str);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Null entries are kept as null elements, unlike getActiveFragmentStates, so the size counts
     * every active key, including keys cleared by removeActive.
     */
    public final List getActiveFragments() {
        ArrayList arrayList = new ArrayList();
        for (FragmentStateManager stateManager : (Collection<FragmentStateManager>) ((HashMap) this.activeMap).values()) {
            arrayList.add(stateManager != null ? stateManager.fragment : null);
        }
        return arrayList;
    }

    /**
     * Returns null both for an unknown key and for a key whose manager was cleared by
     * removeActive.
     */
    public final Fragment getFragment(String str) {
        FragmentStateManager stateManager = (FragmentStateManager) ((HashMap) this.activeMap).get(str);
        if (stateManager != null) {
            return stateManager.fragment;
        }
        return null;
    }

    public final List getActiveFragmentStates() {
        ArrayList arrayList = new ArrayList();
        for (FragmentStateManager stateManager : (Collection<FragmentStateManager>) ((HashMap) this.activeMap).values()) {
            if (stateManager != null) {
                arrayList.add(stateManager);
            }
        }
        return arrayList;
    }

    /**
     * Returns the raw map value, so unknown keys and cleared keys both give null.
     */
    public final FragmentStateManager getFragmentState(String str) {
        return (FragmentStateManager) ((HashMap) this.activeMap).get(str);
    }

    /**
     * Keyed by fragment.who. A key that already has a manager keeps it.
     */
    public final void addActive(FragmentStateManager stateManager) {
        Fragment fragment = stateManager.fragment;
        String str = fragment.who;
        // A key that removeActive mapped to null counts as free and is reused here.
        if (((HashMap) this.activeMap).get(str) != null) {
            return;
        }
        ((HashMap) this.activeMap).put(fragment.who, stateManager);
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    /**
     * Clears the slot by mapping who to null rather than removing the key; removeNullActive drops
     * such slots later. A retained fragment is also removed from nonConfig, which must then hold a
     * FragmentManagerViewModel. The log line is written only when the key previously had a
     * manager.
     */
    public final void removeActive(FragmentStateManager stateManager) {
        Fragment fragment = stateManager.fragment;
        if (fragment.retainInstance) {
            ((FragmentManagerViewModel) this.nonConfig).removeRetainedFragment(fragment);
        }
        if (((HashMap) this.activeMap).put(fragment.who, null) == null) {
            return;
        }
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    /**
     * Drops every entry whose value is null, including those left behind by removeActive.
     */
    public final void removeNullActive() {
        ((HashMap) this.activeMap).values().removeAll(Collections.singleton(null));
    }

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it while fragments are
     * being added. An empty list returns the shared immutable empty list without taking the lock.
     */
    public final List getAddedFragments() {
        if (((ArrayList) this.addedList).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized ((ArrayList) this.addedList) {
            return new ArrayList((ArrayList) this.addedList);
        }
    }

    /**
     * A duplicate is rejected before the locked add. After the add, the fragment's added flag is set.
     */
    public final void addFragment(Fragment fragment) {
        if (((ArrayList) this.addedList).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) this.addedList) {
            ((ArrayList) this.addedList).add(fragment);
        }
        fragment.added = true;
    }

    /**
     * A non-null state replaces the state stored for the key and returns the previous one. A null
     * state removes the key and returns whatever was stored.
     */
    public final FragmentState setSavedState(String str, FragmentState fragmentState) {
        return fragmentState != null ? (FragmentState) ((HashMap) this.savedStateMap).put(str, fragmentState) : (FragmentState) ((HashMap) this.savedStateMap).remove(str);
    }

    /**
     * viewType 0: the FrameLayout root goes into addedList, and the list view, toolbar and text go
     * into the other three fields.
     */
    public HelpFragmentBinding(FrameLayout frameLayout, ExpandableListView expandableListView, Toolbar toolbar, TextView textView) {
        this.viewType = 0;
        this.addedList = frameLayout;
        this.activeMap = expandableListView;
        this.savedStateMap = toolbar;
        this.nonConfig = textView;
    }

    /**
     * viewType 1: the LinearLayout root goes into addedList, and the WebView into activeMap.
     */
    public HelpFragmentBinding(LinearLayout linearLayout, Toolbar toolbar, TextView textView, WebView webView) {
        this.viewType = 1;
        this.addedList = linearLayout;
        this.savedStateMap = toolbar;
        this.nonConfig = textView;
        this.activeMap = webView;
    }

    /**
     * viewType 2: any View can be the root, and the three TextViews fill the remaining fields.
     */
    public HelpFragmentBinding(View view, TextView textView, TextView textView2, TextView textView3) {
        this.viewType = 2;
        this.addedList = view;
        this.nonConfig = textView;
        this.activeMap = textView2;
        this.savedStateMap = textView3;
    }
}
