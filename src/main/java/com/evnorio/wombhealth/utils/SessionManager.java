package com.evnorio.wombhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session state lives in a fixed file of its own, apart from PrefManager's files, so clearing a
 * PrefManager file leaves it untouched.
 */
public class SessionManager
{

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "WombSessionPref";

    // All Shared Preferences Keys
    private static final String IS_LOGGED_IN = "IsLoggedIn";

    // Pre Sign Up
    private static final String IS_PRE_SIGN_UP_SUCCESSFULLY = "IsPreSignUpSuccessfully";

    /**
     * Same string as AppConst.KEY_TOKEN, but it is a separate constant; changing one does not
     * change the other.
     */
    public static final String KEY_TOKEN = "token";

    public static final String ZONE = "zone";

    public static final String KEY_USER_ID = "userId";

    // Constructor
    public SessionManager(Context context)
    {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create pre sign up session
     */
    public void createPreSignUpSession(String token)
    {
        // Storing login value as FALSE
        editor.putBoolean(IS_LOGGED_IN, false);

        // Storing token in pref
        editor.putString(KEY_TOKEN, token);

        // All three values are written by the single commit below, so they are persisted together.
        editor.putBoolean(IS_PRE_SIGN_UP_SUCCESSFULLY, true);

        // commit changes
        editor.commit();
    }

    /**
     * Create login session
     */
    public void createUserLoginSession(String token, String id, String zone)
    {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGGED_IN, true);

        // Storing token in pref
        editor.putString(KEY_TOKEN, token);

        // Pre-sign-up and passcode-change sessions never write id or zone, so values from an
        // earlier login stay in place.
        editor.putString(KEY_USER_ID, id);

        editor.putString(ZONE, zone);

        // commit changes
        editor.commit();
    }

    /**
     * Create login session
     */
    public void createNewSessionAfterPassCodeChange(String token)
    {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGGED_IN, true);

        // Storing token in pref
        editor.putString(KEY_TOKEN, token);

        // commit changes
        editor.commit();
    }

    /**
     * Clear session details
     */
    public void signOutUser()
    {

        // Storing login value as FALSE
        editor.putBoolean(IS_LOGGED_IN, false);

        // Clearing token in pref
        editor.putString(KEY_TOKEN, "");

        // commit changes
        editor.commit();
    }

    /**
     * Get check login status.
     */
    public boolean isUserLoggedIn()
    {
        return pref.getBoolean(IS_LOGGED_IN, false);
    }

    /**
     * Gets user access token from session.
     *
     * @return -> access token value.
     */
    public String getUserAccessToken()
    {
        // Returns "" both when no token was ever set and after signOutUser, which writes "" rather
        // than removing the key.
        return pref.getString(KEY_TOKEN, "");
    }

    /**
     * Gets user zone from session.
     *
     * @return -> zone value.
     */
    public String getZone()
    {
        return pref.getString(ZONE, "");
    }

    /**
     * Get PreSignUpSuccessfully status.
     */
    public boolean isPreSignUpSuccessfully()
    {
        // Nothing here resets this flag, so it stays true after signOutUser and after a later
        // login.
        return pref.getBoolean(IS_PRE_SIGN_UP_SUCCESSFULLY, false);
    }

    /**
     * Gets user id from session.
     *
     * @return -> user id value.
     */
    public String getUserId()
    {
        return pref.getString(KEY_USER_ID, "");
    }
}
