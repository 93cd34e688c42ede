/*
 * Uploads a batch of local image files to Qiniu storage and tracks one result per image path.
 * setKeys or addKey registers paths and starts their uploads at once. Each upload first shrinks
 * large files in compressImage, then puts the file with the token saved in shared preferences, and
 * stores in tokenNodes either a key/hash node or an empty node meaning failure. Callers poll
 * allTokensReady, allUploaded and getReadyNodes for progress. refreshTokenIfNeeded fetches a new
 * token when the stored one is missing or near expiry, and a fetched token re-triggers uploads of
 * the whole batch.
 */
package com.talnetra.app.meitian.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.qiniu.android.http.Proxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.UploadToken;
import com.talnetra.app.meitian.android.api.account.UploadTokenRequest;
import com.talnetra.app.meitian.android.util.JsonUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Do two things
 * 1. maintain an up-to-date upload token.
 * 2. upload images with the token.
 */
public class ImageUploadManager {

    //256KB
    private static final int CHUNK_SIZE = 1024 * 256;

    //512KB
    private static final int PUT_THRESHOLD = 1024 * 512;

    //10S
    private static final int CONNECT_TIMEOUT = 10;

    //60S
    private static final int RESPONSE_TIMEOUT = 60;

    /**
     * A pixel budget of 983,040 used by compressImage; larger images are halved in each dimension
     * until they fit.
     */
    private final int MAX_PIXELS = 1280 * 768;

    //1hour in millis 60 * 60 * 1000
    private static final int TOKEN_REMAIN_LIFE_THRESHOLD = 60 * 60 * 1000;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ImageUploadManager instance;

    private UploadManager uploadManager;

    /**
     * The private "upload_token" preferences file holds the token and its expiry time, which
     * getSavedToken and needsRefresh read.
     */
    private final SharedPreferences prefs;

    /**
     * Paths of the current batch in insertion order; allTokensReady, allUploaded and uploadPending
     * walk this list rather than the map.
     */
    private ArrayList<String> keys;

    // length of a serialized empty JSON object "{}"
    private static int expectedLength = 1 * 2;

    /**
     * image path -> upload result, null while the upload is pending
     */
    HashMap<String, JsonNode> tokenNodes;

    /**
     * Reads the application instance, so the application must exist before the first getInstance
     * call.
     */
    private ImageUploadManager() {
        prefs = MeiTianApplication.getInstance().getSharedPreferences("upload_token", Context.MODE_PRIVATE);
        Configuration configuration = new Configuration.Builder().chunkSize(CHUNK_SIZE)
                .putThreshhold(PUT_THRESHOLD).connectTimeout(CONNECT_TIMEOUT).responseTimeout(RESPONSE_TIMEOUT)
                .proxy(systemProxy()).build();
        //config the uploadManager
        uploadManager = new UploadManager(configuration);
        tokenNodes = new HashMap<>();
        keys = new ArrayList<>();
    }

    // The JVM's http.proxyHost/http.proxyPort setting, which the Qiniu client does not read itself.
    private static Proxy systemProxy() {
        String host = System.getProperty("http.proxyHost");
        // Without an http.proxyHost property no proxy is set. With one, the port defaults to 80, a
        // non-numeric port property makes parseInt throw during construction, and the username and
        // password are empty.
        return TextUtils.isEmpty(host) ? null
                : new Proxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")), "", "");
    }

    public static ImageUploadManager getInstance() {
        if (instance == null) {
            synchronized (ImageUploadManager.class) {
                if (instance == null) {
                    instance = new ImageUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when every key holds any node, including the empty node a failed upload leaves; an
     * empty batch also gives true. Use allUploaded to require success.
     */
    public boolean allTokensReady() {
        boolean result = true;
        for (String key : keys) {
            if (tokenNodes.get(key) == null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Walks the map, so the order follows HashMap iteration rather than the key list, and failed
     * uploads contribute empty nodes.
     */
    public ArrayList<JsonNode> getReadyNodes() {
        ArrayList<JsonNode> result = new ArrayList<>();
        for (String key : tokenNodes.keySet()) {
            if (tokenNodes.get(key) != null) {
                result.add(tokenNodes.get(key));
            }
        }
        return result;
    }

    /**
     * Returns null both for a pending upload and for a path that is not tracked.
     */
    public JsonNode getNode(String key) {
        return tokenNodes.get(key);
    }

    public void clear() {
        this.keys.clear();
        this.tokenNodes.clear();
    }

    public void setKeys(ArrayList<String> keys) {
        // A null or empty list leaves the current batch and its results untouched.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        this.keys.clear();
        this.keys.addAll(keys);
        // Results of the previous batch are dropped and every new key starts pending (null) before
        // any upload begins.
        tokenNodes.clear();
        for (String key : this.keys) {
            tokenNodes.put(key, null);
        }
        uploadPending();
    }

    /**
     * Starts an upload for every key whatever its state, so finished images are uploaded again.
     */
    private void uploadPending() {
        if (this.keys == null) {
            return;
        }
        for (String key : keys) {
            uploadImage(key);
        }
    }

    /**
     * save token to local
     *
     * @param token
     * @param expire expire time of this token
     */
    public void saveToken(String token, long expire) {
        // apply writes to disk asynchronously, but getSavedToken sees the new values at once
        // through the same preferences object.
        prefs.edit().putString("upload_token_key", token)
                .putLong("upload_token_expire_key", expire)
                .apply();
    }


    public String getSavedToken() {
        return prefs.getString("upload_token_key", null);
    }

    // true when no token is saved or it expires within the next hour
    public boolean needsRefresh() {

        // With a saved expire time E, the result is true once now > E - 3,600,000 ms.
        long tokenExpire = prefs.getLong("upload_token_expire_key", 0);
        long now = System.currentTimeMillis();

        return TextUtils.isEmpty(getSavedToken()) ||
                (tokenExpire - now) < TOKEN_REMAIN_LIFE_THRESHOLD;
    }

    /**
     * A failed request or a null response is dropped silently, and the stored token stays as it
     * was.
     */
    public void fetchToken() {
        UploadTokenRequest.fetchUploadToken(new ObjectCallback<UploadToken>() {
            @Override
            public void onResult(boolean success, String message, UploadToken response) {
                if (!success || response == null) {
                    return;
                }
                String token = response.token;
                // uploadPending then re-sends every key in the batch, including keys that
                // already have a result.
                ImageUploadManager.getInstance().saveToken(token, response.expirationTime);
                ImageUploadManager.getInstance().uploadPending();
            }
        });
    }

    public void refreshTokenIfNeeded() {
        if (needsRefresh()) {
            fetchToken();
        }
    }

    /**
     * True only when every key holds a non-empty result; a pending or failed key makes it false,
     * and an empty batch gives true.
     */
    public boolean allUploaded() {
        boolean result = true;
        for (String key : keys) {
            if (isNodeComplete(tokenNodes.get(key))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * returns true while the image has no upload result yet or its result is an empty node (failed)
     * @param node
     * @return
     */
    public boolean isNodeComplete(JsonNode node) {
        if (node == null) {
            return true;
        }
        // Compares the serialized length with 2: the empty node left by a failed upload gives
        // true, while a node holding key and hash is longer and gives false.
        return expectedLength == JsonUtils.toJson(node).length();
    }

    public void retryAll() {
        // Iterates a copy because addKey may append to keys; addKey itself skips keys that already
        // succeeded.
        ArrayList<String> keys = new ArrayList<>(this.keys);
        for (String key : keys) {
            addKey(key);
        }
    }

    public void addKey(String key) {
        // A key that already succeeded is skipped. Pending, failed or new keys are set pending and
        // uploaded again.
        if (tokenNodes.containsKey(key)) {
            if (!isNodeComplete(tokenNodes.get(key))) {
                return;
            }
        }
        if (!keys.contains(key)) {
            keys.add(key);
        }
        // A failed node is reset to pending, so allTokensReady waits for the retry.
        tokenNodes.put(key, null);
        uploadImage(key);
    }

    public void uploadImage(final String key) {
        // When compressImage returns null, a tracked key is marked failed with an empty node, and
        // the server is never contacted.
        String pathCompressed = compressImage(key);
        if (pathCompressed == null) {
            if (tokenNodes.containsKey(key)) {
                ObjectNode objectNode = JsonUtils.getMapper().createObjectNode();
                tokenNodes.put(key, objectNode);
            }
            return;
        }
        // Puts the file with no storage key and the currently saved token, which is null if none
        // has been fetched yet; the handler runs later.
        uploadManager.put(pathCompressed, null, getSavedToken(), new UpCompletionHandler() {
            @Override
            public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                //response == null imply error
                if (response == null) {
                    if (tokenNodes.containsKey(key)) {
                        ObjectNode objectNode = JsonUtils.getMapper().createObjectNode();
                        tokenNodes.put(key, objectNode);
                    }
                } else {
                    // Only the key and hash fields of the server response are kept.
                    JsonNode jsonNode = JsonUtils.parseTree(response.toString());
                    ObjectNode objectNode = JsonUtils.getMapper().createObjectNode();
                    objectNode.put("key", jsonNode.get("key").textValue());
                    objectNode.put("hash", jsonNode.get("hash").textValue());
                    // Results are stored only for paths that are still tracked, so a clear or a
                    // new batch set before completion discards the late result.
                    if (tokenNodes.containsKey(key)) {
                        tokenNodes.put(key, objectNode);
                    }
                }
            }
        }, null);
    }

    // small files are uploaded as they are, larger ones are downscaled into a temporary JPEG
    private String compressImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return null;
        }
        if (imageFile.isDirectory()) {
            return null;
        }
        // Files under 307,200 bytes are uploaded unchanged.
        if (imageFile.length() < 1024 * 300) {
            return path;
        }

        int scale = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        // This first decode reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeFile(path, bitmapOptions);
        int outWidth = bitmapOptions.outWidth;
        int outHeight = bitmapOptions.outHeight;

        // Example: 4000 x 3000 is 12,000,000 pixels; halving gives 2000 x 1500, then 1000 x 750 =
        // 750,000, which fits, so scale becomes 4.
        while (outWidth * outHeight > MAX_PIXELS) {
            outWidth >>= 1;
            outHeight >>= 1;
            scale <<= 1;
        }
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);

        // A file that cannot be decoded yields a null bitmap and is reported as not uploadable.
        if (bitmap == null) {
            return null;
        }
        // The temporary file goes to the path that CacheDirs.getFrescoFilePath derives from the
        // source path; any write error returns null.
        String tempFile = CacheDirs.getFrescoFilePath(path);
        FileOutputStream output = null;
        try {
            //write the scaled bitmap as JPEG
            output = new FileOutputStream(new File(tempFile));
            // The size reduction comes from the smaller sampled bitmap, since 100 is the highest
            // JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            return tempFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if (output!=null){
                try {
                    output.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

}
