/*
 * Smoke run of app start: opens the launcher activity against LenderApiStub, waits for its first
 * report, moves the clock past the countdown and prints which activity it launched.
 */
package com.garroto.loan.sekolah;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garroto.loan.sekolah.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start: opens the launcher screen through MyApp with the lender API stand-in,
 * lets its countdown run and prints the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws InterruptedException {
        // Reading Lender.stub first runs Lender's static setup, which sets lender.api before the
        // activity posts anything.
        System.out.println("lender API stand-in at " + Lender.stub.url());
        StartPageActivity start = Robolectric.setupActivity(StartPageActivity.class);
        Lender.waitFor(() -> !Lender.stub.reports.isEmpty());
        // Advances the main looper's clock by two seconds so delayed tasks such as the countdown
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        String screen = next.getComponent().getClassName();
        System.out.println(start.getApplication().getClass().getSimpleName() + " started StartPageActivity; after its countdown"
                + " the app shows " + screen.substring(screen.lastIndexOf('.') + 1));
    }
}
