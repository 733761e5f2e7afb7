/*
 * Drives PlayerActivity by the main looper's clock on the default English course. Its line times
 * are 0, 1370, 2580 and 4910 ms, and the track is 6624 ms long. open starts the player with a
 * track list and index, records the controller so closePlayers can shut it down, and runs pending
 * work. play then moves time forward, with real sleeps so the player's replay thread can act. The
 * seek bar runs from 0 to 1000 over the track. Checks read the current row, the bar title, the
 * play button label and the seek bar, and expected values follow from those line times.
 */
package com.beldania.repeater.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.adapter.ListWordAdapter;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.widgets.HorizontalListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Map;

/**
 * The player on the default English course (lesson 001: lines from 0, 1370, 2580 and 4910 ms, 6.6 s long).
 * The libvlc stand-in plays by the host's clock, which play() moves on.
 */
public class PlayerActivityTest extends AppTestBase {

    /**
     * Every controller open creates, so each player can be shut down after the test even when an
     * assertion failed.
     */
    private ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closePlayers() {
        // stops the players, so that no replay thread goes on
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void defaultCourseShowsItsLinesAndTheCurrentOneFollowsThePlayingTime() throws Exception {
        PlayerActivity player = open(0);
        assertEquals(4, words(player).getCount());
        assertEquals("Good morning. ", line(player, 0, "english"));
        assertEquals("早上好。", line(player, 0, "chinese"));
        assertEquals("正常播放", player.getBarTitle());
        // 1600 ms falls between 1370 and 2580, so the current row is 1; the time shows whole
        // seconds, 00:01, and the length of 6624 ms shows as 00:06.
        play(1600);
        assertEquals(1, row(player));
        assertEquals("00:01", text(player, R.id.play_time));
        assertEquals("00:06", text(player, R.id.max_time));
        // 2800 ms in total is past 2580, so the current row moves to 2.
        play(1200);
        assertEquals(2, row(player));
        assertEquals("lesson 001.mp3", app.getDbHelper().getRecentMusicList().get(0).getName());
    }

    @Test
    public void pauseSeekNextLineNextTrackAndSpeedAct() throws Exception {
        PlayerActivity player = open(0);
        // The label shows the action the button offers, so pausing shows the play label.
        click(player, R.id.btn_play);
        assertEquals("播放", text(player, R.id.btn_play));
        play(1000);
        click(player, R.id.btn_play);
        assertEquals("暂停", text(player, R.id.btn_play));
        play(200);
        // Only the 200 ms after resuming counts toward progress; 50 per mille of 6624 ms is about
        // 331 ms.
        assertTrue(progress(player) < 50);
        click(player, R.id.btn_speed);
        // The second press gives speed 1.5.
        click(player, R.id.btn_speed);
        assertEquals("语速1.5", text(player, R.id.btn_speed));
        int before = progress(player);
        long start = SystemClock.uptimeMillis();
        play(2000);
        // the track (6624 ms) goes on 1.5 times as fast as the host's clock
        assertEquals((SystemClock.uptimeMillis() - start) * 1.5 * 1000 / 6624, progress(player) - before, 10);
        seek(player, 600);
        assertEquals(2, row(player));
        assertEquals("00:03", text(player, R.id.play_time));
        click(player, R.id.btn_next_line);
        assertEquals(3, row(player));
        // The next track is lesson 2 of the course; each track opened is added to the recent list,
        // which now holds two.
        click(player, R.id.btn_next_track);
        assertEquals("Is this your book? ", line(player, 0, "english"));
        assertEquals(2, app.getDbHelper().getRecentMusicList().size());
    }

    @Test
    public void twoMarkModesRepeatTheSetNumberOfTimesThenPlayOn() throws Exception {
        // "playcount" sets how many times a marked part is played.
        AppConfig.getAppConfig(app).set("playcount", "2");
        PlayerActivity player = open(0);
        play(1500);
        click(player, R.id.btn_ab);
        assertEquals("已设置A点，再按一次设置B点", ShadowToast.getTextOfLatestToast());
        play(900);
        // B: back to A, the first time through counted
        click(player, R.id.btn_ab);
        // After B the player jumps back to A, so the title counts the second pass as 2 of 2.
        play(300);
        assertEquals("AB复读 2/2", player.getBarTitle());
        assertEquals(1, row(player));
        // The second pass takes about 900 ms, so after 1400 ms the count is used up and normal
        // play goes on.
        play(1100);
        assertEquals("正常播放", player.getBarTitle());
        play(600);
        assertEquals(2, row(player));
        // listen then say: the line it is on, twice
        click(player, R.id.btn_listen_say);
        assertEquals("回读 1/2", player.getBarTitle());
        play(2500);
        assertEquals("回读 2/2", player.getBarTitle());
        assertEquals(2, row(player));
        play(2500);
        assertEquals("正常播放", player.getBarTitle());
        assertEquals(3, row(player));
    }

    @Test
    public void autoReplayPlaysEachLineTheSetNumberOfTimesWithThePauseBetween() throws Exception {
        AppConfig.getAppConfig(app).set("playcount", "2");
        // "replaypause" is read as whole seconds here: 1 gives the 1000 ms gap checked below.
        AppConfig.getAppConfig(app).set("replaypause", "1");
        PlayerActivity player = open(0);
        play(1500);
        click(player, R.id.btn_auto);
        assertEquals("自动复读 1/2", player.getBarTitle());
        play(1300);
        assertEquals("自动复读 2/2", player.getBarTitle());
        assertEquals("播放", text(player, R.id.btn_play));
        assertEquals(1, row(player));
        play(1000);
        assertEquals("暂停", text(player, R.id.btn_play));
        play(1300);
        assertEquals("自动复读 1/2", player.getBarTitle());
        assertEquals(2, row(player));
    }

    @Test
    public void inAutoReplayNextLineMovesOnAndASeekBackTakesThatLine() throws Exception {
        AppConfig.getAppConfig(app).set("playcount", "3");
        PlayerActivity player = open(0);
        play(1500);
        click(player, R.id.btn_auto);
        // Next line in auto mode starts the count again at 1 on the new line.
        click(player, R.id.btn_next_line);
        play(300);
        assertEquals(2, row(player));
        assertEquals("自动复读 1/3", player.getBarTitle());
        // more than 2 s back: the line there is repeated
        seek(player, 0);
        play(1500);
        assertEquals("自动复读 2/3", player.getBarTitle());
        assertEquals(0, row(player));
    }

    @Test
    public void breakModePausesAfterEachLine() throws Exception {
        PlayerActivity player = open(0);
        play(1500);
        click(player, R.id.btn_break);
        assertEquals("断句暂停", player.getBarTitle());
        play(1300);
        assertEquals("播放", text(player, R.id.btn_play));
        int paused = progress(player);
        // The progress does not change over these 500 ms, which shows the pause really holds the
        // track.
        play(500);
        assertEquals(paused, progress(player));
        click(player, R.id.btn_play);
        play(1000);
        assertEquals(2, row(player));
        play(1500);
        assertEquals("播放", text(player, R.id.btn_play));
        assertEquals("断句暂停", player.getBarTitle());
    }

    @Test
    public void aTrackWithoutLrcIsCutAtItsPauses() throws Exception {
        File mp3 = new File(FileUtils.getResourceDir(), "nolrc/lesson.mp3");
        // b011 is copied under a new name with no lyric file beside it, so the player has to build
        // the lines itself.
        copy(app.getResources().openRawResource(R.raw.b011), mp3);
        ResourceMusic music = new ResourceMusic();
        music.setName("lesson");
        music.setPath(mp3.getPath());
        // Store type 1 goes with a full file path, while the store type 2 tracks below use a
        // backslash path under the resource dir.
        music.setStoreType(1);
        PlayerActivity player = open(list(music), 0);
        assertEquals(4, words(player).getCount());
        // Row 0 holds the track's name; the lines found at the pauses get numbered labels.
        assertEquals("lesson", line(player, 0, "english"));
        assertEquals("the 1st sentence", line(player, 1, "english"));
        assertEquals("第一句", line(player, 1, "chinese"));
        play(1500);
        assertEquals(1, row(player));
    }

    @Test
    public void aLineMadeFavouriteIsInTheFavourites() throws Exception {
        PlayerActivity player = open(0);
        play(1500);
        click(player, R.id.btn_fav);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        MusicFavActivity favourites = Robolectric.buildActivity(MusicFavActivity.class).setup().get();
        Adapter list = ((ListView) favourites.findViewById(android.R.id.list)).getAdapter();
        assertEquals("How are you? ", ((Map<?, ?>) list.getItem(0)).get("english"));
        assertEquals("你好吗？", ((Map<?, ?>) list.getItem(0)).get("chinese"));
    }

    @Test
    public void lookupOpensWithTheLinesWords() throws Exception {
        PlayerActivity player = open(0);
        click(player, R.id.btn_lookup);
        // Opening the lookup pauses playback, as the play label shows.
        assertEquals("播放", text(player, R.id.btn_play));
        Intent intent = shadowOf(player).getNextStartedActivity();
        // The line's trailing space is kept in the extra, while the chips below drop it.
        assertEquals("Good morning. ", intent.getStringExtra("tran_en"));
        MusicTransActivity lookup = Robolectric.buildActivity(MusicTransActivity.class, intent).setup().get();
        Adapter chips = ((HorizontalListView) lookup.findViewById(R.id.translation_text)).getAdapter();
        assertEquals(2, chips.getCount());
        assertEquals("morning.", chips.getItem(1));
    }

    @Test
    public void settingsComeBackAreKeptAndShownAgain() throws Exception {
        PlayerActivity player = open(0);
        // a new user repeats as often as the settings screen shows
        click(player, R.id.btn_listen_say);
        assertEquals("回读 1/3", player.getBarTitle());
        click(player, R.id.btn_setting);
        Intent request = shadowOf(player).getNextStartedActivity();
        PlayerSettingActivity settings = Robolectric.buildActivity(PlayerSettingActivity.class, request).setup().get();
        assertEquals("3", text(settings, R.id.set_play_count));
        ((EditText) settings.findViewById(R.id.set_play_count)).setText("2");
        ((EditText) settings.findViewById(R.id.set_play_pause)).setText("1");
        ((EditText) settings.findViewById(R.id.set_play_offset)).setText("0.5");
        settings.findViewById(R.id.confirm).performClick();
        // The confirm button finishes with result code 2. receiveResult hands that code back to
        // the player, and the player then stores the values.
        assertEquals(2, shadowOf(settings).getResultCode());
        shadowOf(player).receiveResult(request, 2, shadowOf(settings).getResultIntent());
        assertEquals("2", AppConfig.getAppConfig(app).get("playcount"));
        click(player, R.id.btn_auto);
        assertEquals("自动复读 1/2", player.getBarTitle());
        settings = Robolectric.buildActivity(PlayerSettingActivity.class, request).setup().get();
        assertEquals("2", text(settings, R.id.set_play_count));
        assertEquals("1", text(settings, R.id.set_play_pause));
        assertEquals("0.5", text(settings, R.id.set_play_offset));
    }

    @Test
    public void settingsStartFromTheScreensBrightnessAndRefuseWhatIsNoNumber() {
        // The settings screen takes its initial brightness from this system value and returns it
        // unchanged in the "bright" extra.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        PlayerSettingActivity settings = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        EditText offset = (EditText) settings.findViewById(R.id.set_play_offset);
        EditText count = (EditText) settings.findViewById(R.id.set_play_count);
        // A lone sign and a lone point are both rejected as numbers.
        for (String text : new String[]{"-", "."}) {
            offset.setText(text);
            settings.findViewById(R.id.confirm).performClick();
            assertEquals("请输入正确的数字", offset.getError().toString());
        }
        offset.setText("0");
        // 99999999999 is larger than an int can hold, and it gets the same error; the screen stays
        // open.
        count.setText("99999999999");
        settings.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的数字", count.getError().toString());
        assertFalse(settings.isFinishing());
        count.setText("2");
        settings.findViewById(R.id.confirm).performClick();
        assertEquals(128, shadowOf(settings).getResultIntent().getIntExtra("bright", -1));
    }

    @Test
    public void theLoopSettingDecidesWhatFollowsTheEndOfATrack() throws Exception {
        PlayerActivity player = open(0);
        // Loop menu item 0 replays the same track: 950 per mille is about 6293 ms, so 800 ms more
        // runs past 6624 and the track starts again from the beginning, paused.
        menu(player, 0);
        seek(player, 950);
        play(800);
        assertEquals("Good morning. ", line(player, 0, "english"));
        assertEquals("暂停", text(player, R.id.btn_play));
        assertTrue(progress(player) < 200);
        // Item 1 moves on to the course's next track at the end instead.
        menu(player, 1);
        seek(player, 950);
        play(800);
        assertEquals("Is this your book? ", line(player, 0, "english"));
    }

    @Test
    public void aProtectedCourseWithoutAKeyDoesNotPlay() throws Exception {
        copy(app.getResources().openRawResource(R.raw.b011), new File(FileUtils.getResourceDir(), "locked/lesson.mp3"));
        ResourceMusic music = new ResourceMusic();
        music.setName("lesson");
        music.setPath("\\locked\\lesson.mp3");
        // A store type 2 track without a key neither plays nor writes the temp file.
        music.setStoreType(2);
        PlayerActivity player = open(list(music), 0);
        play(1000);
        assertEquals("00:00", text(player, R.id.play_time));
        assertEquals("00:00", text(player, R.id.max_time));
        assertFalse(new File(FileUtils.getApTempPath() + "temp.repeter").exists());
    }

    @Test
    public void aTrackNotDownloadedIsSkippedAndThePlayerClosesWhenNoneOpens() throws Exception {
        ResourceMusic gone = new ResourceMusic();
        gone.setName("lesson");
        gone.setPath("\\gone\\lesson.mp3");
        gone.setStoreType(2);
        PlayerActivity player = open(list(gone), 0);
        assertEquals("当前文件已删除!", ShadowToast.getTextOfLatestToast());
        // With its only track missing, the player shows the deleted-file toast and finishes.
        assertTrue(player.isFinishing());
        ArrayList<ResourceMusic> musics = course();
        musics.add(0, gone);
        // With a playable track after the missing one, the player skips ahead to lesson 001.
        player = open(musics, 0);
        assertFalse(player.isFinishing());
        assertEquals("Good morning. ", line(player, 0, "english"));
    }

    /**
     * Opens the player on a track of the default English course, which MainActivity's first start copies.
     */
    private PlayerActivity open(int index) {
        return open(course(), index);
    }

    private ArrayList<ResourceMusic> course() {
        // Building MainActivity makes sure the course is in the database before its folder is read
        // by name.
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseHelper db = app.getDbHelper();
        // A new ArrayList is returned so callers can insert into it, as the missing-track test
        // does with add(0, gone).
        return new ArrayList<ResourceMusic>(db.getMyMusicList(db.getDefaultMyDir("新概念英语").getId()));
    }

    private PlayerActivity open(ArrayList<ResourceMusic> musicList, int index) {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("musicList", musicList).putExtra("musicIndex", index);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        opened.add(controller);
        // Runs what setup posted, so the lines are loaded before the caller reads them.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static ArrayList<ResourceMusic> list(ResourceMusic music) {
        ArrayList<ResourceMusic> list = new ArrayList<ResourceMusic>();
        list.add(music);
        return list;
    }

    /**
     * Lets ms of the host's clock pass in 50 ms steps, giving the replay thread a moment at each.
     */
    private static void play(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // After the last step, a short real sleep lets the replay thread post its final update;
        // idle() then runs it without moving the clock.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
    }

    private static void click(PlayerActivity player, int id) {
        player.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void seek(PlayerActivity player, int position) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.seek_bar);
        // setProgress alone does not seek, so the listener's onStopTrackingTouch is called
        // directly, as when a user lets go of the bar.
        bar.setProgress(position);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idle();
    }

    private static void menu(PlayerActivity player, int item) {
        click(player, R.id.btn_menu);
        // The popup is read from the application shadow, because click returns nothing that points
        // to it.
        PopupWindow popup = shadowOf(player.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, item, item);
        // Choosing an item must also close the menu.
        assertFalse(popup.isShowing());
    }

    private static ListWordAdapter words(PlayerActivity player) {
        return (ListWordAdapter) ((ListView) player.findViewById(R.id.list_words)).getAdapter();
    }

    private static Object line(PlayerActivity player, int row, String key) {
        return ((Map<?, ?>) words(player).getItem(row)).get(key);
    }

    private static int row(PlayerActivity player) {
        // The adapter's position is the row the player marks as current.
        return words(player).getPosition();
    }

    private static int progress(PlayerActivity player) {
        return ((SeekBar) player.findViewById(R.id.seek_bar)).getProgress();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void copy(InputStream in, File to) throws Exception {
        to.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream; 0 cannot occur with this non-empty buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
    }
}
