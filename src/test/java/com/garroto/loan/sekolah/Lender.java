/*
 * Test helper shared by all tests: the stub and its lender.api property are set once when the
 * class loads, and the helpers drive the main looper while OkHttp threads finish.
 */
package com.garroto.loan.sekolah;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import lender.LenderApiStub;

/**
 * Starts the lender API stand-in once and points the app's requests at it.
 */
public final class Lender {
    public static final LenderApiStub stub = start();

    private static LenderApiStub start() {
        try {
            LenderApiStub stub = new LenderApiStub("stubs/lender-data.json");
            System.setProperty("lender.api", stub.url());
            return stub;
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so the IOException is wrapped.
            throw new UncheckedIOException(e);
        }
    }

    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked; the navigation button is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Lets the main looper run until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give ten seconds; each idle runs the tasks HttpClient has posted to
        // the main looper by then.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
