package com.beldania.repeater;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;

import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.web.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import apiserver.ApiServer;

/**
 * Each test runs against its own API stand-in on 127.0.0.1, which the app's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected PlayerApp app;
    private Set<Thread> running;
    private ExecutorService asyncTasks = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        running = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // AsyncTasks (the text views' spell checker's too) run one at a time, as by default, on a thread of the test's
        AsyncTask.setDefaultExecutor(asyncTasks);
        server = ApiServer.start(0, "1.0", new File("stubs/library"));
        app = (PlayerApp) RuntimeEnvironment.getApplication();
        // FileUtils' static paths follow this test's storage before the app's start-up task sets them
        new FileUtils();
        AppConfig.getAppConfig(app).set(AppConfig.SERVER, "127.0.0.1:" + server.getPort());
    }

    /**
     * Ends the app's request queue, its thread pool and the AsyncTasks' thread, then waits for the threads that the
     * test started, so that none of them posts to the main looper while the next test is set up.
     */
    @After
    public void stopServer() throws Exception {
        VolleySingleton.getInstance(app).getRequestQueue().stop();
        app.getThreadPool().shutdown();
        asyncTasks.shutdown();
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        server.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread) && !thread.isDaemon() && !(thread instanceof HandlerThread)) {
                thread.join(10000);
                assertFalse(thread.getName() + " outlived its test", thread.isAlive());
            }
        }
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
