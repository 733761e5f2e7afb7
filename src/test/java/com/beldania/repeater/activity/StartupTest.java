/*
 * Robolectric tests of the app's startup and of leaving the main screen. Startup copies files in
 * the background, so waitForStartCopy polls for them by exact size, and other tests call it first.
 * The first test checks the resource folder, the image loader, the media scan broadcast and the
 * default courses, then runs onCreate again to show the courses are not added twice. The
 * back-press test installs a SecurityManager that refuses System.exit, so the leaving press shows
 * up as an exception instead of ending the test JVM.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;

public class StartupTest extends AppTestBase {

    /** Waits for PlayerApp.onCreate's background copy: the dictionary and the logo. */
    public static void waitForStartCopy() throws Exception {
        final FileUtils files = new FileUtils();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact lengths show each copy has finished, not just begun; a partly written file
                // fails the check and polling goes on.
                return new File(files.getDictionaryDir(), "dictionary.db").length() == 12288
                        && new File(files.getAppDir(), "logo_03.png").length() == 230;
            }
        });
    }

    @Test
    public void firstStartPreparesFoldersAndCopiesTheDefaultCoursesOnce() throws Exception {
        waitForStartCopy();
        assertTrue(new File(FileUtils.getResourceDir(), "英语").isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        boolean scanned = false;
        // Any one recorded broadcast with the scan-directory action is enough.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            scanned |= "android.intent.action.MEDIA_SCANNER_SCAN_DIR".equals(intent.getAction());
        }
        assertTrue(scanned);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertDefaultCourses();
        // a second start of the process: the app reads its settings again
        app.onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertDefaultCourses();
    }

    private void assertDefaultCourses() {
        DatabaseHelper db = app.getDbHelper();
        List<MyDir> dirs = db.getMyDirList();
        // Two folders in this order, three tracks in each; every track of the second folder must
        // have its mp3 and the matching lrc on disk.
        assertEquals(2, dirs.size());
        assertEquals("弟子规吟诵", dirs.get(0).getName());
        assertEquals("新概念英语", dirs.get(1).getName());
        List<ResourceMusic> first = db.getMyMusicList(dirs.get(0).getId());
        List<ResourceMusic> second = db.getMyMusicList(dirs.get(1).getId());
        assertEquals(3, first.size());
        assertEquals(3, second.size());
        assertEquals("01 总叙.mp3", first.get(0).getName());
        assertEquals("lesson 005.mp3", second.get(2).getName());
        for (ResourceMusic music : second) {
            assertTrue(new File(music.getPath()).isFile());
            assertTrue(new File(music.getPath().replace(".mp3", ".lrc")).isFile());
        }
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the process exit is refused here so that the test runner lives on
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // 2100 ms is past the two-second window, so this press counts as a first press again
            // and must not finish the screen.
            Thread.sleep(2100);
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            // Reached only if a press inside the window did not call System.exit.
            fail("the second press did not leave");
        } catch (SecurityException e) {
            assertTrue(activity.isFinishing());
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
    }
}
