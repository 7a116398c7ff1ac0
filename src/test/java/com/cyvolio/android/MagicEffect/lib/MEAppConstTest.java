/*
 * Checks that the Magic Effect server paths built on MEAppConst.serverUrl answer with what the
 * effect and music lists read. The effect test posts the app mode to the data endpoint through
 * ApiClient and checks each listed item's fields. It then downloads that item's pack archive,
 * example-video archive and icon. The music test gets the song list the same way and downloads
 * every song. Both tests share get() and entries() and the one class-wide server.
 */
package com.cyvolio.android.MagicEffect.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.android.ContentServerRule;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.effect.support.ApiClient;

/**
 * The Magic Effect server paths on the address native-lib gives MEAppConst, answered by the
 * content stand-in with what the effect and music lists read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEAppConstTest {

    /**
     * A class rule, so one server runs for both tests rather than one per test.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /**
     * Returns the whole body of a plain GET. The status is asserted before the stream is opened,
     * so a wrong path fails with its URL as the message instead of an IOException from
     * getInputStream().
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns only the entry names of the archive, folders included with their trailing "/"; entry
     * contents are never read, and repeated names collapse into one.
     */
    private static Set<String> entries(byte[] zip) throws Exception {
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    public void effectListPostedToTheDataUrlNamesServedPacksAndThumbnails() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        // Prefixing "" turns appMode into its string form, whatever its type, for the "style" form
        // field.
        params.add(new BasicNameValuePair("style", "" + MEAppConst.appMode));
        JSONObject json = new ApiClient().request(MEAppConst.serverUrl + "/Magi/Get_Data_Magi.php", "POST", params);
        assertEquals(1, json.getInt("success"));
        JSONArray items = json.getJSONArray("table_magic_slideshow");
        assertTrue(items.length() >= 2);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            for (String key : new String[]{"id", "lock", "text_name", "size_mb", "music"}) {
                // getString throws when the key is absent, so this loop checks that each field is
                // there without checking its value.
                item.getString(key);
            }
            // The counts arrive as strings; parseInt throws unless they hold a decimal integer
            // such as "12".
            Integer.parseInt(item.getString("download_count"));
            Integer.parseInt(item.getString("like_photo"));
            String link = item.getString("link");
            // containsAll lets the pack carry extra entries. For link "fx" the archive at
            // /Magi/fx/fx.ip must hold "fx/", "fx/data/", "fx/infor.txt", "fx/data1.txt",
            // "fx/data/sound.aac" and "fx/data/d0.png".
            assertTrue(entries(get(MEAppConst.serverUrl + "/Magi/" + link + "/" + link + ".ip")).containsAll(List.of(link + "/", link + "/data/",
                    link + "/infor.txt", link + "/data1.txt", link + "/data/sound.aac", link + "/data/d0.png")));
            assertTrue(entries(get(MEAppConst.serverUrl + "/Magi/" + link + "/" + link + "_video_ex.ip")).contains(link + "_video_ex/video.mp4"));
            // The icon path is resolved inside the item's own folder, and only a non-empty body is
            // required.
            assertTrue(get(MEAppConst.serverUrl + "/Magi/" + link + "/" + item.getString("icon")).length > 0);
        }
    }

    @Test
    public void musicListNamesSongsServedUnderTheMusicPath() throws Exception {
        // The music list takes no parameters, so an empty list is sent with GET.
        JSONObject json = new ApiClient().request(MEAppConst.serverUrl + "/Magi/Get_Music.php", "GET", new ArrayList<>());
        assertEquals(1, json.getInt("success"));
        JSONArray songs = json.getJSONArray("data_music_online");
        assertTrue(songs.length() >= 2);
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            for (String key : new String[]{"id", "name", "author", "duration", "icon"}) {
                song.getString(key);
            }
            // URL does not escape the name, so spaces are replaced by hand; "My Song.mp3" becomes
            // "My%20Song.mp3". Only spaces are replaced.
            assertTrue(get(MEAppConst.serverUrl + "/Magi/music/" + song.getString("link").replace(" ", "%20")).length > 0);
        }
    }
}
