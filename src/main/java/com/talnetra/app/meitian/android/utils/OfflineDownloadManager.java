/*
 * Serves a WebView from a cache directory: processUrl returns the stored file for a URL,
 * downloading it first when absent, or null to let the WebView load normally. A set of article ids
 * marks pages saved for offline reading. putRecord changes only memory until saveRecordToFile
 * serializes a copy of the set into the same directory. clearData empties both the set and the
 * directory, and getCacheSize sums the file lengths there.
 */
package com.talnetra.app.meitian.android.utils;

import android.webkit.WebResourceResponse;

import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

/**
 * Offline copies of article pages: every resource a page loads is kept in a file named by the md5 of
 * its URL, and the ids of articles whose page finished loading are recorded.
 */
public class OfflineDownloadManager {

    private static final OfflineDownloadManager INSTANCE = new OfflineDownloadManager();

    private final File dir = new File(MeiTianApplication.getInstance().getCacheDir(), "offline");
    private final File recordFile = new File(dir, "records");
    /**
     * Field initializers run before the constructor body, so the restore has finished when the
     * constructor checks for null.
     */
    @SuppressWarnings("unchecked")
    private Set<String> records = recordFile.exists()
            ? (Set<String>) SerializeUtil.restoreObjectFromCache(recordFile.getPath()) : null;

    public static OfflineDownloadManager getInstance() {
        return INSTANCE;
    }

    private OfflineDownloadManager() {
        // A missing or unreadable records file gives null here and is replaced by an empty set.
        if (records == null) {
            records = new HashSet<String>();
        }
    }

    public synchronized boolean isInCache(String articleId) {
        return records.contains(articleId);
    }

    public synchronized void putRecord(String articleId) {
        records.add(articleId);
    }

    public synchronized void saveRecordToFile() {
        dir.mkdirs();
        // Writes a copy of the set.
        SerializeUtil.saveObjectToFile(new HashSet<String>(records), recordFile.getPath());
    }

    public synchronized void clearData() {
        records.clear();
        // Deletes every file in the directory, including the records file, so an earlier save is
        // gone too.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Not synchronized; it only reads file lengths and can run while downloads are writing.
     */
    public long getCacheSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    /** The stored copy of url, fetched and stored first when missing; null lets the WebView load it. */
    public WebResourceResponse processUrl(String url) {
        // Non-http schemes, such as data: or file:, are never cached.
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        File file = new File(dir, CommonUtils.md5(url));
        // The MIME type is guessed from the path with the query removed. For example,
        // ".../a.png?v=3" is guessed from ".../a.png" as image/png.
        String mime = URLConnection.guessContentTypeFromName(pathOf(url));
        try {
            if (!file.exists()) {
                dir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 reply is not stored, and null hands the request back to the WebView.
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                if (mime == null && conn.getContentType() != null) {
                    // For example, "text/css; charset=utf-8" becomes "text/css". When the file
                    // already exists, this branch is skipped, so a cached resource with no
                    // guessable extension is served as text/html.
                    mime = conn.getContentType().split(";")[0].trim();
                }
                InputStream in = conn.getInputStream();
                // The download goes to a .tmp file first, so a partial download never appears
                // under the final name that the exists check looks for.
                File tmp = new File(dir, file.getName() + ".tmp");
                OutputStream out = null;
                try {
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    // Clearing out marks success, so the finally block deletes the temp file only
                    // after a failed copy.
                    out = null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                        tmp.delete();
                    }
                    in.close();
                }
                tmp.renameTo(file);
            }
            // The encoding is always given as UTF-8, including for binary resources.
            return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static String pathOf(String url) {
        // Strips the query string; a URL without '?' is returned whole.
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}
