package com.evnorio.wombhealth.auth;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;

import org.junit.Test;

public class SignInTest extends BackendTest {

    @Test
    public void signInWithPhoneAndPasscodeOpensDashboard() {
        Activity shown = signIn(JORDAN, JORDAN_PIN);
        System.out.println(AppStart.screen(shown));
        assertTrue(shown instanceof DashboardActivity);
    }
}
