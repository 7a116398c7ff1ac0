// Stands in for androidx.fragment.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of an activity's screen with its own lifecycle, driven by the FragmentManager that added
 * it.
 */
public class Fragment {

    FragmentActivity activity;
    FragmentManager fragmentManager;
    Bundle arguments;
    String tag;
    int containerId;
    ViewGroup container;
    View view;
    int state = FragmentManager.INITIALIZING;
    int index = -1;
    boolean added;
    boolean hidden;
    boolean detached;

    public Fragment() {
    }

    /**
     * Returns the activity the fragment is attached to, or null before attach and after detach.
     */
    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Returns the host's context, or throws if the fragment is not attached.
     */
    private Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Returns the inflater of the host activity.
     */
    public final LayoutInflater getLayoutInflater() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity.getLayoutInflater();
    }

    /**
     * Returns the manager the fragment was added to.
     */
    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * True while the fragment is added to an attached manager.
     */
    public final boolean isAdded() {
        return activity != null && added;
    }

    /**
     * True when added, not hidden, and its view is attached to a window and visible.
     */
    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    public void startActivity(Intent intent) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.startActivity(intent);
    }

    /**
     * Asks the host activity for the permissions; the result comes back to this fragment's
     * onRequestPermissionsResult through FragmentActivity.
     */
    public final void requestPermissions(String[] permissions, int requestCode) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    /**
     * Called when the fragment is attached to its activity.
     */
    public void onAttach(Activity activity) {
    }

    /**
     * Called once when the fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Returns the fragment's view, or null for a fragment without one.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Called when the fragment becomes active on screen.
     */
    public void onResume() {
    }

    /**
     * Called when the fragment stops being active on screen.
     */
    public void onPause() {
    }

    /**
     * Called once when the fragment is destroyed.
     */
    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
