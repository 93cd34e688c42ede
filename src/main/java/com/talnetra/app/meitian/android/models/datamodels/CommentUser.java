/*
 * Carries the author details shown with a comment, parsed from JSON into paired plain and
 * login-specific fields. getName and getAvatarUrl choose the login value when it is non-empty and
 * otherwise fall back to the plain value. The class also supports Parcelable transfer and Java
 * serialization.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.app.meitian.android.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentUser implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String nickName;
    private String avatar;
    private int gender;
    private int loginType;
    private String loginId;
    private String loginNickName;
    private String loginAvatar;
    private int loginGender;

    public CommentUser() {

    }

    /**
     * Missing keys give empty strings or 0. The JSON keys are "nickname", "loginNickname" and
     * "logintype", not the field names, and a null object leaves every field at its default.
     */
    public CommentUser(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.setAvatar(jsonObject.optString("avatar"));
            this.setGender(jsonObject.optInt("gender"));
            this.setLoginAvatar(jsonObject.optString("loginAvatar"));
            this.setLoginGender(jsonObject.optInt("loginGender"));
            this.setLoginId(jsonObject.optString("loginId"));
            this.setLoginNickName(jsonObject.optString("loginNickname"));
            this.setLoginType(jsonObject.optInt("logintype"));
            this.setNickName(jsonObject.optString("nickname"));
        }
    }

    /**
     * all the getters and setters
     */

    public String getName() {
        // For example, a loginNickName of "" and a nickName of "abc" return "abc"; any non-empty
        // loginNickName wins.
        return Utils.isNotEmpty(getLoginNickName()) ? getLoginNickName() : getNickName();
    }

    public String getAvatarUrl() {
        // Follows the same rule as getName: the login avatar first, then the plain avatar.
        return Utils.isNotEmpty(getLoginAvatar()) ? getLoginAvatar() : getAvatar();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginNickName() {
        return loginNickName;
    }

    public void setLoginNickName(String loginNickName) {
        this.loginNickName = loginNickName;
    }

    public String getLoginAvatar() {
        return loginAvatar;
    }

    public void setLoginAvatar(String loginAvatar) {
        this.loginAvatar = loginAvatar;
    }

    public int getLoginGender() {
        return loginGender;
    }

    public void setLoginGender(int loginGender) {
        this.loginGender = loginGender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match CREATOR's read order: avatar, gender, loginAvatar,
        // loginGender, loginId, loginNickName, loginType, nickName.
        out.writeString(getAvatar());
        out.writeInt(getGender());
        out.writeString(getLoginAvatar());
        out.writeInt(getLoginGender());
        out.writeString(getLoginId());
        out.writeString(getLoginNickName());
        out.writeInt(getLoginType());
        out.writeString(getNickName());
    }

    public static final Parcelable.Creator<CommentUser> CREATOR
            = new Parcelable.Creator<CommentUser>() {
        // Reads in the same order writeToParcel wrote, assigning each value through its setter.
        public CommentUser createFromParcel(Parcel in) {
            CommentUser user = new CommentUser();
            user.setAvatar(in.readString());
            user.setGender(in.readInt());
            user.setLoginAvatar(in.readString());
            user.setLoginGender(in.readInt());
            user.setLoginId(in.readString());
            user.setLoginNickName(in.readString());
            user.setLoginType(in.readInt());
            user.setNickName(in.readString());
            return user;
        }

        public CommentUser[] newArray(int size) {
            return new CommentUser[size];
        }
    };

}
