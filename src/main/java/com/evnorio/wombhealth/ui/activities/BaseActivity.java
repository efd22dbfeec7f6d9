/*
 * Shared parent for the app's activities that adds slide animations to every startActivity call
 * and back press. It also offers helpers for a titled list dialog, a runtime permission check and
 * a session-expired flow. The session-expired flow resets shared flags and preferences,
 * disconnects the application's socket and sends the user to sign-in. Subclasses call
 * overridePendingTransitionExit after finish() to get the same exit slide as a back press.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.GetBuilderClick;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after every launch from a subclass, so callers get the enter slide without asking;
        // a later overridePendingTransition call replaces it.
        overridePendingTransitionEnter();
    }

    /**
     * Overrides the pending Activity transition by performing the "Enter" animation.
     */
    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animation.
     */
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide applies to the transition of the activity now finishing.
        overridePendingTransitionExit();
    }

    protected void showAlert(final String[] items, String title, GetBuilderClick getBuilderClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the callback, which gets the tapped index and its
                // label from the same array.
                dialog.dismiss();
                getBuilderClick.onItemSelected(which, items[which]);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected boolean isPermissionGranted(String permission) {
        boolean granted;
        // Below API 23 permissions are granted at install time, so those devices always report
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;

            } else {
                granted = false;
            }

        } else {
            granted = true;
        }

        return granted;
    }

    protected void displayUnauthorizedDialog() {
        // A static flag in AppConst, visible to any code that reads it after this point.
        AppConst.IS_LOGIN_SESSION_EXPIRED = true;

        PrefManager unreadMessagesCountPrefManager = new PrefManager(this, "pref_name_unread_badge_count");
        // Clears the unread-badge count preference file before the socket is disconnected.
        unreadMessagesCountPrefManager.clearInitializedPreference();

        PrefManager disconnectedByUserPrefManager = new PrefManager(this, "socket_disconnected_by_user");
        // Stores the disconnected-by-user flag before disconnectSocket runs.
        disconnectedByUserPrefManager.setIsSocketDisconnectedByUser(true);

        ((WombApplication) getApplication()).disconnectSocket();
        WombApplication.showCustomOneButtonDialog(this,
                "Your login session has expired.",
                "Please login again.",
                getString(R.string.ok),
                false, new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {
                        AppConst.IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN = false;
                        AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = true;
                        Intent intent = new Intent(BaseActivity.this, SignInPasscodeActivity.class);
                        intent.putExtra("hide_sign_in_passcode_back_button", true);
                        intent.putExtra("disable_back_press", true);
                        // This goes through the overridden startActivity, which applies the enter
                        // slide; the fade call on the next line then replaces it.
                        startActivity(intent);
                        BaseActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
    }
}
