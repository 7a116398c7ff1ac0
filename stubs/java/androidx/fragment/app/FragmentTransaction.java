// Stands in for androidx.fragment.app.FragmentTransaction.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of fragment operations that runs as one step when committed.
 */
public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_OPEN = 4097;
    public static final int TRANSIT_FRAGMENT_CLOSE = 8194;

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;
    private static final int OP_DETACH = 6;
    private static final int OP_ATTACH = 7;

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Adds the fragment to the manager, with its view in the container of that id and the tag.
     */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        fragment.containerId = containerViewId;
        fragment.tag = tag;
        ops.add(new Op(OP_ADD, fragment));
        return this;
    }

    /**
     * Removes every fragment in the container, then adds this one there.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        fragment.containerId = containerViewId;
        ops.add(new Op(OP_REPLACE, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    /**
     * Hides the fragment's view; the fragment stays added.
     */
    public FragmentTransaction hide(Fragment fragment) {
        ops.add(new Op(OP_HIDE, fragment));
        return this;
    }

    /**
     * Shows a hidden fragment's view again.
     */
    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(OP_SHOW, fragment));
        return this;
    }

    /**
     * Takes the fragment's view away but keeps the fragment in the manager.
     */
    public FragmentTransaction detach(Fragment fragment) {
        ops.add(new Op(OP_DETACH, fragment));
        return this;
    }

    /**
     * Gives a detached fragment its view again.
     */
    public FragmentTransaction attach(Fragment fragment) {
        ops.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    /**
     * Names the kind of transition. Its animation is not played: the views change at once.
     */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /**
     * Queues the transaction to run on the main thread. Returns -1, as nothing goes on a back
     * stack.
     */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(this);
        return -1;
    }

    /**
     * Like commit(); no state is saved, so none can be lost.
     */
    public int commitAllowingStateLoss() {
        return commit();
    }

    /**
     * Runs the transaction at once, after any queued before it.
     */
    public void commitNowAllowingStateLoss() {
        commit();
        manager.executePendingTransactions();
    }

    /**
     * Carries out the operations in order.
     */
    void run() {
        for (Op op : ops) {
            switch (op.command) {
                case OP_ADD:
                    manager.addFragment(op.fragment);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(manager.added)) {
                        if (old != op.fragment && old.containerId == op.fragment.containerId) {
                            manager.removeFragment(old);
                        }
                    }
                    manager.addFragment(op.fragment);
                    break;
                case OP_REMOVE:
                    manager.removeFragment(op.fragment);
                    break;
                case OP_HIDE:
                    manager.setHidden(op.fragment, true);
                    break;
                case OP_SHOW:
                    manager.setHidden(op.fragment, false);
                    break;
                case OP_DETACH:
                    manager.detachFragment(op.fragment);
                    break;
                default:
                    manager.attachFragment(op.fragment);
                    break;
            }
        }
    }

    private static final class Op {
        final int command;
        final Fragment fragment;

        Op(int command, Fragment fragment) {
            this.command = command;
            this.fragment = fragment;
        }
    }
}
