/*
 * Compresses local images when needed and uploads them with Qiniu's UploadManager, keeping one
 * JSON result per path. setPaths or addPath records each path in paths and puts a null placeholder
 * into results. upload then puts the file with the saved token, and its completion handler
 * replaces the placeholder with the parsed response, or with an empty object node on failure.
 * Callers poll allResultsReady for no nulls and allValid for no null or empty results. upload
 * reads the token saved at the moment it is called, and requestToken saves a new one only when its
 * asynchronous callback succeeds.
 */
package com.talnetra.app.meitian.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.UploadTokenRequest;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.UploadToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageUploader {
    private final SharedPreferences prefs;
    private volatile static ImageUploader instance;
    private ArrayList<String> paths;
    HashMap<String, JsonNode> results;
    /**
     * Holds 2, the length of "{}"; isEmptyResult treats any result whose JSON text has this length
     * as empty.
     */
    private static int emptyJsonLength = "{}".length();
    /**
     * Pixel budget that compressImage halves an image's sides down to before decoding it.
     */
    private final int maxPixels = 983040;
    private UploadManager uploadManager;

    private ImageUploader() {
        prefs = MeiTianApplication.getInstance().getSharedPreferences("upload_token", Context.MODE_PRIVATE);

        // Files above the 512 KB threshold are uploaded in 256 KB chunks instead of in one
        // request.
        Configuration configuration = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分块上传时，每块的大小
                .putThreshhold(512 * 1024)  // 启用分块上传门槛
                .connectTimeout(10)
                .responseTimeout(60)
                .build();
        uploadManager = new UploadManager(configuration);
        results = new HashMap<>();
        paths = new ArrayList<>();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only when no registered path still holds the null placeholder, and also when
     * paths is empty. A failed upload counts as ready, because upload stores an empty node for it.
     */
    public boolean allResultsReady() {
        for (String path : paths) {
            JsonNode result = results.get(path);
            if (result == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the HashMap, so the order of the returned list is not the order of paths, and pending
     * paths are left out.
     */
    public ArrayList<JsonNode> getResults() {
        ArrayList<JsonNode> list = new ArrayList<>();
        for (String path : results.keySet()) {
            JsonNode result = results.get(path);
            if (result != null) {
                list.add(result);
            }
        }
        return list;
    }

    public JsonNode getResult(String path) {
        return results.get(path);
    }

    public void clear() {
        paths.clear();
        results.clear();
    }

    /**
     * A null or empty list is ignored and the previous state is kept. Otherwise the path list is
     * replaced, every result is reset to null, and all uploads start at once.
     */
    public void setPaths(ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        this.paths.clear();
        this.paths.addAll(paths);
        results.clear();
        for (String path : this.paths) {
            results.put(path, null);
        }
        uploadAll();
    }

    private void uploadAll() {
        if (paths != null) {
            for (String path : paths) {
                upload(path);
            }
        }
    }

    /**
     * apply() writes the preferences asynchronously, so the new values are readable at once in
     * this process but may not be on disk yet.
     */
    public void saveToken(final String token, final long expirationTime) {
        prefs.edit().putString("upload_token_key", token).putLong("upload_token_expire_key", expirationTime).apply();
    }

    public String getSavedToken() {
        return prefs.getString("upload_token_key", null);
    }

    /**
     * A refresh is needed when no token is saved or its expiry is less than one hour ahead. With
     * the expiry at now + 30 min, 1,800,000 < 3,600,000 gives true. A missing expiry reads as 0,
     * which is always in the past.
     */
    public boolean needsTokenRefresh() {
        final long prevTime = prefs.getLong("upload_token_expire_key", 0);
        final long currentTime = System.currentTimeMillis();

        return TextUtils.isEmpty(getSavedToken()) || prevTime - currentTime < 1000 * 60 * 60;
    }

    /**
     * Asynchronous; on failure or null data nothing is saved, so the previous token stays in use.
     */
    public void requestToken() {
        UploadTokenRequest.fetchUploadToken(new ObjectCallback<UploadToken>() {
            @Override
            public void onResult(boolean successful, String errorMessage, UploadToken data) {
                if (successful && data != null) {
                    saveToken(data.token, data.expirationTime);
                }
            }
        });
    }

    public void refreshTokenIfNeeded() {
        if (needsTokenRefresh()) {
            requestToken();
        }
    }

    /**
     * Stricter than allResultsReady: both a pending null result and a failed empty result make
     * this false.
     */
    public boolean allValid() {
        for (String path : paths) {
            if (isEmptyResult(results.get(path))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null means the upload is still pending; a two-character JSON text such as {} means it
     * failed.
     */
    public boolean isEmptyResult(JsonNode result) {
        return result == null || emptyJsonLength == JsonUtils.toJson(result).length();
    }

    /**
     * Iterates over a copy so that addPath can change paths during the loop. Every path whose
     * result is null or empty, including ones still pending, is uploaded again.
     */
    public void retryAll() {
        ArrayList<String> pathsArr = new ArrayList<>(paths);
        for (String path : pathsArr) {
            addPath(path);
        }
    }

    /**
     * A path that already has a non-empty result is left alone. Otherwise the result is reset to
     * null before uploading, so allResultsReady reports false until the new callback arrives.
     */
    public void addPath(String path) {
        JsonNode result = results.get(path);
        if (!results.containsKey(path) || isEmptyResult(result)) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
            results.put(path, null);
            upload(path);
        }
    }

    /**
     * compressImage runs synchronously on the calling thread, decoding and writing the image
     * before the upload starts. When compression yields no file, an empty node marks the path as
     * failed so that callers waiting on allResultsReady can stop.
     */
    public void upload(final String path) {
        final String file = compressImage(path);
        if (file == null) {
            if (results.containsKey(path)) {
                ObjectNode emptyNode = JsonUtils.getMapper().createObjectNode();
                results.put(path, emptyNode);
            }
            return;
        }

        uploadManager.put(file, null, getSavedToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                JsonNode result;
                // A null response becomes an empty object node, which isEmptyResult reports as a
                // failure.
                if (response == null) {
                    result = JsonUtils.getMapper().createObjectNode();
                } else {
                    result = JsonUtils.parseTree(response.toString());
                }
                // The containsKey check drops callbacks for paths removed by clear or setPaths
                // meanwhile, so late results never reappear in the map.
                if (results.containsKey(path)) {
                    results.put(path, result);
                }
            }
        }, null);
    }

    /**
     * 图片可能超大，所以需要先压缩
     */
    private String compressImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        final File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        // Files under 300 KB are uploaded from their original path without being decoded.
        if (file.length() < 300 * 1024) {
            return filePath;
        }

        // With inJustDecodeBounds set, this decode reads only the width and height, so srcBitmap
        // is null here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap srcBitmap = BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int pixels = width * height;
        int scale = 1;
        // Halves both sides until the pixel count fits, doubling scale each time so that
        // inSampleSize stays a power of two. For example, 4000×3000 gives 12,000,000 pixels, then
        // 2000×1500 gives 3,000,000, then 1000×750 gives 750,000, which fits, so scale ends at 4.
        while (pixels > maxPixels) {
            width >>= 1;
            height >>= 1;
            scale <<= 1;
            pixels = width * height;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        srcBitmap = BitmapFactory.decodeFile(filePath, options);
        if (srcBitmap == null) {
            return null;
        }

        // The scaled bitmap is written as JPEG at quality 100 to a cache file derived from the
        // source path. Any write error returns null, which upload records as a failed result.
        String path = CacheDirs.getFrescoFilePath(filePath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path));
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }
}
