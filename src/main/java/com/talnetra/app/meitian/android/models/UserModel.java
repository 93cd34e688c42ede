/*
 * Keeps the signed-in user as a process-wide singleton and mirrors its ID, nickname, avatar,
 * cookie and crumb in the "share_user_detail_info" SharedPreferences file. On creation it reloads
 * the stored user, or falls back to a blank User. login sends credentials through UserTask, and
 * the success listener parses the reply into a User and passes it to onLogin, which makes it
 * current and rewrites storage when the identity fields change. logOut replaces the user with a
 * blank one, overwrites the stored values, and logs out of the QQ task.
 */
package com.talnetra.app.meitian.android.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.tasks.UserTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.QQ.QQTask;

import org.json.JSONObject;

public class UserModel extends BaseModel 
{
    private static final String LOG_TAG = UserModel.class.getSimpleName();

    /**
     * This is built when the class loads, and the constructor reads SharedPreferences through
     * MeiTianApplication, so that application instance must exist before UserModel is first
     * touched.
     */
    private static final UserModel mUserModel = new UserModel();
    
    private User mCurrentUser = null;
        
    private UserModel(){
        // The current user is never null: a missing stored ID yields a fresh User instead.
        mCurrentUser = getUserFromLocal();
        if (mCurrentUser == null)
        {
        	mCurrentUser = new User();
        }        
    }   
    
    public static UserModel getInstance()  
    {
        return mUserModel;
    }
    
    /**
     * Returns the live object, not a copy, so changes made by callers affect the current user
     * directly.
     */
    public static User getCurrentUser()
    {
        return mUserModel.mCurrentUser;
    }
    
    private boolean exist()
    {
    	// A stored user counts as present only when its ID is non-empty.
    	SharedPreferences settings = MeiTianApplication.getInstance().getSharedPreferences("share_user_detail_info", Context.MODE_PRIVATE);
        String id = settings.getString("user_detail_ID", null);
    	return !TextUtils.isEmpty(id);
    }
    
    /**
     * Gender is not persisted, so a user restored here keeps whatever gender a new User starts
     * with.
     */
    private User getUserFromLocal()
    {
    	if(exist())
    	{
    		User user = new User();
        	SharedPreferences settings = MeiTianApplication.getInstance().getSharedPreferences("share_user_detail_info", Context.MODE_PRIVATE);
        	user.setUserId( settings.getString("user_detail_ID", null));
        	user.setNickName(settings.getString("user_detail_NAME", null));
        	user.setAvatarUrl(settings.getString("user_detail_AVATAR", null));
        	user.setCookie(settings.getString("user_detail_COOKIE", null));
			user.setCrumb(settings.getString("user_detail_crumb", null));
        	return user;
    	}    	
        return null;
    }
    
    /**
     * commit writes synchronously, so the values are on disk before this returns; all five keys
     * are always written, with null values included.
     */
    private void storeUserInfoIntoLocal(String userId, String nickName, String avatarUrl, String cookie, String crumb)
    {
    	SharedPreferences mySharedPreferences = MeiTianApplication.getInstance().getSharedPreferences("share_user_detail_info", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mySharedPreferences.edit();
    	editor.putString("user_detail_ID", userId);
    	editor.putString("user_detail_NAME", nickName);
    	editor.putString("user_detail_AVATAR", avatarUrl);
    	editor.putString("user_detail_COOKIE", cookie);
		editor.putString("user_detail_crumb", crumb);
    	editor.commit();
    }
    
    private void storeUserInfoIntoLocal(User user)
    {
    	storeUserInfoIntoLocal(user.getUserId(), user.getNickName(), user.getAvatarUrl(), user.getCookie(), user.getCrumb());
    }
    
    /**
     * This overload writes null for cookie and crumb, clearing any stored session values.
     */
    private void storeUserInfoIntoLocal(String userId, String nickName, String avatarUrl)
    {
    	storeUserInfoIntoLocal(userId, nickName, avatarUrl, null, null);
    }
        
    private Response.Listener<JSONObject> mSuccessLoginListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// A reply with no status becomes -999, which is treated like any non-zero status:
			// nothing changes and nothing is reported.
			int status = response.optInt("status", -999);
	        if(status == 0)
	        {
            	JSONObject userJsonObj = response.optJSONObject("result");
            	if(userJsonObj != null){
            		
                    // A missing cookie or userId becomes an empty string; an empty userId is later
                    // rejected by onLogin.
                    String cookie = userJsonObj.optString("cookie", "");
                    String userId = userJsonObj.optString("userId", "");
            		String nickName = userJsonObj.optString("loginNickname", "");
            		// With no default given, org.json's optString returns an empty string for a
            		// missing key.
            		String avatarUrl = userJsonObj.optString("loginAvatar");
            		
            		int gender = userJsonObj.optInt("loginGender", 0);
            		// The crumb sits inside a nested "crumb" object. If that object is absent,
            		// crumb stays null; if the object exists without an inner "crumb" key, crumb
            		// becomes an empty string.
            		JSONObject crumbObject = userJsonObj.optJSONObject("crumb");
					String crumb = null;
					if(crumbObject != null) {
						crumb = crumbObject.optString("crumb", "");
					}
            		User user = new User();
            		user.setUserId(userId);
            		user.setNickName(nickName);
            		user.setAvatarUrl(avatarUrl);
            		user.setGender(gender);
            		user.setCookie(cookie);
					user.setCrumb(crumb);
            		onLogin(user);
            	}       		
	        }
		}
	};
	
	/**
	 * Network failures leave the current user and storage unchanged and trigger no callback.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {			
		}
	};
		
	/**
	 * The reply is handled asynchronously by mSuccessLoginListener; callers learn the result only
	 * by reading getCurrentUser later.
	 */
	public void login(UserTask.LoginType type, String loginId, String accessToken, String refreshToken)
	{
		UserTask.login(type, loginId, accessToken, refreshToken, mSuccessLoginListener, errorListener);        
	}

	public void logOut()
	{
		// The blank User's values overwrite all five stored keys, so later reloads see whatever a
		// new User carries instead of the old session.
		mCurrentUser = new User();
		storeUserInfoIntoLocal(mCurrentUser);
		QQTask.getInstance().logout();
	}
		
	private void onLogin(User user)
	{
    	// A null user or one with an empty ID is ignored, so the current user stays as it was.
    	if (user != null && !TextUtils.isEmpty(user.getUserId()))
    	{
    		User oldUser = getUserFromLocal();
    		// The reply always becomes the current user; storage is rewritten when the ID, cookie
    		// or crumb differs from the stored one.
    		mCurrentUser = user;
    		// A changed nickname or avatar alone updates only the in-memory user; storage keeps
    		// the old values until an ID, cookie or crumb change forces a rewrite.
    		if(oldUser == null || !user.getUserId().equals(oldUser.getUserId())
    				|| !TextUtils.equals(user.getCookie(), oldUser.getCookie())
    				|| !TextUtils.equals(user.getCrumb(), oldUser.getCrumb()))
    		{
    			storeUserInfoIntoLocal(mCurrentUser);
    		}    		
    	}		
	}  
	
	private static final String USER_ID = "ID";
	private static final String USER_NAME = "NAME";
	private static final String USER_AVATAR = "AVATAR";	
	private static final String USER_COOKIE = "COOKIE";
	private static final String USER_CRUMB = "crumb";
}
