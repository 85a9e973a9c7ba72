/*
 * Wraps one boolean under the key LoggedIn in the default preferences file, reading false until
 * setLoggedIn has stored a value.
 */
package com.torbetia.glowtictactoeglow;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Remembers in the app's preferences whether the app has been started before.
 */
public class LogInStatusCheck {
    SharedPreferences sp;

    public LogInStatusCheck(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isLoggedIn() {
        return sp.getBoolean("LoggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        sp.edit().putBoolean("LoggedIn", loggedIn).apply();
    }
}
