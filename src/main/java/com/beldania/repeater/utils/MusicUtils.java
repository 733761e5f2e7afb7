/*
 * Finds playable media from three sources: the MediaStore audio and video tables, a single
 * directory listing, and a collectList table in an app database, turning rows into Dic,
 * ResourceMusic or WordsFav objects. Files under FileUtils.getResourceDir() are left out of the
 * MediaStore scans. The row readers getList and getFavFromCursor read columns by position, so
 * their indexes must match the projection of the query that feeds them. clearLrc and clearTemp
 * delete files in the temp directory given by FileUtils.getApTempPath().
 */
package com.beldania.repeater.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video.Media;

import com.beldania.repeater.model.Dic;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.WordsFav;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MusicUtils {
	/*
	 * 扫描目录
	 */
	public static List<Dic> getLocalMusicDir(Context ctx) {
		// dirSet is shared by the audio and video loops, so a folder holding both kinds appears
		// once, at its first sighting, and audio rows are scanned first.
		List<Dic> dirs = new ArrayList<Dic>();
		HashSet<String> dirSet = new HashSet<String>();

		Cursor cursor = null;
		Cursor cursor2 = null;

		ContentResolver resolver = ctx.getContentResolver();

		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null,
				null, null, Audio.Media.TITLE_KEY);

		cursor2 = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { Media.DISPLAY_NAME, Media.DATA }, null,
				null, Media.DISPLAY_NAME);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				String url = cursor.getString(cursor
						.getColumnIndex(Audio.Media.DATA));
				File file = new File(url);
				File parentFile = file.getParentFile();
				String pPath = parentFile.getAbsolutePath();

				int isMusic = cursor.getInt(cursor
						.getColumnIndex(Audio.Media.IS_MUSIC));

				String displayName = cursor.getString(cursor
						.getColumnIndex(Media.DISPLAY_NAME));

				/*
				 * 资源目录下所有目录不要
				 */
				boolean isOutDir = !pPath
						.startsWith(FileUtils.getResourceDir());

				// Audio rows count only if flagged as music and named with a lowercase mp3 or wav
				// ending; the test is case-sensitive, unlike the one in getList.
				if (isOutDir && isMusic != 0 && !dirSet.contains(pPath)
						&& (displayName.endsWith("mp3") || displayName.endsWith("wav") )) {
					dirSet.add(pPath);
					Dic dir = new Dic();
					dir.setName(parentFile.getName());
					dir.setFullPath(parentFile.getAbsolutePath());
					dirs.add(dir);
				}
			}
		}

		if (cursor2 != null) {
			while (cursor2.moveToNext()) {
				// Index 1 is DATA and index 0 is DISPLAY_NAME, following the two-column projection
				// above.
				String url = cursor2.getString(1);
				File file = new File(url);
				File parentFile = file.getParentFile();
				String displayName = cursor2.getString(0);
				String pPath = parentFile.getAbsolutePath();

				boolean isOutDir = !pPath
						.startsWith(FileUtils.getResourceDir());

				if (isOutDir  && !dirSet.contains(pPath) && displayName.endsWith("mp4") ) {
					dirSet.add(pPath);
					Dic dir = new Dic();
					dir.setName(parentFile.getName());
					dir.setFullPath(parentFile.getAbsolutePath());
					dirs.add(dir);
				}

			}
		}
		if (cursor != null)
			cursor.close();
		if (cursor2 != null)
			cursor2.close();
		return dirs;
	}

	public static List<ResourceMusic> getLocalMusic(Context ctx) {
		List<ResourceMusic> musics = new ArrayList<ResourceMusic>();

		Cursor cursor = null;
		Cursor cursor2 = null;

		ContentResolver resolver = ctx.getContentResolver();

		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { Audio.Media.DISPLAY_NAME, Audio.Media.TITLE,
						Audio.Media.DURATION,
						 Audio.Media.DATA }, null, null,
				Audio.Media.DISPLAY_NAME);

		cursor2 = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { Media.DISPLAY_NAME, Media.TITLE,
						Media.DURATION,
						Media.DATA }, null, null, Media.DISPLAY_NAME);
		// getList is a do-while that reads the current row before moving, so it is called only
		// after moveToFirst succeeds; an empty or null cursor adds nothing.
		if (cursor != null && cursor.moveToFirst()) {
			getList(musics, cursor);
		}
		if (cursor != null)
			cursor.close();
		
		if (cursor2 != null && cursor2.moveToFirst()) {
			getList(musics, cursor2);
		}
		if (cursor2 != null)
			cursor2.close();
		return musics;
	}

	/**
	 * Expects columns 0 to 3 to be display name, title, duration and path, the order used by both
	 * queries in getLocalMusic(Context). Results are appended to musics, so audio rows come before
	 * video rows.
	 */
	private static void getList(List<ResourceMusic> musics, Cursor cursor) {
		do {
			String displayName = cursor.getString(0).toLowerCase();

			// 扩展名过滤
			if (displayName.endsWith("mp3") || displayName.endsWith("wav") || displayName.endsWith("mp4") ) {
				String path = cursor.getString(3);// 文件路径

				// 过滤资源目录下的文件
				if (path != null && !path.startsWith(FileUtils.getResourceDir())) {
					ResourceMusic music = new ResourceMusic();
					music.setName(cursor.getString(0));
					music.setDescription(cursor.getString(1));
					music.setDuration(cursor.getInt(2));
					// Every entry from the MediaStore scan gets mime type 1 and store type 1, the
					// same values getLocalMusic(String) assigns.
					music.setMimiType(1);
					music.setStoreType(1);
					music.setPath(path);
					musics.add(music);
				}
			}
		} while (cursor.moveToNext());
	}

	public static List<WordsFav> getMusicFromDbHelper(SQLiteOpenHelper dbHelper) {
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		List<WordsFav> musics = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("collectList", new String[] { "_id",
				"displayName", "title", "data", "strEn", "strCn", "startTime",
				"endTime" }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			musics = getFavList(cursor);
		}
		cursor.close();
		return musics;
	}

	/**
	 * Accepted suffixes here are ".mp3", "wav", "wma" and "mp4", checked on the lower-cased name.
	 */
	public static List<ResourceMusic> getLocalMusic(String path) {

		List<ResourceMusic> musics = new ArrayList<ResourceMusic>();

		File fileDir = new File(path);
		File[] fileArray = fileDir.listFiles();
		// Only regular files directly in the directory are taken; subdirectories are not searched.
		for (File f : fileArray) {
			String fileName = f.getName().toLowerCase();
			if (f.isFile() && (fileName.endsWith(".mp3") || fileName.endsWith("wav") || fileName.endsWith("wma") || fileName.endsWith("mp4"))) {
				ResourceMusic music = new ResourceMusic();
				music.setName(f.getName());
				music.setPath(f.getAbsolutePath());
				music.setMimiType(1);
				music.setStoreType(1);
				musics.add(music);
			}
		}
		return musics;
	}

	private static List<WordsFav> getFavList(Cursor cursor) {
		List<WordsFav> musics = new ArrayList<WordsFav>();
		do {
			WordsFav music = getFavFromCursor(cursor);
			musics.add(music);
		} while (cursor.moveToNext());
		return musics;
	}

	private static WordsFav getFavFromCursor(Cursor cursor) {
		WordsFav music = new WordsFav();
		// Indexes follow the projection in getMusicFromDbHelper: 0 _id, 2 title, 3 data, 4 strEn,
		// 5 strCn, 6 startTime, 7 endTime.
		music.setId(cursor.getInt(0));// id
		music.setTitle(cursor.getString(2));// 标题
		music.setPath(cursor.getString(3));// 路径
		music.setEn(cursor.getString(4));// 英文
		music.setCn(cursor.getString(5));// 中文

		music.setFromTime(cursor.getInt(6));// 开始时间
		music.setToTime(cursor.getInt(7));// 结束时间

		return music;
	}
	
	
	/*
	 * 清空临时目录下的lrc文件
	 */
	public static void clearLrc(){
		File dir = new File(FileUtils.getApTempPath());
		for (File file : dir.listFiles()) {
			String name =file.getName();
			// .lrc is matched case-sensitively while .srt matches in any case, so a.SRT and a.srt
			// are both deleted but a.LRC stays.
			if (name.endsWith(".lrc") || name.toUpperCase().endsWith(".SRT")) {
				file.delete();
			}
		}
	}
	
	/*
	 * 清空全部临时文件（.cer 文件除外）
	 */
	public static void clearTemp(){
		File dir = new File(FileUtils.getApTempPath());
		for (File file : dir.listFiles()) {
			String name =file.getName();
			if (!name.endsWith(".cer")) {
				file.delete();
			}
		}
	}
}
