/*
 * Binds a user record and derives a display name and avatar from it, trying custom, then login,
 * then placeholder values. isValidUser treats an empty id or the literal "anonymous" as no real
 * user, which makes isCrumbValid true whatever the crumb. getDisplayAvatar may rewrite
 * randomAvatarPos, so later calls reuse the repaired offset. Equality and hashing use userId
 * alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.util.CommonUtils;

/*
{
    "nickname": "sdf",
    "gender": 0,
    "randomAvatarPos": 3
}
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class User implements java.io.Serializable {
    @JsonProperty("userId")
    public String userId;

    @JsonProperty("nickname")
    public String nickName;

    @JsonProperty("avatar")
    public String avatar;

    @JsonProperty("loginAvatar")
    public String loginAvatar;

    @JsonProperty("cookie")
    public String cookie;

    @JsonProperty("gender")
    public int gender; //1 Male, 2 Female, 0 Unknown

    @JsonProperty("loginGender")
    public int loginGender; //1 Male, 2 Female, 0 Unknown

    @JsonProperty("loginNickname")
    public String loginNickName;

    @JsonProperty("randomAvatarPos")
    public int randomAvatarPos;

    @JsonProperty("crumb")
    public User$Crumb crumb;

    /**
     * Compared with LoginType ordinals in getDisplayName: 1 is WECHAT, 2 WEIBO, 3 QQ and 4 SMS.
     * Any other value gives the unknown text.
     */
    @JsonProperty("logintype")
    public int loginType;

    @JsonIgnore
    public String getAvatarUrl() {
        // Prefers loginAvatar over avatar, the reverse of getDisplayAvatar, which checks avatar
        // first.
        return !TextUtils.isEmpty(loginAvatar) ? loginAvatar : avatar;
    }

    @JsonIgnore
    public String getDisplayName() {
        // The literal string "null" counts as empty. Example: with nickName "null", loginNickName
        // "" and loginType 3, both names are skipped and QQ's display name is returned.
        if (!TextUtils.isEmpty(nickName) && !nickName.equals("null")) {
            //Get custom name first
            return nickName;
        } else if (!TextUtils.isEmpty(loginNickName) && !loginNickName.equals("null"))
            //Then try to get user login name
            return loginNickName;
        else {
            //Return placeholder text for different types of login
            if (loginType == LoginType.WECHAT.ordinal())
                return LoginType.WECHAT.displayName;
            else if (loginType == LoginType.WEIBO.ordinal())
                return LoginType.WEIBO.displayName;
            else if (loginType == LoginType.QQ.ordinal())
                return LoginType.QQ.displayName;
            else if (loginType == LoginType.SMS.ordinal())
                return LoginType.SMS.displayName;
            else
                return LoginType.UNKNOWN.displayName;
        }
    }

    @JsonIgnore
    public Uri getDisplayAvatar(int width, int height) {
        if (!TextUtils.isEmpty(avatar)) {
            //First check if use default avatar
            if (avatar.startsWith("res:///")) {
                //Check avatar drawable offset is in list
                if (randomAvatarPos < 0 || randomAvatarPos >= CommonUtils.avatarDrawables.length)
                    randomAvatarPos = CommonUtils.randomOffset();
                //Make sure res:/// is in the prefix
                return Uri.parse("res:///" + CommonUtils.avatarDrawables[randomAvatarPos]);
            } else {
                // Remote avatars are sized through CommonUtils.buildThumbnailUri with the
                // requested width and height.
                return CommonUtils.buildThumbnailUri(avatar, width, height);
            }
        } else if (!TextUtils.isEmpty(loginAvatar)) {
            // Reached only when avatar is empty; loginAvatar is sized the same way.
            return CommonUtils.buildThumbnailUri(loginAvatar, width, height);
        } else {
            if (randomAvatarPos < 0 || randomAvatarPos >= CommonUtils.avatarDrawables.length)
                randomAvatarPos = CommonUtils.randomOffset();
            return Uri.parse("res:///" + CommonUtils.avatarDrawables[randomAvatarPos]);
        }
    }

    @JsonIgnore
    public boolean isValidUser() {
        // Both empty and "anonymous" ids fail, so the user built by getAnonymousUser is never
        // valid.
        return !TextUtils.isEmpty(userId) && !userId.equals("anonymous");
    }

    @JsonIgnore
    public static User getAnonymousUser() {
        User user = new User();
        user.userId = "anonymous";
        user.nickName = CommonUtils.getStringById(R.string.anonymous_user);
        user.randomAvatarPos = CommonUtils.randomOffset();
        return user;
    }

    @JsonIgnore
    public boolean isCrumbValid() {
        // For a valid user, the crumb must exist and expire after now, in milliseconds; a
        // crumbExpireTime of 0, for example, fails. Users that are not valid pass without any
        // crumb.
        return !(isValidUser()) ||  (crumb != null && crumb.crumbExpireTime > System.currentTimeMillis());
    }

    @JsonIgnore
    public String getCrumb() {
        return crumb != null && !TextUtils.isEmpty(crumb.crumb) ? crumb.crumb : null;
    }

    // The /api/v1 classes (models/UserModel, tasks/*) read and fill a user through these.
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    @JsonIgnore
    public String getName() { return getDisplayName(); }
    /**
     * Sets avatar, not loginAvatar, so getAvatarUrl still returns a non-empty loginAvatar in its
     * place.
     */
    public void setAvatarUrl(String avatarUrl) { this.avatar = avatarUrl; }
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public void setGender(int gender) { this.gender = gender; }
    @JsonIgnore
    public void setCrumb(String value) { crumb = new User$Crumb(); crumb.crumb = value; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        User user = (User) obj;

        // Two users with the same userId are equal regardless of name or avatar, and two users
        // with null ids also match.
        return userId != null ? userId.equals(user.userId) : user.userId == null;

    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
