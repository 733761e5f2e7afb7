/*
 * Checks several helpers: dictionary lookup, province and city lists, sentence names counted in
 * English and Chinese, and the intent a playback notification opens. It also checks local media
 * listed from the media index or read from a folder, and FileUtils copying, lyric reading and
 * saved properties. MediaIndex, registered under the MediaStore authority, supplies the audio and
 * video rows the listings query; NoMediaIndex answers every query with null. unsized gives streams
 * that report no available bytes and fail the test if read 100 times.
 */
package com.beldania.repeater.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.activity.PlayerActivity;
import com.beldania.repeater.activity.StartupTest;
import com.beldania.repeater.activity.StudyTabTest;
import com.beldania.repeater.activity.StudyTabTest.MediaIndex;
import com.beldania.repeater.model.Dic;
import com.beldania.repeater.model.EnglishTranslateBean;
import com.beldania.repeater.model.ResourceMusic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RulesTest extends AppTestBase {

    @Test
    public void searchWordsLooksUpTheWholeTextInAnyCase() throws Exception {
        // Lookups need the dictionary the app copies out at startup, so the test waits for that
        // copy first.
        StartupTest.waitForStartCopy();
        // The padded upper-case text still finds its entry, while the paragraph keeps the text
        // exactly as typed.
        EnglishTranslateBean bean = new SearchWords().transWord(" GOOD ");
        assertEquals(" GOOD ", bean.getParagraph());
        assertEquals("ɡʊd", bean.getPhonetic());
        assertEquals("\nadj. 好的；n. 好处", bean.getExplains());
        // Neither a prefix of a word nor a phrase that contains one is found: the whole text must
        // match an entry, and a miss gives no phonetic and the fixed explanation.
        for (String text : new String[]{"goo", "good morning"}) {
            bean = new SearchWords().transWord(text);
            assertNull(bean.getPhonetic());
            assertEquals("\n词典中没有该单词", bean.getExplains());
        }
    }

    @Test
    public void addressListsOfferProvincesThenTheirCities() {
        // The same first entry heads every list; a province with no cities listed, or that entry
        // itself, gets only it.
        assertEquals(Arrays.asList("不限", "北京市", "广东省", "江苏省", "浙江省"),
                AddressUtil.getProvinceList2(app));
        assertEquals(Arrays.asList("不限", "广州市", "深圳市", "珠海市", "佛山市", "东莞市"),
                AddressUtil.getCityList2("广东省"));
        // A municipality such as 北京市 is its own only city, which isCity reports, unlike a
        // province.
        assertEquals(Arrays.asList("不限", "北京市"), AddressUtil.getCityList2("北京市"));
        assertTrue(AddressUtil.isCity("北京市"));
        assertFalse(AddressUtil.isCity("广东省"));
        assertEquals(Arrays.asList("不限"), AddressUtil.getCityList2("不限"));
        assertEquals(Arrays.asList("不限"), AddressUtil.getCityList2("台湾省"));
    }

    @Test
    public void lineNamesCountInEnglishAndChinese() {
        // English suffixes follow the last digits (12th, 22nd, 111th) and the Chinese count adds 零
        // for a skipped place, as in 105 and 1005.
        assertEquals("the 1st sentence第一句", NumberUtil.toWordIndex(1));
        assertEquals("the 3rd sentence第三句", NumberUtil.toWordIndex(3));
        assertEquals("the 12th sentence第十二句", NumberUtil.toWordIndex(12));
        assertEquals("the 22nd sentence第二十二句", NumberUtil.toWordIndex(22));
        assertEquals("the 100th sentence第一百句", NumberUtil.toWordIndex(100));
        assertEquals("the 105th sentence第一百零五句", NumberUtil.toWordIndex(105));
        assertEquals("111th", NumberUtil.toEnglish(111));
        assertEquals("一千零五", NumberUtil.toChinese(1005));
    }

    @Test
    public void theNotificationOpensTheGivenScreenWithTheLatestPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two notifications are shown, with flags 5 then 7; the one read below carries 7, so the
        // later call's flag is the one kept.
        NotificationUtil.showNotifi(activity, PlayerActivity.class.getName(), "", null, 5);
        NotificationUtil.showNotifi(activity, PlayerActivity.class.getName(), "", null, 7);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("flag", 0));
    }

    /**
     * Sorted so the assertions do not rest on query order; the sort is by char code, so
     * capitalised names such as "Talk.WAV" come before "clip.mp4".
     */
    private static List<String> names(List<ResourceMusic> musics) {
        List<String> names = new ArrayList<String>();
        for (ResourceMusic music : musics) {
            names.add(music.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void localMediaKeepsPlayableFilesOutsideTheAppsResources() throws Exception {
        new FileUtils();
        // Registers MediaIndex under the MediaStore authority so MusicUtils' queries read the
        // audio and video rows added below.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        String[] audio = {"Music/song.mp3", "Ringtones/Talk.WAV", "Ringtones/ring.mp3", "Music/cover.jpg",
                "Understand/Resource/默认/lesson.mp3"};
        for (String path : audio) {
            MediaIndex.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StudyTabTest.mediaFile(path),
                    path.startsWith("Ringtones") ? 0 : 1);
        }
        for (String path : new String[]{"Movies/clip.mp4", "Music/clip.mp4", "Movies/clip.mkv"}) {
            MediaIndex.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StudyTabTest.mediaFile(path), 0);
        }
        // Only Music and Movies become folders: the Ringtones files are added with 0 rather than
        // 1, and the lesson in the app's resource folder is left out.
        List<Dic> dirs = MusicUtils.getLocalMusicDir(app);
        assertEquals(2, dirs.size());
        assertEquals("Music", dirs.get(0).getName());
        assertEquals("Movies", dirs.get(1).getName());
        // The full list still keeps both Ringtones files and both mp4 videos, but drops the jpg,
        // the mkv and the lesson under the app's resources.
        assertEquals(Arrays.asList("Talk.WAV", "clip.mp4", "clip.mp4", "ring.mp3", "song.mp3"),
                names(MusicUtils.getLocalMusic(app)));

        // These files exist only on disk: reading the folder finds them with upper-case extensions
        // and a wma, while the jpg and a directory named box.mp3 are passed over.
        StudyTabTest.mediaFile("Music/Voice.MP3");
        StudyTabTest.mediaFile("Music/old.wma");
        new File(dirs.get(0).getFullPath(), "box.mp3").mkdir();
        assertEquals(Arrays.asList("Voice.MP3", "clip.mp4", "old.wma", "song.mp3"),
                names(MusicUtils.getLocalMusic(dirs.get(0).getFullPath())));
    }

    @Test
    public void fileHelpersCopyWholeStreamsReadLyricsInTheirCharsetAndKeepOtherSettings() throws Exception {
        StartupTest.waitForStartCopy();
        FileUtils files = new FileUtils();
        byte[] data = "[00:01.00]你好".getBytes("GBK");
        // Each saver must copy until read reports the end, since available() always gives 0; every
        // copy is then compared byte for byte.
        FileUtils.saveDefaultFile(unsized(data), "a.lrc");
        files.saveTranslationFile(unsized(data));
        files.saveAssetsFile(unsized(data), files.getAppDir() + "/b.png");
        // saveTranslationFile writes dictionary.db in the dictionary folder, which is where its
        // copy is checked.
        for (File copy : new File[]{new File(FileUtils.getDefaultResourceDir(), "a.lrc"),
                new File(files.getDictionaryDir(), "dictionary.db"), new File(files.getAppDir(), "b.png")}) {
            assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        }
        try {
            FileUtils.copyFileUsingFileStreams(new File(files.getAppDir(), "none.mp3"), new File(files.getAppDir(), "c.mp3"));
            fail();
        } catch (FileNotFoundException e) {
            // the missing source is what the caller hears of
        }

        File bom = new File(files.getAppDir(), "bom.lrc");
        Files.write(bom.toPath(), "\uFEFF[00:01.00]你好".getBytes("UTF-8"));
        files.createAppLrcDir();
        files.saveExampleLrcFile();
        // getFileReader decodes UTF-8 here and keeps the byte order mark at the start of the first
        // line; the example lyric file begins with the line checked next.
        assertEquals("\uFEFF[00:01.00]你好", firstLine(files, bom));
        assertEquals("[00:00.00]If there is anyone out there 如果还有人",
                firstLine(files, new File(files.getLyricDir(), "example.lrc")));

        // Setting b after a keeps a, so each call adds to the saved properties rather than
        // replacing them.
        files.setProperties("a", "1");
        files.setProperties("b", "2");
        assertEquals("1", files.getProperties().getProperty("a"));
        assertEquals("2", files.getProperties().getProperty("b"));
    }

    /** The host's media index when it answers no query, as without the storage permission. */
    public static class NoMediaIndex extends MediaIndex {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null cursor, which MusicUtils must handle for every query.
            return null;
        }
    }

    @Test
    public void withoutTheMediaIndexNoLocalMediaIsListed() {
        new FileUtils();
        Robolectric.setupContentProvider(NoMediaIndex.class, MediaStore.AUTHORITY);
        // With null cursors both listings come out empty rather than failing.
        assertTrue(MusicUtils.getLocalMusicDir(app).isEmpty());
        assertTrue(MusicUtils.getLocalMusic(app).isEmpty());
    }

    /** A stream that, as it may, tells nothing of its size; a reader that never gets to its end fails. */
    private static InputStream unsized(byte[] data) {
        // available() reports 0 and each read is counted, so the copy cannot rely on a known size
        // and must loop until read gives -1.
        return new ByteArrayInputStream(data) {
            private int reads;

            @Override
            public int available() {
                return 0;
            }

            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // The hundredth read fails the test, which stops a copy that never reaches the end
                // of the stream.
                assertTrue("the copy never ends", ++reads < 100);
                return super.read(b, off, len);
            }
        };
    }

    private static String firstLine(FileUtils files, File file) throws Exception {
        // Reads one line through FileUtils' reader and closes it in finally, even if readLine
        // throws.
        BufferedReader reader = files.getFileReader(file);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
