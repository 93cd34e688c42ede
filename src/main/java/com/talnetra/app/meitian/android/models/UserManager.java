/*
 * Holds the process-wide current user and persists it as JSON in the internal cache dir under
 * "user_info". The single instance is built eagerly: it loads the saved user, or falls back to an
 * anonymous user and saves that. login sends an OAuth sign-in whose result goes through
 * createUserCallback into setUser. setUser stores only a valid user that differs from the saved
 * one, then refreshes crumb, upload token, feed cache and notifications. logout returns to an
 * anonymous user, clears local caches and sends a sign-out.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.application.AuthorFollowCache;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.CrumbManager;
import com.talnetra.app.meitian.android.application.CrumbUpdater;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.api.account.OauthSignInRequest;
import com.talnetra.app.meitian.android.api.account.SignOutRequest;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.utils.ImageUploadManager;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;

public final class UserManager {

    /**
     * Created when the class loads, so the disk read in the constructor happens on first access to
     * UserManager.
     */
    private static final UserManager INSTANCE = new UserManager();

    private User currentUser;

    private UserManager(){
        // A null result is treated as "no saved user".
        currentUser = loadUserFromDisk();
        if(currentUser == null){
            currentUser = User.getAnonymousUser();
            saveUserToDisk();
        }
    }

    public static UserManager getInstance(){
        return INSTANCE;
    }

    /**
     * Static shortcut that reads the field straight from the singleton.
     */
    public static User getCurrentUser(){
        return INSTANCE.currentUser;
    }

    /**
     * On success the user is applied through setUser before the login callback runs. The failure
     * message is forwarded as the error title.
     */
    public ObjectCallback<User> createUserCallback(final LoginCallback loginCallback){
        return new ObjectCallback<User>() {
            @Override
            public void onResult(boolean success, String errorMessage, User data) {
                if(success){
                    UserManager.this.setUser(data);
                    if(loginCallback != null){
                        loginCallback.onResult(true, null);
                    }
                }else{
                    if(loginCallback != null){
                        // errorMessage is passed on as the error title.
                        loginCallback.onResult(false, errorMessage);
                    }
                }
            }
        };
    }

    private User loadUserFromDisk() {
        return JsonFiles.readObject(getUserInfoPath(), User.class);
    }

    private String getUserInfoPath(){
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "user_info";
    }

    /**
     * Does nothing while currentUser is null.
     */
    public void saveUserToDisk(){
        if(currentUser != null){
            JsonFiles.saveObject(currentUser, getUserInfoPath());
        }
    }

    /**
     * Both tokens go unchanged into the OAuth sign-in, and the result reaches setUser through
     * createUserCallback.
     */
    public void login(LoginType loginType, String id, String token, String token2, LoginCallback loginCallback){
        OauthSignInRequest.signInWithOauth(loginType, id, token, token2, createUserCallback(loginCallback));
    }

    /**
     * Logout and recreate anonymous user, session
     */
    public void logout(){
        // The anonymous user is set and saved first, so later reads never see the signed-out
        // account.
        currentUser = User.getAnonymousUser();
        saveUserToDisk();
        QqShareManager.getInstance().logout();

        FavoriteStore.getInstance().clear();
        LocalEntityCache.getInstance().clearEntities();
        AuthorFollowCache.getInstance().clearAll();

        // No callback is passed, so the sign-out result is not observed here.
        SignOutRequest.signOut(null);


        NotificationModel.loadAnonymousStatus();
    }

    public void setUser(User user){
        // A null or invalid user is ignored and the current user is kept.
        if(user==null || !user.isValidUser()){
            return;
        }
        // The new user is compared with the copy on disk, not with currentUser. Signing in again
        // as the same saved user therefore triggers none of the refreshes below.
        User lastUser = loadUserFromDisk();
        if(lastUser==null || !user.equals(lastUser)){
            currentUser = user;
            saveUserToDisk();
            CrumbManager.refreshCrumb();
            CrumbUpdater.scheduleCrumbIfLoggedIn();
            ImageUploadManager.getInstance().refreshTokenIfNeeded();
            //切换用户的时候, 清空前一个用户的推荐流
            LocalEntityCache.getInstance().clearEntities();

            NotificationModel.saveAnonymousStatus();
            NotificationModel.fetchUpdates();
        }
    }
}
