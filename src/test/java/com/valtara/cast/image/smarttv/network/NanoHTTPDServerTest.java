/*
 * Starts the app's media HTTP server through NetUtils on a file written to shared storage. It then
 * checks whole, ranged and conditional GETs and the browse listing. It also checks that a file
 * outside shared storage is refused.
 */
package com.valtara.cast.image.smarttv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.valtara.cast.image.smarttv.services.ConnectionServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NanoHTTPDServerTest {

    private static HttpURLConnection get(String url, String header, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (header != null) {
            c.setRequestProperty(header, value);
        }
        return c;
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesThePickedFileWithRangesAndEtagAndTheBrowseListingButNoPrivateFile() throws Exception {
        // The port comes from ConnectionServiceTest.mediaPort, so this class and that one agree on
        // the single port the process's server uses.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("webserver_port", ConnectionServiceTest.mediaPort()).commit();
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        File file = new File(dir, "clip one.mp4");
        byte[] bytes = new byte[1000];
        // bytes[i] = (byte) i, so the byte at offset 100 is 100, which the range check below
        // relies on.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        String url = NetUtils.startServerAndGetUrl(RuntimeEnvironment.getApplication(), "file://" + file.getAbsolutePath());

        HttpURLConnection whole = get(url, null, null);
        assertEquals(200, whole.getResponseCode());
        assertEquals(1000, body(whole).length);
        // The ETag of the full response is sent back in If-None-Match below to get 304.
        String etag = whole.getHeaderField("ETag");

        // An inclusive range: 100 through 199 is 100 bytes of 1000, reported as "bytes
        // 100-199/1000".
        HttpURLConnection part = get(url, "Range", "bytes=100-199");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 100-199/1000", part.getHeaderField("Content-Range"));
        byte[] got = body(part);
        assertEquals(100, got.length);
        assertEquals((byte) 100, got[0]);

        assertEquals(304, get(url, "If-None-Match", etag).getResponseCode());
        // A range starting at 5000 lies past the end of the 1000-byte file, so the answer is 416.
        assertEquals(416, get(url, "Range", "bytes=5000-").getResponseCode());

        String listing = new String(body(get(NetUtils.getIpAndPortUrl(RuntimeEnvironment.getApplication()) + "/?browse", null, null)), "UTF-8");
        // The trailing quote checks that the listing names the file's exact absolute path as a
        // quoted value.
        assertTrue(listing, listing.contains(file.getAbsolutePath() + "\""));

        // A file outside the shared storage, such as the app's own private data, is refused.
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        try (FileOutputStream out = new FileOutputStream(secret)) {
            out.write(bytes);
        }
        assertEquals(403, get(NetUtils.startServerAndGetUrl(RuntimeEnvironment.getApplication(), secret.getAbsolutePath()), null, null).getResponseCode());
    }
}
