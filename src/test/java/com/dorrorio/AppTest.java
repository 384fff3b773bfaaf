package com.dorrorio;

import android.os.Looper;

import com.dorrorio.clips.ApiClient;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the server stand-in once and points the app's API and the
 * feedback SDK at it before the Application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    /**
     * Runs before Robolectric creates the Application, whose ApiClient reads the base URL.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        if (server != null) {
            return;
        }
        server = ApiServer.start(0);
        System.setProperty("dorrorio.api.url", server.url());
        System.setProperty("talralio.api.url", server.url());
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /**
     * An answer still on its way when a test ends would be handled in the next test, where it
     * would act on that test's singletons (a closed screen's feed clearing the player's registry,
     * say): each test takes its own answers.
     */
    @After
    public void finishCalls() {
        waitFor("the calls on their way", AppTest::noCallsInFlight);
    }

    /**
     * Runs the main looper, letting its clock follow real time, until the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when no call of the app's ApiClient is on its way: each answer is then posted to the
     * main looper, which waitFor runs before it returns.
     */
    protected static boolean noCallsInFlight() {
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getField(ApiClient.getInstance(), "client")).getDispatcher();
        return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0;
    }
}
