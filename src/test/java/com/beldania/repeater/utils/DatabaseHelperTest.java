/*
 * Exercises the app's DatabaseHelper. The tests cover folders made by name, tracks added either as
 * downloads or as defaults, and the download status that moves a download from the downloading
 * list into its folder. They also cover saved download progress and the source chosen for
 * playback. music builds a track whose id is its download id, and names joins track names with
 * semicolons so each list is checked as one string.
 */
package com.beldania.repeater.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.model.FileState;
import com.beldania.repeater.model.MyDir;
import com.beldania.repeater.model.ResourceMusic;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelperTest extends AppTestBase {

    @Test
    public void aTrackIsDownloadingUntilStateEightThenListedInItsFolder() {
        DatabaseHelper dao = app.getDbHelper();
        // getDefaultMyDir makes a folder the first time a name is asked for and returns the same
        // row later, as the next assertion shows; its id ties tracks to that folder.
        int dir = dao.getDefaultMyDir("课一").getId();
        int other = dao.getDefaultMyDir("课二").getId();
        // a default folder is made once; the move menu lists the folders but the open one
        assertEquals(dir, dao.getDefaultMyDir("课一").getId());
        List<MyDir> others = dao.getMyDirList(dir);
        assertEquals(1, others.size());
        assertEquals("课二", others.get(0).getName());

        // Added with download id 7, track a appears only in getMyMusicList() with no folder, the
        // downloading list, until its download is marked successful.
        dao.addMyMusic(dir, music(7, "a", "\\课\\a.mp3"));
        // A default track has no download (-1) and is listed in its folder at once.
        dao.addDefaultMyMusic(dir, music(-1, "b", "/sdcard/default/b.mp3"));
        assertEquals("a;", names(dao.getMyMusicList()));
        assertEquals("b;", names(dao.getMyMusicList(dir)));

        // The state is found by the download id 7 given in music; STATUS_SUCCESSFUL is 8, and it
        // takes a off the downloading list and into its folder.
        dao.updataStateById(7, DownloadManager.STATUS_SUCCESSFUL, null);
        assertEquals("", names(dao.getMyMusicList()));
        List<ResourceMusic> listed = dao.getMyMusicList(dir);
        // In the folder the downloaded track a comes before the default track b.
        assertEquals("a;b;", names(listed));
        // a downloaded track plays from its server path (storeType 3), a default one from its file (1)
        assertEquals("\\课\\a.mp3", listed.get(0).getPath());
        assertEquals(3, listed.get(0).getStoreType());
        assertEquals("/sdcard/default/b.mp3", listed.get(1).getPath());
        assertEquals(1, listed.get(1).getStoreType());
        assertEquals("", names(dao.getMyMusicList(other)));

        // The move is keyed by download id 7, so only a changes folder and b stays.
        dao.updateMyMusicDir(7, other);
        assertEquals("b;", names(dao.getMyMusicList(dir)));
        assertEquals("a;", names(dao.getMyMusicList(other)));
    }

    @Test
    public void aTrackCountsAsDownloadedOnlyWhenItsDownloadIsDoneAndItsFileThere() throws Exception {
        new FileUtils();
        DatabaseHelper dao = app.getDbHelper();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request URI is built from the track's path, and the id enqueue returns becomes the
        // track's id, tying the track to this download.
        DownRequest request = new DownRequest(Uri.parse(StringUtil.getUrlFromPath("\\课\\a.mp3")));
        ResourceMusic music = music(manager.enqueue(request), "a", "\\课\\a.mp3");
        File file = new File(FileUtils.getResourceDir() + "/课/a.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The file alone is not enough while the track is not in the database.
        assertFalse(dao.hasDown(music, app));

        dao.addMyMusic(dao.getDefaultMyDir("课一").getId(), music);
        // Now stored, but the download has not finished.
        assertFalse(dao.hasDown(music, app));
        // Robolectric's shadow sets the request's status; with the file on disk as well, hasDown
        // now holds.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(dao.hasDown(music, app));
        // Removing the file makes hasDown false again although the download stays successful.
        file.delete();
        assertFalse(dao.hasDown(music, app));
    }

    @Test
    public void aDownloadsStateIsSavedReadAndDeletedByItsTrack() {
        DatabaseHelper dao = app.getDbHelper();
        int dir = dao.getDefaultMyDir("课一").getId();
        dao.addMyMusic(dir, music(7, "a", "\\课\\a.mp3"));
        dao.addMyMusic(dir, music(8, "b", "\\课\\b.mp3"));
        // Progress is saved by url and read back by track name: 10 of 100 bytes done.
        dao.updateFileState(new FileState("a", "\\课\\a.mp3", 2, 10, 100));
        FileState state = dao.query("a");
        assertEquals("\\课\\a.mp3", state.getUrl());
        assertEquals(10, state.getCompleteSize());
        assertEquals(100, state.getFileSize());
        // The list form overwrites a's saved progress, 10 becoming 60.
        dao.updateFileState(Arrays.asList(new FileState("a", "\\课\\a.mp3", 2, 60, 100)));
        assertEquals(60, dao.query("a").getCompleteSize());
        // Track b never had progress saved, yet its query gives its url and 0 completed.
        assertEquals("\\课\\b.mp3", dao.query("b").getUrl());
        assertEquals(0, dao.query("b").getCompleteSize());

        // Deleting by url clears a's progress and also takes a off the downloading list, leaving
        // only b.
        dao.deleteFileState("\\课\\a.mp3");
        assertNull(dao.query("a"));
        assertEquals("b;", names(dao.getMyMusicList()));
    }

    @Test
    public void aDownloadedTrackPlaysFromItsFile() throws Exception {
        new FileUtils();
        DatabaseHelper dao = app.getDbHelper();
        String path = "\\课\\a.mp3";
        dao.addMyMusic(dao.getDefaultMyDir("课一").getId(), music(7, "a", path));
        // With no file on disk the source is the download URL built from the path.
        assertEquals(StringUtil.getUrlFromPath(path), dao.getMusicLocal(path));
        File file = new File(FileUtils.getResourceDir() + "/课/a.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Once the file exists under the resource folder, the backslashed path "\课\a.mp3" mapped
        // to "/课/a.mp3", the file's path is returned instead.
        assertEquals(file.getPath(), dao.getMusicLocal(path));
    }

    /**
     * The id is the track's download id, which the state updates and folder moves look it up by.
     */
    private static ResourceMusic music(long id, String name, String path) {
        ResourceMusic music = new ResourceMusic();
        music.setId(id);
        music.setName(name);
        music.setPath(path);
        return music;
    }

    private static String names(List<ResourceMusic> list) {
        StringBuilder names = new StringBuilder();
        for (ResourceMusic music : list) {
            names.append(music.getName()).append(';');
        }
        return names.toString();
    }
}
