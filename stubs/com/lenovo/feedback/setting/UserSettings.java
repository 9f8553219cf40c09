// Stand-in for the feedback SDK's user settings: the contact the user gave, and this install's anonymous user id.
package com.lenovo.feedback.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UserSettings {
    private final SharedPreferences prefs;

    private UserSettings(Context context) {
        prefs = context.getSharedPreferences("fb_user", Context.MODE_PRIVATE);
    }

    public static UserSettings getInstance(Context context) {
        return new UserSettings(context);
    }

    /** Made once per install: the server lists one's own feedback by it. */
    public String getUserId() {
        if (!prefs.contains("userId")) {
            prefs.edit().putString("userId", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("userId", null);
    }

    /** No sign-in here: the account is the anonymous user id. */
    public String getAccount() {
        return getUserId();
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getQQ() {
        return prefs.getString("qq", "");
    }

    public void setContact(String userName, String phone, String email, String qq) {
        prefs.edit().putString("userName", userName).putString("phone", phone).putString("email", email).putString("qq", qq).apply();
    }

    public boolean isInfoTipShown() {
        return prefs.getBoolean("infoTipShown", false);
    }

    public void markInfoTipShown() {
        prefs.edit().putBoolean("infoTipShown", true).apply();
    }
}
