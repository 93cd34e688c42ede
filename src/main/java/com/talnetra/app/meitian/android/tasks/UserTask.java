package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds and queues the app's user requests. Every URL starts from BaseTask.REQUEST_URL, and the
 * path is always REQUEST_API_VERSION plus one of the API constants below.
 */
public class UserTask extends BaseTask{
    private static final String LOG_TAG = UserTask.class.getSimpleName();
    // 第三方登陆获取的参数.
    private static final String PARAM_ACCESS_TOKEN = "accessToken";
    private static final String PARAM_REFRESH_TOKEN = "refreshToken";
    private static final String PARAM_LOGINID = "loginId";
    private static final String PARAM_LOGIN_TYPE = "loginType";
    private static final String PARAM_DEVICE_ID = "deviceId";

    // crumb 参数.
    private static final String PARAM_CRUMB_NAME = "crumbName";
    private static final String VALUE_CRUMB_NAME = "android";

    private static final String PARAM_DEVICE_MODEL = "model";
    private static final String PARAM_OS_NAME = "osName";
    private static final String PARAM_OS_VERSION = "osVersion";


    // cookie 的关键字.
    public static final String RESPONSE_COOKIE = "cookie";
    // crumb 返回值的关键字
    public static final String RESPONSE_USER_CRUMB = "crumb";
    public static final String RESPONSE_USER_GENDER = "loginGender";
    public static final String RESPONSE_USER_NICKNAME = "loginNickname";
    public static final String RESPONSE_USER_AVATAR = "loginAvatar";
    public static final String RESPONSE_USER_ID = "userId";

    // 三种登陆方式
    public enum LoginType {
        /**
         * The int, not the name, is what login sends as loginType, so the server depends on these
         * numbers (wechat 1, weibo 2, qq 3). Keep them stable when adding or reordering entries.
         */
        WECHAT ("wechat", 1),
        WEIBO ("weibo", 2),
        QQ ("qq", 3);

        private String name;
        private int type;

        LoginType(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

    }

    // http request api.
    private static final String API_LOGIN = "/user/signIn/oauth";  // only user sing by third platform.
    private static final String API_GET_CRUMB = "/user/crumb";
    private static final String API_REGISTER_DEVICE = "/device";


    /**
     *  登陆接口(使用第三方的 accessToken, refreshToken, loginId, loginType).
     *  上传第三方平台的token, 获取美天后台用户登录会话信息
     * @param loginType  第三方平台.
     * @param accessToken  The access token got from the partner account.
     * @param refreshToken  The refresh token got from the partner account.
     * @param loginId  The login id which is the user id in the partner system.
     * @param callbackListener The response callback for success.
     * @param errorListener The response callback for failure.
     */
    public static void login(LoginType loginType, String loginId, String accessToken,
                             String refreshToken, Response.Listener<JSONObject> callbackListener,
                             Response.ErrorListener errorListener) {
        // path() replaces any path already present in REQUEST_URL, so the version prefix and API
        // path together must form the whole path.
        Uri.Builder uriBuilder = Uri.parse(BaseTask.REQUEST_URL).buildUpon();
        // 设置 api 版本和资源路径.
        uriBuilder.path(BaseTask.REQUEST_API_VERSION + API_LOGIN);
        // 添加请求参数.
        uriBuilder.appendQueryParameter(PARAM_ACCESS_TOKEN, accessToken);
        uriBuilder.appendQueryParameter(PARAM_REFRESH_TOKEN, refreshToken);
        uriBuilder.appendQueryParameter(PARAM_LOGINID, loginId);
        // Sends the numeric code, e.g. LoginType.QQ becomes loginType=3.
        uriBuilder.appendQueryParameter(PARAM_LOGIN_TYPE, String.valueOf(loginType.getType()));
        // The same device id goes into registerDevice, so the server can link this login to the
        // registered device.
        uriBuilder.appendQueryParameter(PARAM_DEVICE_ID, DeviceUuidFactory.getDeviceUuid().toString());

        // All credentials travel in the query string and no body is passed. The caller's listeners
        // receive the raw JSON reply.
        JsonObjectRequest req = new JsonObjectUTF8Request(
                uriBuilder.build().toString(),
                null, callbackListener, errorListener
        );


        // Add the request to request queue.
        MeiTianVolleyQueue.getInstance().addToRequestQueue(req);
    }

    /**
     * Get the crumb for authentication.
     *
     * @param callbackListener The response listener for success(JSONObject).
     * @param errorListener The response listener for errors.
     */

    public static void getCrumb(
            Response.Listener<JSONObject> callbackListener,
            Response.ErrorListener errorListener) {
        Uri.Builder uriBuilder = Uri.parse(BaseTask.REQUEST_URL).buildUpon();
        // 设置 api 版本和资源路径.
        uriBuilder.path(BaseTask.REQUEST_API_VERSION + API_GET_CRUMB);
        //  add the crumb name
        uriBuilder.appendQueryParameter(PARAM_CRUMB_NAME, VALUE_CRUMB_NAME);

        //  set the log for debugging.
        Log.e("getCrumb", uriBuilder.build().toString());

        // The crumb reply goes only to the caller's listeners. Nothing here reads or stores it.
        JsonObjectRequest req = new JsonObjectUTF8Request(
                        uriBuilder.build().toString(),
                        null, callbackListener,
                        errorListener
                );

        // Add the request to request queue.
        MeiTianVolleyQueue.getInstance().addToRequestQueue(req);

    }

    /**
     * 上传设备信息到后台.注册设备.
     */

    public static void registerDevice() {
        Uri.Builder uriBuilder = Uri.parse(BaseTask.REQUEST_URL).buildUpon();
        // 设置 api 版本和资源路径.
        uriBuilder.path(BaseTask.REQUEST_API_VERSION + API_REGISTER_DEVICE);

//      build the body for the post request.
        Map<String, String> map = new HashMap<String, String>();
        // The keys and device id match those used by login, so both requests refer to the same
        // device.
        map.put(PARAM_DEVICE_ID, DeviceUuidFactory.getDeviceUuid().toString());
        // Joins manufacturer and device with a comma, e.g. "samsung" and "klte" give "samsung,
        // klte".
        map.put(PARAM_DEVICE_MODEL, Build.MANUFACTURER.toString() + ", " + Build.DEVICE.toString());
        map.put(PARAM_OS_NAME, "Android");
        map.put(PARAM_OS_VERSION, String.valueOf(Build.VERSION.RELEASE));
        JSONObject jsonObject = new JSONObject(map);

        // Unlike login and getCrumb, the device fields go in a JSON body. The result reaches only
        // the shared default listeners, so callers cannot observe success or failure.
        JsonObjectRequest req = new JsonObjectUTF8Request(
                uriBuilder.build().toString(), jsonObject,
                MeiTianVolleyQueue.getDefaultSuccessListener(),
                MeiTianVolleyQueue.getErrorListener()
        );

        MeiTianVolleyQueue.getInstance().addToRequestQueue(req);

    }
}
