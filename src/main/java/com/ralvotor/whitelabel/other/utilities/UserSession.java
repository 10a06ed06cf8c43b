/*
 * Keeps the signed-in reader's session in the private "user_session" preferences file, so every
 * UserSession built on any screen reads and writes the same values. saveUserDetails rewrites the
 * whole profile in one edit. Points, login type and login status are written by their own setters,
 * and saveUserDetails leaves them alone.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's session, kept in the app's preferences: session key, user, names, avatar, points. */
public class UserSession {
    static final String PREFS = "user_session";
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        // Taking the application context means this object never keeps an Activity alive, even
        // when one is passed in.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // Both are needed: a stored "logged_in" of true without a session key still counts as
        // signed out.
        return prefs.getBoolean("logged_in", false) && prefs.getString("session_key", null) != null;
    }

    /** Stores the user's details; all nulls and false sign the user out. */
    public void saveUserDetails(String sessionKey, String userId, String firstName, String lastName, String email,
                                String badgeCount, String avatarUrl, String profileImageUrl, boolean loggedIn) {
        // Putting a null string removes that key from SharedPreferences, so after a sign-out with
        // nulls the getters fall back to their defaults, e.g. "" for names and "0" for the badge
        // count. apply() updates memory at once and writes to disk later.
        prefs.edit()
                .putString("session_key", sessionKey)
                .putString("user_id", userId)
                .putString("first_name", firstName)
                .putString("last_name", lastName)
                .putString("email", email)
                .putString("badge_count", badgeCount)
                .putString("avatar_url", avatarUrl)
                .putString("profile_image_url", profileImageUrl)
                .putBoolean("logged_in", loggedIn)
                .apply();
    }

    public String getSessionKey() {
        return prefs.getString("session_key", null);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getFirstName() {
        return prefs.getString("first_name", "");
    }

    public String getLastName() {
        return prefs.getString("last_name", "");
    }

    public String getAvatarUrl() {
        return prefs.getString("avatar_url", null);
    }

    public String getProfileImageUrl() {
        return prefs.getString("profile_image_url", null);
    }

    public String getBadgeCount() {
        return prefs.getString("badge_count", "0");
    }

    public int getTotalPoints() {
        return prefs.getInt("total_points", 0);
    }

    public void setTotalPoints(int totalPoints) {
        prefs.edit().putInt("total_points", totalPoints).apply();
    }

    public void setLoginType(int loginType) {
        prefs.edit().putInt("login_type", loginType).apply();
    }

    public void setLoginStatus(int loginStatus) {
        prefs.edit().putInt("login_status", loginStatus).apply();
    }
}
