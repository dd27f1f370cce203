/*
 * Starts StartPageActivity and checks that it reports an activation to LenderApiStub, then
 * finishes and opens LoginActivity, or MainActivity when the is_login preference is true.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /**
     * Reports are never cleared between tests, so callers compare against a count taken before the
     * activity starts.
     */
    private long activations() {
        return Lender.stub.reports.stream().filter(report -> report.startsWith("Stats.activate")).count();
    }

    private StartPageActivity startAndCountDown() throws InterruptedException {
        long activations = activations();
        StartPageActivity activity = Robolectric.setupActivity(StartPageActivity.class);
        // The wait needs a report beyond the earlier count, so one left by a previous test can't
        // end it.
        Lender.waitFor(() -> activations() > activations);
        // Two seconds of main-looper time let the activity's delayed switch run, after which it
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void reportsActivationThenOpensLoginOnAFreshStart() throws InterruptedException {
        StartPageActivity activity = startAndCountDown();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensMainOnceLoggedIn() throws InterruptedException {
        // Set before the activity starts so its choice of the next screen sees the logged-in flag.
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        StartPageActivity activity = startAndCountDown();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
