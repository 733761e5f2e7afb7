package com.beldania.repeater.utils;

/**
 * 判断是否为音频或视频文件
 */
public class JudgeMediaFile {

	/**
	 * 音频和视频文件的扩展名
	 */
	private static final String[] MEDIA_TYPES = { "mp3", "wav", "wma", "aac", "m4a", "ogg", "flac",
			"amr", "ape", "mid", "mp4", "3gp", "avi", "mkv", "flv", "rmvb", "wmv", "mov" };

	/**
	 * By the extension, in any case: "a/Lesson1.MP3" is one.
	 */
	public boolean isMediaFile(String path) {
		String name = path.toLowerCase();
		for (String type : MEDIA_TYPES) {
			if (name.endsWith("." + type)) {
				return true;
			}
		}
		return false;
	}
}
