/*
 * Tests the Lyrics tab of the main screen against the content server held by ContentServerRule.
 * Shared static helpers open the main activity and switch to the tab. Other helpers read texts
 * from the language RecyclerView, the category tab strip and the song ListView's adapter. Because
 * the app's requests finish off the main thread and post back to the main looper, assertions go
 * through await, which polls. LyricsFragmentTest reuses these helpers. The tests cover the loaded
 * lists, switching language and category, search filtering, repeated retry taps, and the offline
 * panel followed by a retry once a network is reported.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import contentserver.ContentServer;

/**
 * The Lyrics tab of the main screen, fed by the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsCategoryFragmentTest {
    /**
     * A class rule, so the server is set up once for every test in this class.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /** Runs the main looper, giving the app's request threads time, until the text list is as expected. */
    static void await(List<String> expected, Supplier<List<String>> actual) throws InterruptedException {
        // Allows up to 10 s. Each round idles the main looper and then sleeps 10 ms, so request
        // threads get time to finish and post their results. The final assertEquals reports the
        // last list seen if time runs out.
        long deadline = System.currentTimeMillis() + 10000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, actual.get());
    }

    static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A textId of 0 means there is no id to look up: the text is then the child's second
            // child, which is how entries of the category tab strip are read.
            TextView text = textId == 0 ? (TextView) ((ViewGroup) child).getChildAt(1) : child.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Opens the main screen and its Lyrics tab, and returns the tab's view. */
    static View openLyricsTab() {
        // The tab layout's parent serves as the tab's root view, under which the other ids are
        // looked up.
        return (View) openLyricsFragment().tabLayout.getParent();
    }

    /** Opens the main screen and its Lyrics tab, and returns the tab. */
    static LyricsCategoryFragment openLyricsFragment() {
        // Set before the main activity is built.
        LyricsCategoryFragment.categoryId = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lllyrical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click shows the fragment under tag "2". Idling the looper before the lookup lets
        // that transaction take effect.
        return (LyricsCategoryFragment) main.getSupportFragmentManager().findFragmentByTag("2");
    }

    /** The names of the songs the tab's list shows. */
    static List<String> songs(View tab) {
        List<String> names = new ArrayList<>();
        ListView list = tab.findViewById(R.id.listview);
        // With no list or no adapter yet, the result is an empty list, so await keeps polling
        // instead of failing.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with a throwaway parent rather than read
            // from the ListView's children. Every item is counted even if the list has not laid it
            // out.
            View row = adapter.getView(i, null, new FrameLayout(tab.getContext()));
            names.add(((TextView) row.findViewById(R.id.tv_lyrics_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void languagesCategoriesAndSongsComeFromTheServerAndSearchFilters() throws Exception {
        View tab = openLyricsTab();
        RecyclerView languages = tab.findViewById(R.id.rvLanguages);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);

        // Each await waits for the next stage in turn: the languages, then the first language's
        // categories, then the first category's songs.
        await(List.of("Hindi", "English"), () -> texts(languages, R.id.txtCategory));
        await(List.of("Romantic", "Sad"), () -> texts(tabs, 0));
        await(List.of("Evening Glow", "Paper Boats"), () -> songs(tab));
        // The label names the selected first category, not the last one.
        TextView label = tab.findViewById(R.id.tv_category);
        assertEquals("Romantic", label.getText().toString());

        // Choosing the second language reloads its categories and resets the label to that
        // language's first category.
        languages.getChildAt(1).performClick();
        await(List.of("Party", "Friendship"), () -> texts(tabs, 0));
        assertEquals("Party", label.getText().toString());
        await(List.of("Lights On", "Weekend Drums"), () -> songs(tab));

        // The second category tab of the selected language.
        tabs.getChildAt(1).performClick();
        await(List.of("Same Old Bench", "Long Road Home"), () -> songs(tab));

        tab.findViewById(R.id.iv_search).performClick();
        ((EditText) tab.findViewById(R.id.search_src_text)).setText("ROAD");
        assertEquals(List.of("Long Road Home"), songs(tab));
    }

    @Test
    public void retryTappedTwiceListsEachLanguageOnce() throws Exception {
        View tab = openLyricsTab();
        // Two quick taps on retry; the language list must still hold each name only once.
        tab.findViewById(R.id.btnretryface).performClick();
        tab.findViewById(R.id.btnretryface).performClick();
        RecyclerView languages = tab.findViewById(R.id.rvLanguages);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
        await(List.of("Romantic", "Sad"), () -> texts(tabs, 0));
        // Give every language response time to arrive.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Hindi", "English"), texts(languages, R.id.txtCategory));
    }

    @Test
    public void withoutNetworkTheRetryPanelShowsAndRetryLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline as a device reports it: no active network, Wi-Fi and mobile disconnected (with
        // the type names a device gives them).
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so mTypeName is written directly on each NetworkInfo.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // A null active network is what makes the device read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server is stopped as well, so nothing can load while offline.
        ContentServer.stop();
        View tab = openLyricsTab();
        View panel = tab.findViewById(R.id.nointernet);
        // Checked without await: the panel is already visible when the tab opens.
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Before retry, the server is restarted and mobile is reported as connected and active.
        ContentServer.start();
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        tab.findViewById(R.id.btnretryface).performClick();
        // Retry hides the panel at once; the lists then load in the same order as in the first
        // test.
        assertEquals(View.GONE, panel.getVisibility());
        RecyclerView languages = tab.findViewById(R.id.rvLanguages);
        await(List.of("Hindi", "English"), () -> texts(languages, R.id.txtCategory));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
        await(List.of("Romantic", "Sad"), () -> texts(tabs, 0));
        await(List.of("Evening Glow", "Paper Boats"), () -> songs(tab));
        tabs.getChildAt(1).performClick();
        await(List.of("Empty Platform", "Grey Letters"), () -> songs(tab));
    }
}
