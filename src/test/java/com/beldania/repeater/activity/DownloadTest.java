/*
 * Follows the online library's download and play paths against the local server that AppTestBase
 * runs. openTracks opens the first folder's track list. From there a download first needs a
 * logged-in user and then an answer to the mobile-data question, which answer clicks from a
 * background thread. Next comes the folder picker, which queues a DownloadManager request. The
 * test then plays the finished transfer itself and lets DownloadService file the track. logIn
 * writes the properties a login leaves behind, and register gets a real user from the server's
 * member API.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.service.DownloadService;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.web.WebRequest.ResourceWebRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTest extends AppTestBase {

    @Test
    public void downloadsATrackIntoMyFolderAfterLoginAndTheMobileDataQuestion() throws Exception {
        // Builds its own MainActivity and track list, waiting until both lists hold their two
        // rows.
        ResourceListActivity tracks = openTracks();
        // logged out: asked to log in
        clickDownload(tracks, 0);
        assertEquals("请登录后下载!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(tracks).getNextStartedActivity().getComponent().getClassName());

        // logged in, on mobile data: cancelling the question stops, OK goes on to the folder picker
        logIn(register("13800000001"));
        // The poller must be running before the click, because the question dialog keeps the main
        // thread busy until a click posted from another thread ends it.
        AtomicBoolean answered = answer(DialogInterface.BUTTON_NEGATIVE);
        clickDownload(tracks, 0);
        // The poller sets the flag only after clicking, so this wait ends once the dialog has been
        // answered.
        waitFor(isSet(answered));
        // Cancelling starts nothing, so no folder picker is queued.
        assertNull(shadowOf(tracks).getNextStartedActivity());
        answered = answer(DialogInterface.BUTTON_POSITIVE);
        clickDownload(tracks, 0);
        waitFor(isSet(answered));
        Intent pick = shadowOf(tracks).getNextStartedActivity();
        assertEquals(StudyMyActivityB.class.getName(), pick.getComponent().getClassName());

        // the picked folder files the track and the download is queued to the stand-in's getResource
        StudyMyActivityB picker = Robolectric.buildActivity(StudyMyActivityB.class, pick).setup().get();
        ListView dirs = (ListView) picker.findViewById(R.id.list_view);
        // Row 1 is read before the click so that the folder's id is known when its track list is
        // checked later.
        MyDir dir = (MyDir) dirs.getItemAtPosition(1);
        dirs.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        DatabaseHelper dao = app.getDbHelper();
        // After a folder is picked and before the transfer completes, the track sits in the list
        // returned by getMyMusicList() with no folder argument; its id is also the DownloadManager
        // request id.
        ResourceMusic queued = dao.getMyMusicList().get(0);
        assertEquals("01 人之初", queued.getName());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(queued.getId());
        Uri uri = shadowOf(request).getUri();
        assertEquals("127.0.0.1:" + server.getPort(), uri.getEncodedAuthority());
        assertEquals("/repeter/api/resource/getResource", uri.getPath());
        // The server path uses backslashes and starts at the library root, while the destination
        // below uses forward slashes under the resource dir.
        assertEquals("\\三字经\\01 人之初.mp3", uri.getQueryParameter("path"));
        File file = new File(FileUtils.getResourceDir() + "/三字经/01 人之初.mp3");
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());

        // the host carries out the transfer and reports it done; the service marks the row done
        byte[] bytes = read(new URL(uri.toString()).openStream());
        assertArrayEquals(Files.readAllBytes(new File("stubs/library/三字经/01 人之初.mp3").toPath()), bytes);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Total size, bytes so far and status are what the service can read back from the shadowed
        // DownloadManager, so setting all three makes the download look complete.
        shadowOf(request).setTotalSize(bytes.length);
        shadowOf(request).setBytesSoFar(bytes.length);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The "startListen" action is the command under test; startCommand runs onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("action", "startListen"))
                .create().startCommand(0, 1);
        // The service's follow-up work is posted to the main looper, so it has to be run before
        // the database is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.getMyMusicList().isEmpty());
        // Index 3 holds the new track, so the picked folder already held three tracks before it.
        assertEquals("01 人之初", dao.getMyMusicList(dir.getId()).get(3).getName());

        // the track list now shows it downloaded
        Button down = downButton(openTracks(), 0);
        assertEquals("已下载", down.getText().toString());
        assertFalse(down.isEnabled());
    }

    @Test
    public void onWifiATrackPlaysAndDownloadsWithoutAQuestionUnlessTheServerRefuses() throws Exception {
        final ResourceListActivity tracks = openTracks();
        ListView list = (ListView) tracks.findViewById(R.id.list_view);
        // on mobile data a tapped track does not play
        list.performItemClick(null, 1, 1);
        assertEquals(tracks.getString(R.string.msg_play_not_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tracks).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switching the active network to a connected Wi-Fi network is all it takes for the same
        // tap to open the player.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(tracks).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("musicIndex", -1));

        // the server's download check refuses a user it does not know
        JsonObject stranger = new JsonObject();
        stranger.addProperty("code", "13900000000");
        logIn(stranger);
        clickDownload(tracks, 0);
        // The refusal comes back from the server later, so the test polls for its toast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先注册登录后再下载".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(tracks).getNextStartedActivity());

        logIn(register("13800000002"));
        // If a question were shown, the negative answer would stop the download and no picker
        // would start; the wait below would then time out.
        AtomicBoolean asked = answer(DialogInterface.BUTTON_NEGATIVE); // would cancel a question
        clickDownload(tracks, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(tracks).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(StudyMyActivityB.class.getName());
            }
        });
        // The flag is still false when no dialog ever appeared on Wi-Fi. Setting it true also ends
        // the poller thread's loop.
        assertFalse(asked.getAndSet(true));
    }

    @Test
    public void theDownloadScreenListsTheFoldersItIsSent() throws Exception {
        final MusicDownManageActivity screen = Robolectric.buildActivity(MusicDownManageActivity.class).setup().get();
        // The request is made here rather than by the screen itself, so the screen shows only the
        // folders the server sends back.
        new ResourceWebRequest(screen).getFolder(0L);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE;
            }
        });
        // The two folders come from the server; the progress bar hides once the list is shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }

    // The online tab's 三字经, a folder of tracks on the stand-in.
    private ResourceListActivity openTracks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView top = (ListView) main.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The online tab's list of top folders arrives from the server, so the test waits
                // until both rows are there before tapping row 0.
                return top.getAdapter().getCount() == 2;
            }
        });
        top.performItemClick(null, 0, 0);
        ResourceListActivity tracks = Robolectric.buildActivity(ResourceListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) tracks.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        return tracks;
    }

    /**
     * getView with a null convertView builds a new row from the adapter's current state rather
     * than reusing a row already on screen.
     */
    private static Button downButton(ResourceListActivity tracks, int position) {
        ListView list = (ListView) tracks.findViewById(R.id.list_view);
        return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.resource_down);
    }

    private static void clickDownload(ResourceListActivity tracks, int position) {
        downButton(tracks, position).performClick();
    }

    // As LoginActivity stores a logged-in user.
    private void logIn(JsonObject user) {
        // The code property is copied out of the user object, so a user without "code" fails here
        // with a NullPointerException.
        app.setProperty("user.json", user.toString());
        app.setProperty("user.code", user.get("code").getAsString());
        app.setLogin(true);
    }

    private JsonObject register(String phone) throws Exception {
        // The validation code is sent and then registered with the code the server last issued, so
        // the two requests must run in this order for a given phone.
        String base = "http://127.0.0.1:" + server.getPort() + "/repeter/api/member/";
        read(new URL(base + "SendValidationCode?requireExit=false&phone=" + phone).openStream());
        String json = new String(read(new URL(base + "UserRegister?password=abc123&phone=" + phone
                + "&validationCode=" + server.getLastValidationCode()).openStream()), "UTF-8");
        // Only the "obj" member of the reply is kept; that is the user object logIn stores.
        return new Gson().fromJson(json, JsonObject.class).getAsJsonObject("obj");
    }

    // showQuestion holds the main thread running the queue itself: another thread posts the click,
    // until the flag is set.
    private static AtomicBoolean answer(final int button) {
        final AtomicBoolean answered = new AtomicBoolean();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps posting attempts every 50 ms, because the dialog may not exist yet when
                // the thread starts.
                while (!answered.get()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                            // The flag is checked again on the main thread, because several posted
                            // runnables may be queued; only the first of them clicks.
                            if (dialog != null && dialog.isShowing() && !answered.get()) {
                                dialog.getButton(button).performClick();
                                answered.set(true);
                            }
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt ends polling without setting the flag.
                        return;
                    }
                }
            }
        }).start();
        return answered;
    }

    /**
     * Lets waitFor poll an AtomicBoolean set by another thread.
     */
    private static Callable<Boolean> isSet(final AtomicBoolean flag) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flag.get();
            }
        };
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop stops when read returns -1 at end of stream; it cannot return 0 here because
        // the buffer is never empty.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
