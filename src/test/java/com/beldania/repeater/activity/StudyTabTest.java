/*
 * Robolectric tests of the study tab's screens: local media, favourites, recently played and my
 * recordings. MediaIndex is a content provider that keeps audio and video rows in an in-memory
 * SQLite database. mediaFile writes a file to external storage and gives ShadowMediaPlayer its
 * duration, so screens that query MediaStore and play files see both. openFromStudyTab waits for
 * the startup copy, taps a row on the main screen's study tab and builds the screen that tap
 * started. list, click and assertPlays idle the looper, tap a row and check the PlayerActivity
 * intent that follows.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Words;
import com.beldania.repeater.model.WordsFav;
import com.beldania.repeater.player.PlayerRulesTest;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.MusicUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudyTabTest extends AppTestBase {

    /** MediaStore's index as the host keeps it: the audio and video files found on the storage. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Created in onCreate. Each Uri's second path segment names the table, so audio and video
         * content Uris map to the two tables made there.
         */
        private SQLiteDatabase db;

        /**
         * Inserts through the content resolver, so the row reaches the registered provider. The
         * title drops the last extension (song.mp3 gives song), the title key is the lower-cased
         * name, and every file gets a duration of 60000 ms.
         */
        public static void add(Uri table, File file, int isMusic) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceAll("\\.\\w+$", ""));
            values.put(MediaStore.Audio.Media.TITLE_KEY, file.getName().toLowerCase());
            values.put(MediaStore.MediaColumns.DURATION, 60000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
            PlayerApp.getInstance().getContentResolver().insert(table, values);
        }

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"audio", "video"}) {
                db.execSQL("create table " + table + "(_data, _display_name, title, title_key,"
                        + " duration integer, is_music integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the table, projection, selection, arguments and order are passed on; grouping
            // is never applied.
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended.
            return Uri.withAppendedPath(uri, "" + db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static File mediaFile(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // 64 zero bytes make the file non-empty; for the player, the duration comes from the media
        // info registered below.
        out.write(new byte[64]);
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file;
    }

    private static <T extends Activity> T openFromStudyTab(int row, Class<T> screen) throws Exception {
        // The startup copy is finished before the main screen is built.
        StartupTest.waitForStartCopy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_study).performClick();
        // Lets the tab switch finish before the row inside it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return open(shadowOf(main).getNextStartedActivity(), screen);
    }

    /**
     * Checks that the intent targets the expected screen, then builds that screen from it so its
     * extras are read.
     */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Idles first so that adapters filled by posted work are in place before the list is read.
     */
    private static ListView list(BaseActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(id);
    }

    /**
     * Returns the next start recorded for activity, or null if the tap started nothing.
     */
    private static Intent click(BaseActivity activity, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The player intent carries the whole list and the tapped index; the path at that index must
     * be the expected file.
     */
    private static void assertPlays(Intent intent, String path, int index) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("musicIndex", -1));
        List<ResourceMusic> musics = (List<ResourceMusic>) intent.getSerializableExtra("musicList");
        assertEquals(path, musics.get(index).getPath());
    }

    @Test
    public void localFilesShowMediaFoldersTheirFilesAndAllFilesAndPlayOne() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        File song = mediaFile("Music/song.mp3");
        // notes.txt sits in Music but is never indexed, and Music must still list just one file.
        mediaFile("Music/notes.txt");
        File clip = mediaFile("Movies/clip.mp4");
        // more.WAV is not indexed and has an upper-case extension, yet the Recordings folder lists
        // both wav files.
        File talk = PlayerRulesTest.writeWav(mediaFile("Recordings/talk.wav"), 2000);
        PlayerRulesTest.writeWav(mediaFile("Recordings/more.WAV"), 2000);
        MediaIndex.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, 1);
        MediaIndex.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, talk, 1);
        MediaIndex.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 0);

        StudyLocalActivity local = openFromStudyTab(R.id.resource_local, StudyLocalActivity.class);
        ListView folders = list(local, R.id.list_view);
        // Music, Recordings and Movies each hold one indexed file: Music is row 0 and Recordings
        // row 1.
        assertEquals(3, folders.getCount());
        Intent intent = click(local, folders, 0);
        assertEquals(song.getParent(), intent.getStringExtra("localPath"));

        BaseFragmentActivity folder = open(intent, BaseFragmentActivity.class);
        assertEquals("Music", folder.getBarTitle());
        ListView files = list(folder, R.id.list_view);
        assertEquals(1, files.getCount());
        assertPlays(click(folder, files, 0), song.getAbsolutePath(), 0);
        // a folder listed for its wav recordings opens with both, and one plays
        folder = open(click(local, folders, 1), BaseFragmentActivity.class);
        files = list(folder, R.id.list_view);
        assertEquals(2, files.getCount());
        PlayerActivity player = open(click(folder, files, 0), PlayerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", ((TextView) player.findViewById(R.id.max_time)).getText().toString());

        // The second tab lists every indexed file across the folders (song, talk and clip), with
        // clip at position 2.
        local.findViewById(R.id.tab_second).performClick();
        ListView all = list(local, R.id.list_view);
        assertEquals(3, all.getCount());
        assertPlays(click(local, all, 2), clip.getAbsolutePath(), 2);
    }

    @Test
    public void favouritesPlayTheirClipHighlightedAndALongPressDeletes() throws Exception {
        File file = mediaFile("Music/talk.mp3");
        ResourceMusic music = new ResourceMusic();
        music.setName("talk.mp3");
        music.setPath(file.getAbsolutePath());
        DatabaseHelper db = app.getDbHelper();
        // Two favourite lines of one track, 1000–5000 ms and 5000–9000 ms; the list must show
        // three rows for them.
        db.insertData(db.getWritableDatabase(), music, new Words("1", 1000, 5000), "How are you", "你好吗");
        db.insertData(db.getWritableDatabase(), music, new Words("2", 5000, 9000), "Fine", "很好");

        MusicFavActivity fav = openFromStudyTab(R.id.resource_fav, MusicFavActivity.class);
        ListView lines = list(fav, android.R.id.list);
        assertEquals(3, lines.getCount());
        lines.performItemClick(null, 0, 0);
        // Two seconds after the tap, playback has reached at least 1000 ms, the line's start, and
        // the tapped line's English text carries one colour span.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertTrue(fav.player.isPlaying());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(fav.player).getDataSource());
        assertTrue(fav.player.getCurrentPosition() >= 1000);
        CharSequence english = ((TextView) lines.getChildAt(0).findViewById(R.id.english_list)).getText();
        assertEquals(1, ((Spanned) english).getSpans(0, english.length(), ForegroundColorSpan.class).length);
        // Six seconds after a start at 1000 ms is past the line's end at 5000 ms, so playback must
        // have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        assertFalse(fav.player.isPlaying());
        // tapped again after its end, the clip plays again
        lines.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertTrue(fav.player.isPlaying());

        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lines.getCount());
        List<WordsFav> left = MusicUtils.getMusicFromDbHelper(db);
        assertEquals(1, left.size());
        assertEquals("Fine", left.get(0).getEn());
    }

    @Test
    public void closedFavouritesAndMyRecordingLeaveNoTickOrPlayer() throws Exception {
        mediaFile("Understand/Record/record.amr");
        ActivityController<StudyMyRecordActivity> mine = Robolectric.buildActivity(StudyMyRecordActivity.class).setup();
        list(mine.get(), R.id.list_view).performItemClick(null, 0, 0);
        MediaPlayer player = mine.get().recordPlayer;
        mine.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Robolectric.buildActivity(MusicFavActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void recentlyPlayedListsNewestFirstAndPlaysTheListFromTheTappedOne() throws Exception {
        DatabaseHelper db = app.getDbHelper();
        // a.mp3 is added twice; the list must hold it once, at the top, because its second add is
        // the newest.
        String[] paths = {"/sdcard/a.mp3", "/sdcard/b.mp3", "/sdcard/a.mp3"};
        for (String path : paths) {
            ResourceMusic music = new ResourceMusic();
            music.setName(new File(path).getName());
            music.setPath(path);
            db.addRecentlyMusic(music, 1);
            Thread.sleep(5);
        }
        StudyRecentlyMusicActivity recent = openFromStudyTab(R.id.resource_recently,
                StudyRecentlyMusicActivity.class);
        ListView list = list(recent, R.id.list_view);
        assertEquals(2, list.getCount());
        assertEquals("a.mp3", ((ResourceMusic) list.getItemAtPosition(0)).getName());
        // Tapping b.mp3 at position 1 plays the whole recent list from index 1.
        assertPlays(click(recent, list, 1), "/sdcard/b.mp3", 1);
    }

    @Test
    public void myRecordingPlaysStopsAndIsDeletedFromItsMenu() throws Exception {
        // The recording is created under Understand/Record on external storage; this test
        // registers no media index.
        File record = mediaFile("Understand/Record/record.amr");
        StudyMyRecordActivity mine = openFromStudyTab(R.id.resource_record, StudyMyRecordActivity.class);
        ListView list = list(mine, R.id.list_view);
        assertEquals(1, list.getCount());
        assertEquals("record.amr", ((ResourceMusic) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.recordPlayer.isPlaying());
        // A second tap while playing stops playback and clears recordPlayer.
        list.performItemClick(null, 0, 0);
        assertNull(mine.recordPlayer);
        // played to its end and tapped again, the last player is released for the new one
        list.performItemClick(null, 0, 0);
        MediaPlayer first = mine.recordPlayer;
        // 61 s is longer than the 60 s registered by mediaFile, so playback has ended before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        list.performItemClick(null, 0, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Menu item id 1 deletes the recording file and empties the list.
        mine.onContextItemSelected(new RoboMenuItem(1));
        assertFalse(record.exists());
        assertEquals(0, list.getCount());
    }
}
