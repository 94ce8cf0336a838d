package com.jalmeto.tust;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;

/**
 * Base of the app's tests: the replacement server runs on this machine as the JVM's HTTP proxy, with
 * its seed data restored before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        ReplacementServer.start();
    }

    @Before
    public void resetServer() throws IOException {
        ReplacementServer.reset();
    }

    /**
     * Runs the main looper, its clock moving on with real time, until cond holds as background requests
     * answer; fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
