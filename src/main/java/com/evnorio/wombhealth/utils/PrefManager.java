package com.evnorio.wombhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file picked by the caller. Every file uses the same key names, so a
 * value can only be read back through a manager opened on the file it was written to.
 */
public class PrefManager
{

    /**
     * The editor is created once and reused for every write. Each setter commits straight away, so
     * no write is left pending between calls.
     */
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // shared pref mode
    int PRIVATE_MODE = 0;

    // pref name
    public static final String PREF_NAME_WOMB_NUMBER = "pref_womb_number";
    /**
     * The PREF_NAME_* values are file names, not keys; pass one to the constructor to choose which
     * file this instance reads and writes.
     */
    public static final String PREF_NAME_WOMB_PASSCODE = "pref_womb_passcode";
    public static final String PREF_NAME_UNREAD_BADGE_COUNT = "pref_name_unread_badge_count";
    public static final String PREF_NAME_COUNTRY_ISO = "pref_name_country_iso";
    public static final String PREF_NAME_SUCCESSFUL_INITIAL_LOGIN = "pref_successful_initial_login";

    public static final String PREF_NAME_SOCKET_DISCONNECTED_BY_USER = "socket_disconnected_by_user";

    // Pref file for the Tap-Hold-Display functionality in Chat Screen
    public static final String PREF_NAME_CHAT_SCREEN_TAP_HOLD_DISPLAY = "pref_name_chat_screen_tap_hold_display";

    public static final String PREF_NAME_FINGERPRINT_AUTH_STATUS = "pref_fingerprint_auth_status";

    // Pref file for the subscription plan expiry date
    public static final String PREF_NAME_SUBS_EXPIRY_DATE = "pref_name_subs_expiry_date";

    // Pref file for the never ask again checkbox in subscription dialog
    public static final String PREF_NAME_PARTNER_SPONSOR_PLAN_DIALOG_STATUS = "pref_name_linked_partner_subscription_message_dialog_status";

    // Keys
    private static final String ECTD_NUMBER = "ectdNumber";

    private static final String ECTD_PASSCODE = "ectdPasscode";

    /**
     * The passcode and its IV are stored under separate keys, each in its own commit. A reader
     * that needs both must handle one being present while the other is still "".
     */
    private static final String ECTD_PASSCODE_IV = "ectdPasscodeIV";

    private static final String UN_READ_BADGE_COUNT = "unReadBadgeCount";

    private static final String USER_COUNTRY_ISO = "userCountryIso";

    private static final String IS_FINGERPRINT_LOCK_ENABLED = "isFingerprintLockEnabled";

    private static final String IS_LOGGED_IN_ONCE = "isLoggedInOnce";

    private static final String IS_SOCKET_DISCONNECTED_BY_USER = "isSocketDisconnectedByUser";

    private static final String SUBSCRIPTION_EXPIRY_DATE = "subscriptionExpiryDate";

    private static final String DONT_SHOW_ME_SUBSCRIPTION_MESSAGE_DIALOG_FLAG = "dontShowMeSubscriptionMessageDialogFlag";

    private static final String IS_CHAT_SCREEN_TAP_HOLD_DISPLAY_REQUIRED = "isChatScreenTapHoldDisplayRequired";

    public PrefManager(Context context, String prefName)
    {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(prefName, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Save user API number in shared pref.
     *
     * @param number -> ECTD number
     */

    public void saveNumber(String number)
    {
        editor.putString(ECTD_NUMBER, number);
        // commit() writes synchronously and returns whether it succeeded; that result is dropped
        // here. A following getNumber() sees the new value.
        editor.commit();
    }

    /**
     * Retrieves user API number from shared pref.
     *
     * @return -> ECTD number
     */

    public String getNumber()
    {
        // Returns "" when nothing was saved, which looks the same as a saved empty string.
        return pref.getString(ECTD_NUMBER, "");
    }

    /**
     * Maintain the application first successful login status
     *
     * @param isLoggedIn -> whether user logged in successfully or not first time
     */

    public void setFirstTimeAppLoggedInStatus(boolean isLoggedIn)
    {
        editor.putBoolean(IS_LOGGED_IN_ONCE, isLoggedIn);
        editor.commit();
    }

    /**
     * Retrieves whether the user has logged in successfully once
     *
     * @return -> flag's value : "isLoggedInOnce"
     */
    public boolean isLoggedInOnce()
    {
        return pref.getBoolean(IS_LOGGED_IN_ONCE, false);
    }

    /**
     * Saves users' passcode in shared pref.
     *
     * @param passcode -> user passcode
     */
    public void savePasscode(String passcode)
    {
        editor.putString(ECTD_PASSCODE, passcode);
        editor.commit();
    }

    /**
     * Saves user passcode initialization vector in shared pref.
     *
     * @param passcodeIV -> passcode IV
     */
    public void savePasscodeIV(String passcodeIV)
    {
        editor.putString(ECTD_PASSCODE_IV, passcodeIV);
        editor.commit();
    }

    /**
     * Retrieves user pass_code.
     *
     * @return -> pass_code
     */

    public String getPasscode()
    {
        return pref.getString(ECTD_PASSCODE, "");
    }

    /**
     * Retrieves user initialization vector pass_code.
     *
     * @return -> pass_code IV
     */

    public String getPasscodeIV()
    {
        // Returns "" when no IV was saved, even if a passcode was.
        return pref.getString(ECTD_PASSCODE_IV, "");
    }

    /**
     * Set finger print authentication enable/disable status.
     *
     * @param isFingerprintAuthenticationLockEnabled -> whether enabled or disabled
     */
    public void setFingerprintAuthStatus(boolean isFingerprintAuthenticationLockEnabled)
    {
        editor.putBoolean(IS_FINGERPRINT_LOCK_ENABLED, isFingerprintAuthenticationLockEnabled);
        editor.commit();
    }

    /**
     * Retrieves finger print authentication enable/disable status
     *
     * @return -> whether fp auth is enabled or not.
     */
    public boolean isFingerprintLockEnabled()
    {
        return pref.getBoolean(IS_FINGERPRINT_LOCK_ENABLED, false);
    }

    /**
     * Set user country iso code.
     *
     * @param countryIso -> USA, PAK, GBR
     */
    public void setUserCountryIso(String countryIso)
    {
        editor.putString(USER_COUNTRY_ISO, countryIso);
        editor.commit();
    }

    /**
     * Retrieves user country iso code
     *
     * @return -> USA, PAK, GBR
     */

    public String getUserCountryIso()
    {
        // Stored exactly as given; no format or length is checked, and it returns "" when unset.
        return pref.getString(USER_COUNTRY_ISO, "");
    }

    /**
     * Sets whether the socket connection was disconnected by the user
     *
     * @param isSocketDisconnectedByUser -> store socket status
     */
    public void setIsSocketDisconnectedByUser(boolean isSocketDisconnectedByUser)
    {
        editor.putBoolean(IS_SOCKET_DISCONNECTED_BY_USER, isSocketDisconnectedByUser);
        editor.commit();
    }

    /**
     * Return the socket connection whether manually disconnected by user or not
     *
     * @return -> socket status
     */
    public boolean isSocketDisconnectedByUser()
    {
        return pref.getBoolean(IS_SOCKET_DISCONNECTED_BY_USER, false);
    }


    /**
     * Saves unread messages count to retrieve in future.
     *
     * @param unReadBadgeCount -> unread messages count
     */
    public void setUnReadBadgeCount(int unReadBadgeCount)
    {
        // Stores the given int as it is; zero and negative values are accepted.
        editor.putInt(UN_READ_BADGE_COUNT, unReadBadgeCount);
        editor.commit();
    }

    /**
     * Retrieves unread badge count
     *
     * @return -> unread messages count
     */
    public int getUnReadBadgeCount()
    {
        // Returns 0 when no count was ever saved.
        return pref.getInt(UN_READ_BADGE_COUNT, 0);
    }


    /**
     * Saves subscription plan expiry date
     *
     * @param subscriptionExpiryDate -> saves plan expiry date
     */
    public void setSubscriptionExpiryDate(String subscriptionExpiryDate)
    {
        // Stored verbatim as text; no date format is enforced here. The getter returns "" when
        // unset.
        editor.putString(SUBSCRIPTION_EXPIRY_DATE, subscriptionExpiryDate);
        editor.commit();
    }

    /**
     * Retrieves and returns subscription plan expiry date
     *
     * @return -> subscription plan expiry date
     */
    public String getSubscriptionExpiryDate()
    {
        return pref.getString(SUBSCRIPTION_EXPIRY_DATE, "");
    }

    /**
     * Saves Flag status if user check-in never ask again checkbox in subscription dialog for partner/sponsor plan
     *
     * @param dontShowMeSubscriptionMessageDialogFlag -> true if user want ignore future reminded of subscription dialog
     */
    public void setDontShowMeSubscriptionMessageDialogFlag(boolean dontShowMeSubscriptionMessageDialogFlag)
    {
        editor.putBoolean(DONT_SHOW_ME_SUBSCRIPTION_MESSAGE_DIALOG_FLAG, dontShowMeSubscriptionMessageDialogFlag);
        editor.commit();
    }

    /**
     * Retrieves Flag status if user check-in never ask again checkbox in subscription dialog for partner/sponsor plan
     *
     * @return -> Status of Flag containing user permission or ignorance for future usage of subscription dialog
     */
    public boolean getDontShowMeSubscriptionMessageDialogFlag()
    {
        return pref.getBoolean(DONT_SHOW_ME_SUBSCRIPTION_MESSAGE_DIALOG_FLAG, false);
    }

    /**
     * Set tap hold display of message(Sent On) at chat screen required/not-required
     *
     * @param isChatScreenTapHoldDisplayRequired -> true if user require to show tap hold display of sent on date else false
     */
    public void setIsChatScreenTapHoldDisplayRequired(boolean isChatScreenTapHoldDisplayRequired)
    {
        editor.putBoolean(IS_CHAT_SCREEN_TAP_HOLD_DISPLAY_REQUIRED, isChatScreenTapHoldDisplayRequired);
        editor.commit();
    }

    /**
     * Get tap hold display of message(Sent On) at chat screen required/not-required
     *
     * @return -> Status of Flag containing user permission of showing tap hold view for sent on date in chat screen
     */
    public boolean isChatScreenTapHoldDisplayRequired()
    {
        // Defaults to true, unlike every other flag here, so a new or cleared file shows the
        // sent-on display until it is turned off.
        return pref.getBoolean(IS_CHAT_SCREEN_TAP_HOLD_DISPLAY_REQUIRED, true);
    }


    /**
     * Clear all shared preference.
     */
    public void clearInitializedPreference()
    {
        // Clears only the file this instance was opened on. The other PREF_NAME_* files and
        // SessionManager's file keep their values. SharedPreferences applies clear() before any
        // puts in the same commit.
        editor.clear().commit();
    }
}
