// Stands in for androidx.fragment.app.FragmentManager.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an activity's fragments and moves each through its lifecycle as the activity moves and as
 * transactions add, replace, hide, show, attach and detach them. Committed transactions run on
 * the main thread, in order, at the next turn of its looper or at executePendingTransactions.
 */
public class FragmentManager {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    final FragmentActivity host;
    final List<Fragment> added = new ArrayList<>();
    final List<Fragment> active = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable executor = this::executePendingTransactions;
    private int state = INITIALIZING;
    private boolean executing;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /**
     * Starts a transaction on this manager's fragments.
     */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Returns the added or detached fragment with the tag, the most recently added first.
     */
    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int index = added.size() - 1; index >= 0; index--) {
            if (tag.equals(added.get(index).tag)) {
                return added.get(index);
            }
        }
        for (Fragment fragment : active) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Runs every committed transaction now. Returns whether any ran.
     */
    public boolean executePendingTransactions() {
        if (executing) {
            return false;
        }
        boolean didSomething = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                FragmentTransaction transaction = pending.remove(0);
                transaction.run();
                didSomething = true;
            }
        } finally {
            executing = false;
        }
        return didSomething;
    }

    /**
     * Queues a transaction to run on the main thread.
     */
    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        mainHandler.removeCallbacks(executor);
        mainHandler.post(executor);
    }

    /**
     * Returns the fragment that asked for permissions under the index, or null.
     */
    Fragment findFragmentByIndex(int index) {
        for (Fragment fragment : active) {
            if (fragment.index == index) {
                return fragment;
            }
        }
        return null;
    }

    void addFragment(Fragment fragment) {
        if (!active.contains(fragment)) {
            fragment.index = nextIndex();
            active.add(fragment);
        }
        fragment.fragmentManager = this;
        fragment.added = true;
        fragment.detached = false;
        added.remove(fragment);
        added.add(fragment);
        moveToState(fragment);
    }

    void removeFragment(Fragment fragment) {
        added.remove(fragment);
        active.remove(fragment);
        fragment.added = false;
        moveToState(fragment);
        fragment.fragmentManager = null;
    }

    void detachFragment(Fragment fragment) {
        fragment.detached = true;
        added.remove(fragment);
        moveToState(fragment);
    }

    void attachFragment(Fragment fragment) {
        if (!active.contains(fragment)) {
            addFragment(fragment);
            return;
        }
        fragment.detached = false;
        if (!added.contains(fragment)) {
            added.add(fragment);
        }
        moveToState(fragment);
    }

    void setHidden(Fragment fragment, boolean hidden) {
        fragment.hidden = hidden;
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    private int nextIndex() {
        int index = 0;
        for (Fragment fragment : active) {
            index = Math.max(index, fragment.index + 1);
        }
        return index;
    }

    /**
     * The activity moved: every fragment follows it to the new state.
     */
    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(active)) {
            moveToState(fragment);
        }
    }

    /**
     * Moves the fragment one step at a time to the state it may be in now: none once removed, at
     * most created while detached, else the activity's state.
     */
    private void moveToState(Fragment fragment) {
        int target = state;
        if (!active.contains(fragment)) {
            target = INITIALIZING;
        } else if (fragment.detached) {
            target = Math.min(target, CREATED);
        }
        while (fragment.state < target) {
            switch (fragment.state) {
                case INITIALIZING:
                    fragment.activity = host;
                    fragment.onAttach(host);
                    fragment.onCreate(null);
                    fragment.state = CREATED;
                    break;
                case CREATED:
                    createView(fragment);
                    fragment.state = VIEW_CREATED;
                    break;
                case VIEW_CREATED:
                    fragment.state = STARTED;
                    break;
                default:
                    fragment.onResume();
                    fragment.state = RESUMED;
                    break;
            }
        }
        while (fragment.state > target) {
            switch (fragment.state) {
                case RESUMED:
                    fragment.onPause();
                    fragment.state = STARTED;
                    break;
                case STARTED:
                    fragment.state = VIEW_CREATED;
                    break;
                case VIEW_CREATED:
                    destroyView(fragment);
                    fragment.state = CREATED;
                    break;
                default:
                    fragment.onDestroy();
                    fragment.activity = null;
                    fragment.state = INITIALIZING;
                    break;
            }
        }
    }

    /**
     * Inflates the fragment's view and puts it in its container, hidden if the fragment is.
     */
    private void createView(Fragment fragment) {
        ViewGroup container = null;
        if (fragment.containerId != 0) {
            View found = host.findViewById(fragment.containerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(fragment.containerId) + " for fragment " + fragment);
            }
            container = (ViewGroup) found;
        }
        fragment.container = container;
        fragment.view = fragment.onCreateView(fragment.getLayoutInflater(), container, (Bundle) null);
        if (fragment.view != null) {
            if (fragment.hidden) {
                fragment.view.setVisibility(View.GONE);
            }
            if (container != null) {
                container.addView(fragment.view);
            }
        }
    }

    private void destroyView(Fragment fragment) {
        if (fragment.container != null && fragment.view != null) {
            fragment.container.removeView(fragment.view);
        }
        fragment.view = null;
        fragment.container = null;
    }
}
