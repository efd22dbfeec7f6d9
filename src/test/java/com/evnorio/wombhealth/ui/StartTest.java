/*
 * Robolectric tests that start the app through AppStart with fresh app data and check what it
 * shows. The first expects the onboarding screen and three notification channels. The second
 * checks the four onboarding pages and the text of one page, then that the login and sign-up
 * buttons each lead to their own screen.
 */
package com.evnorio.wombhealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.OnBoardingActivity;
import com.evnorio.wombhealth.ui.activities.PhoneVerificationActivity;
import com.evnorio.wombhealth.ui.activities.SignInVerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch routing and onboarding, from the app's start with fresh app data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchWithoutSessionCreatesChannelsAndOpensOnboarding() {
        Activity shown = AppStart.launch();

        assertTrue(shown instanceof OnBoardingActivity);
        // The channels are read through the shown activity's own NotificationManager.
        NotificationManager notifications = (NotificationManager) shown.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, notifications.getNotificationChannels().size());
    }

    @Test
    public void onboardingPagesThenLoginAndSignUpOpenTheirScreens() {
        Activity onboarding = AppStart.launch();
        ViewPager pager = onboarding.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // One dot per page, so the dot count must match the adapter's four pages.
        assertEquals(4, ((LinearLayout) onboarding.findViewById(R.id.dots_layout)).getChildCount());
        // Pager indexes start at zero, so index 2 is the third page, which is why its text is the
        // one asserted.
        pager.setCurrentItem(2);
        assertTrue(AppStart.screen(onboarding).contains(onboarding.getString(R.string.onboarding_screen_three_text)));

        onboarding.findViewById(R.id.login_btn).performClick();
        assertTrue(AppStart.follow(onboarding) instanceof SignInVerifyPhoneActivity);

        onboarding.findViewById(R.id.sign_up_btn).performClick();
        assertTrue(AppStart.follow(onboarding) instanceof PhoneVerificationActivity);
    }
}
