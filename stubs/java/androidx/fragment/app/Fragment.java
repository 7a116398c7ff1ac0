// Stands in for androidx.fragment.app.Fragment, with the obfuscated member names the code calls
// beside the real ones.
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
 * it. Where the code knows a callback under two names, the manager calls the obfuscated one and
 * its base body calls the real one, so an override of either runs.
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

    /**
     * Stands for getActivity().
     */
    public final FragmentActivity h() {
        return getActivity();
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Stands for getContext().
     */
    public Context q() {
        return getContext();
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

    /**
     * Stands for getResources().
     */
    public final Resources E() {
        return getResources();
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

    /**
     * Stands for setArguments(args).
     */
    public void m1(Bundle args) {
        setArguments(args);
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * Stands for getArguments().
     */
    public final Bundle o() {
        return getArguments();
    }

    /**
     * True while the fragment is added to an attached manager.
     */
    public final boolean isAdded() {
        return activity != null && added;
    }

    /**
     * Stands for isAdded().
     */
    public final boolean Q() {
        return isAdded();
    }

    /**
     * True when added, not hidden, and its view is attached to a window and visible.
     */
    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stands for isVisible().
     */
    public final boolean W() {
        return isVisible();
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
     * Stands for onCreate(savedInstanceState); the manager calls this name.
     */
    public void e0(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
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
     * Stands for onResume(); the manager calls this name.
     */
    public void z0() {
        onResume();
    }

    /**
     * Called when the fragment stops being active on screen.
     */
    public void onPause() {
    }

    /**
     * Stands for onPause(); the manager calls this name.
     */
    public void u0() {
        onPause();
    }

    /**
     * Called once when the fragment is destroyed.
     */
    public void onDestroy() {
    }

    /**
     * Stands for onDestroy(); the manager calls this name.
     */
    public void j0() {
        onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
