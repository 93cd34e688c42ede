/*
 * Routes sign-in results into the user held by UserManager and clears user-tied caches when the
 * user changes and on logout. signInWithOauth sends the OAuth request with a callback from
 * buildLoginCallback. On success, that callback passes the user to setUser before it tells the
 * listener.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.CrumbUpdater;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.OauthSignInRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;

import java.io.File;

/**
 * Eagerly created singleton. The user is UserManager's (never null), so that one signed-in state
 * serves the whole app.
 */
public final class UserSession {

    private static final UserSession instance = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    public static User getCurrentUser() {
        return UserManager.getCurrentUser();
    }

    public ObjectCallback<User> buildLoginCallback(final LoginListener listener) {
        return new ObjectCallback<User>() {

            @Override
            public void onResult(boolean status, String msg, User result) {
                // A failure passes its message on to the listener.
                if (status) {
                    // The listener hears true even when setUser ignores the result as null or
                    // invalid.
                    UserSession.this.setUser(result);
                    if (listener != null) {
                        listener.onResult(true, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(false, msg);
                    }
                }
            }

        };
    }

    private User loadSavedUser() {
        return JsonFiles.readObject(getUserInfoPath(), User.class);
    }

    private String getUserInfoPath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "user_info";
    }

    public void saveUser() {
        UserManager.getInstance().saveUserToDisk();
    }

    public void signInWithOauth(LoginType type, String uid, String accessToken, String expireTime,
                                LoginListener listener) {
        OauthSignInRequest.signInWithOauth(type, uid, accessToken,
                expireTime, buildLoginCallback(listener));
    }


    public void logout() {
        UserManager.getInstance().logout();
        FavoriteStore.getInstance().clear();
        ArticleCache.getInstance().clear();
    }

    public void setUser(User user) {
        // A null or invalid user is ignored.
        if (user != null && user.isValidUser()) {
            // The new user is compared with the copy saved on disk under user_info, not with the
            // user in memory. An equal user changes nothing, so a repeat sign-in with the same
            // data schedules no crumb update and keeps the article cache.
            User loadedUser = loadSavedUser();
            if (loadedUser == null || !user.equals(loadedUser)) {
                UserManager.getInstance().setUser(user);
                CrumbUpdater.scheduleCrumbIfLoggedIn();
                ArticleCache.getInstance().clear();
            }
        }
    }
}
