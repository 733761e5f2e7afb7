package com.beldania.repeater;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldania.repeater.app.PlayerApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Each test runs against its own API stand-in on 127.0.0.1, which the app's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected PlayerApp app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, "1.0", new File("stubs/library"));
        app = (PlayerApp) RuntimeEnvironment.getApplication();
        AppConfig.getAppConfig(app).set(AppConfig.SERVER, "127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper in short sleeps until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
