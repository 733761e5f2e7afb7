/*
 * Manages the player's files in two places: app-private internal storage, reached through the
 * PlayerApp instance and holding Java-serialized values, and an Understand folder on external
 * storage holding lyric, record, dictionary, resource and temp folders plus an XML properties
 * file. External paths are built by string concatenation from the static SDCardRoot, which only
 * the constructor sets, so a FileUtils must be constructed before the static path helpers give
 * usable paths. The create methods make folders that the save methods then write into, and the
 * save methods do not create those folders themselves. Lyric files are opened in a charset
 * detected from their content, and media files are found by listing the app folder. Most methods
 * print I/O errors and report failure as false, null or an empty result; only
 * copyFileUsingFileStreams and createFileInSDCard declare IOException.
 */
package com.beldania.repeater.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class FileUtils {

	/**
	 * Public and non-final, so any code can reassign these file names.
	 */
	public static String NEW_FIND_CODE = "findcode.dat";
	public static String COMMENT_NUM = "commentnum.dat";
	
	/**
	 * Copies with a 1 KB buffer until read returns no more bytes; unlike fileChannelCopy, any
	 * IOException reaches the caller.
	 */
	public static void copyFileUsingFileStreams(File source, File dest)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} finally {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		}
	}

	/**
	 * The object is written with Java serialization, so its whole object graph must be
	 * serializable or writeObject fails and false is returned.
	 */
	public static boolean saveObject(Serializable object, String fileName) {
		ObjectOutputStream objectOut = null;
		FileOutputStream fileOut = null;
		boolean isSuccess = false;
		try {
			// It replaces the app-internal file, and any failure is reported only as false.
			fileOut = PlayerApp.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
			objectOut.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is wrapped separately because either stream may still be null when
			// opening failed; the resulting exception is swallowed so the second close still runs.
			try {
				objectOut.close();
			} catch (Exception e2) {
			}
			try {
				fileOut.close();
			} catch (Exception e2) {

			}
		}
		return isSuccess;
	}

	/**
	 * Same as saveObject but for a String, which is still written through ObjectOutputStream, so
	 * the file holds serialized data rather than plain text and must be read back with readFile.
	 */
	public static boolean saveFile(String object, String fileName) {
		ObjectOutputStream objectOut = null;
		FileOutputStream fileOut = null;
		boolean isSuccess = false;
		try {
			fileOut = PlayerApp.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
			objectOut.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				objectOut.close();
			} catch (Exception e2) {
			}
			try {
				fileOut.close();
			} catch (Exception e2) {

			}
		}
		return isSuccess;
	}

	/**
	 * Returns null in three cases: the file does not exist (silently), reading or deserializing
	 * fails, or the stored value is not Serializable (printed as a cast failure).
	 */
	public static Serializable readObject(String fileName) {
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		Serializable object = null;
		try {
			fileIn = PlayerApp.getInstance().openFileInput(fileName);
			objectIn = new ObjectInputStream(fileIn);
			object = (Serializable) objectIn.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				objectIn.close();
			} catch (Exception e2) {
			}
			try {
				fileIn.close();
			} catch (Exception e2) {
			}
		}
		return object;
	}

	/**
	 * Reads what saveFile wrote; a file holding a non-String object makes the cast fail, which is
	 * printed, and null is returned, as it is for a missing file.
	 */
	public static String readFile(String fileName) {
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		String object = null;
		try {
			fileIn = PlayerApp.getInstance().openFileInput(fileName);
			objectIn = new ObjectInputStream(fileIn);
			object = (String) objectIn.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				objectIn.close();
			} catch (Exception e2) {
			}
			try {
				fileIn.close();
			} catch (Exception e2) {
			}
		}
		return object;
	}

	/**
	 * Deletes only from app-private internal storage, the same place saveObject and saveFile
	 * write; returns false when nothing was deleted.
	 */
	public static boolean delFile(String fileName) {
		return PlayerApp.getInstance().deleteFile(fileName);
	}

	/**
	 * Copies the whole source in one transferTo call from position 0 up to the source size,
	 * overwriting the target; errors are printed rather than thrown.
	 */
	public static void fileChannelCopy(File source, File target) {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(source);
			outStream = new FileOutputStream(target);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (inChannel != null)
					inChannel.close();
				if (outStream != null)
					outStream.close();
				if (outChannel != null)
					outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static, yet set by the instance constructor, so every new FileUtils reassigns it for all
	 * static helpers too.
	 */
	private static String SDCardRoot;
	private final String appProperties = "Understand.xml";
	private final static String appDir = "Understand";
	private final String dictionary = "Dictionary";
	private final static String appLrc = "Lyric";
	private final static String appRecord = "Record";
	private final static String resourceDir = "Resource";
	private final static String appTemp = "Temp";
	private final String teachingShopDir = "TeachingShop";
	/**
	 * Names of the subject folders under Resource that createAppResourceDir makes.
	 */
	private final String english = "英语";
	private final String outsideEnglishy = "课外英语";
	private final String chinese = "语文";
	private final String country = "国学";
	private final String word = "词汇";
	/**
	 * Public, and used by getDefaultResourceDir to name the folder that saveDefaultFile writes
	 * into.
	 */
	public final static String defualt = "默认";
	private final String imgCacheDir = "ImgCache";

	/**
	 * Reads the external storage root once per construction; all later paths are concatenated onto
	 * it.
	 */
	public FileUtils() {
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 返回SD卡根目录File
	 * 
	 * @return 返回SD卡根目录File
	 */
	public File getSDRootDir() {
		File file = new File(SDCardRoot);
		return file;
	}

	/***
	 * 创建应用程序目录
	 */
	public File createAppDir() {
		// The result of mkdirs is ignored, so the returned File is handed back whether or not the
		// folder could be made.
		File dirFile = new File(SDCardRoot + File.separator + appDir);
		dirFile.mkdirs();
		return dirFile;
	}

	/**
	 * 创建应用程序Lyric目录
	 * 
	 * @return 歌词目录File
	 */
	public File createAppLrcDir() {
		File dirFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appLrc);
		dirFile.mkdirs();
		return dirFile;
	}

	/**
	 * 创建应用程序Dictionary目录
	 * 
	 * @return 词典目录File
	 */
	public File createAppDictionary() {
		File dirFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + dictionary);
		dirFile.mkdirs();
		return dirFile;
	}

	public File createAppRecordDir() {
		File dirFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appRecord);
		dirFile.mkdirs();
		return dirFile;
	}

	/**
	 * Only builds the path; getAppDatakey is the method that creates the folder and file.
	 */
	public static String getAppDatakeyPath() {
		return SDCardRoot + File.separator + appDir + File.separator + appTemp
				+ File.separator + "datakey.cer";
	}

	/**
	 * Ends with a separator, so callers append a file name directly.
	 */
	public static String getApTempPath() {
		return SDCardRoot + File.separator + appDir + File.separator + appTemp
				+ File.separator;
	}

	/**
	 * Creates the Temp folder and an empty datakey.cer if either is missing; an existing file is
	 * kept as it is, and a failed create is only printed.
	 */
	public static File getAppDatakey() {
		File tempFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appTemp);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}

		File datakey = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appTemp + File.separator + "datakey.cer");
		if (!datakey.exists()) {
			try {
				datakey.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return datakey;
	}

	/**
	 * Makes Temp plus six subject folders under Resource, and mkdirs also makes Understand and
	 * Resource on the way; only the last, word, folder is returned.
	 */
	public File createAppResourceDir() {
		File tempFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appTemp);
		tempFile.mkdirs();

		File dirFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + defualt);
		dirFile.mkdirs();
		File dirEnglish = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + english);
		dirEnglish.mkdirs();
		File dirOutsideEnglish = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator
				+ outsideEnglishy);
		dirOutsideEnglish.mkdirs();
		File dirChinese = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + chinese);
		dirChinese.mkdirs();
		File dirCountry = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + country);
		dirCountry.mkdirs();
		File dirWord = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + word);
		dirWord.mkdirs();

		return dirWord;
	}

	/**
	 * The name may contain separators, since mkdirs also makes any missing intermediate folders.
	 */
	public File createAppResourceDir(String name) {
		File dirFile = new File(SDCardRoot + File.separator + appDir
				+ File.separator + resourceDir + File.separator + name);
		dirFile.mkdirs();
		return dirFile;
	}

	public File createNewDir(String dir) {
		File dirFile = new File(dir);
		dirFile.mkdirs();
		return dirFile;
	}

	/**
	 * The dir is appended to SDCardRoot without a separator, so it must begin with one: dir
	 * "/Understand/Record" and fileName "a.amr" give SDCardRoot + "/Understand/Record/a.amr". Any
	 * existing file is replaced by an empty one, and a missing parent folder makes createNewFile
	 * throw.
	 */
	public File createFileInSDCard(String fileName, String dir)
			throws IOException {
		File file = new File(SDCardRoot + dir + File.separator + fileName);
		if (!file.exists()) {
			file.createNewFile();
		} else {
			file.delete();
			file.createNewFile();
		}
		return file;
	}

	public static void saveDefaultFile(InputStream in, String fileName) {
		// getDefaultResourceDir already ends with a separator, so the name is appended directly.
		File file = new File(getDefaultResourceDir() + fileName);
		// Only an existing regular file is removed; a folder with that name is left in place and
		// the write that follows fails.
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		FileOutputStream fileOut = null;
		try {
			file.createNewFile();
			fileOut = new FileOutputStream(file);
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = in.read(buffer)) != -1) {
				fileOut.write(buffer, 0, len);
			}
			fileOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The caller's stream is consumed and closed here, so it must not be reused after the
			// call.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites Dictionary/dictionary.db; the Dictionary folder must exist first, see
	 * createAppDictionary, or the open fails and is only printed.
	 */
	public void saveTranslationFile(InputStream in) {
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(SDCardRoot + File.separator + appDir
					+ File.separator + dictionary + File.separator
					+ "dictionary.db");
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = in.read(buffer)) != -1) {
				fileOut.write(buffer, 0, len);
			}
			fileOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存assets中的文件到指定路径
	 * 
	 * @param in
	 *            输入流
	 * @param root
	 *            目标文件路径
	 */
	public void saveAssetsFile(InputStream in, String root) {
		FileOutputStream fileOut = null;
		try {
			// root is a full file path rather than a folder, and any existing file there is
			// overwritten; like the other save methods, this one closes the input stream.
			fileOut = new FileOutputStream(root);
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = in.read(buffer)) != -1) {
				fileOut.write(buffer, 0, len);
			}
			fileOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveExampleLrcFile() {
		// Each line is an LRC timestamp in minutes, seconds and hundredths followed by the
		// sentence and its translation, so [01:02.01] marks 62.01 seconds.
		String lyric = "[00:00.00]If there is anyone out there 如果还有人\n"
				+ "[00:03.47]who still doubts that America is a place where all things are possible 对美国是否凡事都有可能存疑\n"
				+ "[00:10.42]who still wonders if the dream of our founders is alive in our time 还有人怀疑美国奠基者的梦想在我们所处的时代是否依然鲜活\n"
				+ "[00:16.70]who still questions the power of our democracy 还有人质疑我们的民主制度的力量\n"
				+ "[00:21.20]tonight is your answer 那么今晚，这些问题都有了答案\n"
				+ "[00:29.47]It's the answer told by lines that stretched around schools and churches 这是设在学校和教堂的投票站前排起的\n"
				+ "[00:35.20]in numbers this nation has never seen 前所未见的长队给出的答案\n"
				+ "[00:38.45]by people who waited three hours and four hours,many for the very first time in their lives 是等了三四个小时的选民所给出的答案,其中许多人都是有生以来第一次投票\n"
				+ "[00:45.80]because they believed that this time must be different 因为他们认定这一次肯定会不一样\n"
				+ "[00:49.87]that their voice could be that difference 认为自己的声音会是这次大选有别于以往之所在\n"
				+ "[00:54.27]It's the answer spoken by young and old 这是所有美国人民给出的答案,无论老少\n"
				+ "[00:57.67]rich and poor,Democrat and Republican 无论贫富，无论是民主党还是共和党\n"
				+ "[01:02.01]black,white,Hispanic,Asian,Native American,gay,straight,disabled and not disabled 无论是黑人、白人、拉美裔、亚裔、原住民，是同性恋者还是异性恋者、残疾人还是健全人\n"
				+ "[01:10.30]Americans who sent a message to the world that we have never been a collection of Red States and Blue States: 我们从来不是“红州”和“蓝州”的对立阵营，\n"
				+ "[01:20.37]we are,and always will be,the United States of America. 我们是美利坚合众国这个整体，永远都是\n"
				+ "[01:34.07]It's the answer that led those who have been told for so long 长久以来，很多人一再受到告诫，\n"
				+ "[01:41.25]by so many to be cynical and fearful 要对我们所能取得的成绩极尽讽刺、担忧和怀疑之能事\n"
				+ "[01:44.37]and doubtful of what we can achieve to put their hands on the arc of history 但这个答案让这些人伸出手来把握历史，\n"
				+ "[01:50.87]and bend it once more toward the hope of a better day 再次让它朝向美好明天的希望延伸\n"
				+ "[01:55.12]It's been a long time coming 已经过去了这么长时间\n"
				+ "[01:58.15]but tonight,because of what we did on this day 但今晚，由于我们在今天、\n"
				+ "[02:02.50]in this election,at this defining moment,change has come to America 在这场大选中、在这个具有决定性的时刻所做的，美国已经迎来了变革";
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(SDCardRoot + File.separator + appDir
					+ File.separator + appLrc + File.separator + "example.lrc");
			// Written in GB2312, the charset getFileReader reads lyrics in when it finds no other. The
			// Lyric dir must already exist (see createAppLrcDir).
			fileOut.write(lyric.getBytes("GB2312"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断目录下的文件是否存在
	 * 
	 * @param fileName
	 *            文件名
	 * @param path
	 *            所在目录
	 * @return 存在-true，不存在-false
	 */
	public static boolean isFileExist(String fileName, String path) {
		// Joins with a separator, so path should not already end with one or the name is preceded
		// by a doubled separator.
		File file = new File(path + File.separator + fileName);
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 * @return 存在-true，不存在-false
	 */
	public static boolean isFileExist(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * A track counts as present only when its file exists and the DownloadManager entry with the
	 * same id reports success.
	 */
	public static boolean isMusicExist(ResourceMusic music, Context context) {
		String musicDir = FileUtils.getResourceDir();
		// getResourceDir has no trailing separator and backslashes become the platform separator,
		// so a stored path "\English\a.mp3" becomes ".../Understand/Resource/English/a.mp3".
		String fullpath = musicDir
				+ music.getPath().replace("\\", File.separator);
		File file = new File(fullpath);

		DownloadManager.Query mRuningQuery = new DownloadManager.Query();
		mRuningQuery.setFilterById(music.getId());
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = downloadManager.query(mRuningQuery);
		// Starts as running so that an id with no download row gives false; if several rows come
		// back, the status of the last one wins.
		int stat = DownloadManager.STATUS_RUNNING;
		while (cursor.moveToNext()) {
			stat = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
		}
		cursor.close();

		return (file.exists() && stat == DownloadManager.STATUS_SUCCESSFUL);
	}

	/**
	 * The reader is opened in the charset getFileCoding finds, GB2312 when it finds none. It
	 * returns null if the file cannot be opened, and the caller owns closing it.
	 */
	public BufferedReader getFileReader(File file) {

		// An open that fails for another IOException, including a detected charset name that
		// InputStreamReader does not support, returns null without printing anything.
		StringBuffer strBuffer = new StringBuffer();
		BufferedReader br = null;
		try {
			String encode = getFileCoding(file);
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), encode));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}
		return br;
	}

	/**
	 * 查看文件编码
	 * 
	 * @param file
	 *            查看的文件
	 * @return 文件的编码格式
	 */
	public String getFileCoding(File file) {
		// GB2312 is kept whenever detection throws, returns null, or yields the placeholder
		// charset named void.
		String strCoding = "GB2312";
		Charset cset = null;
		// The Unicode and ASCII detectors are added to the shared proxy on every call before it
		// inspects the file through a file: URL.
		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
		detector.add(UnicodeDetector.getInstance());
		detector.add(ASCIIDetector.getInstance());
		try {
			cset = detector.detectCodepage(new URL("file:"
					+ file.getAbsolutePath()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (cset != null)
			if (!"void".equals(cset.name())) {
				strCoding = cset.name();
			} else {
				System.out.println("查不到对应的编码格式ʽ");
			}
		return strCoding;
	}

	/**
	 * Scans only the top level of the Understand folder, skipping subfolders; a missing folder
	 * makes listFiles return null and an empty list is returned.
	 */
	public ArrayList<HashMap<String, Object>> getMP3FileName() {
		File file = new File(SDCardRoot + File.separator + appDir);
		ArrayList<HashMap<String, Object>> fileNames = new ArrayList<HashMap<String, Object>>();
		File[] files = file.listFiles();
		if (files != null) {
			for (File file2 : files) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				if ((!file2.isDirectory())
						&& new JudgeMediaFile().isMediaFile(file2
								.getAbsolutePath())) {
					// Each entry maps "key" to the file name and "value" to its absolute path.
					hashMap.put("key", file2.getName());
					hashMap.put("value", file2.getAbsolutePath());
					fileNames.add(hashMap);
				}
				hashMap = null;
			}
		}
		return fileNames;
	}

	/**
	 * Never returns null: a missing or unparsable Understand.xml yields an empty Properties, with
	 * the error printed.
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		File file = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appProperties);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			try {
				properties.loadFromXML(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/**
	 * Adds or replaces one key while keeping the rest.
	 */
	public void setProperties(String key, String value) {
		File file = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appProperties);
		FileOutputStream outputStream = null;
		try {
			// The keys already in Understand.xml are read before the file is rewritten with them.
			Properties properties = getProperties();
			outputStream = new FileOutputStream(file);
			properties.setProperty(key, value);
			// The XML is written with "Repeater" as its comment.
			properties.storeToXML(outputStream, "Repeater");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the whole file with only the given pairs, dropping every other key. value must be
	 * at least as long as key, or the loop throws ArrayIndexOutOfBoundsException, which the
	 * IOException handlers do not catch.
	 */
	public void setProperties(String key[], String value[]) {
		File file = new File(SDCardRoot + File.separator + appDir
				+ File.separator + appProperties);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			Properties properties = new Properties();
			int len = key.length;
			for (int i = 0; i < len; i++) {
				properties.setProperty(key[i], value[i]);
			}
			properties.storeToXML(outputStream, "Repeater");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These getters only build paths; the matching create methods make the folders.
	 */
	public String getLyricDir() {
		return SDCardRoot + File.separator + appDir + File.separator + appLrc;
	}

	public String getRecordDir() {
		return SDCardRoot + File.separator + appDir + File.separator
				+ appRecord;
	}

	public String getAppDir() {
		return SDCardRoot + File.separator + appDir;
	}

	public String getDictionaryDir() {
		return SDCardRoot + File.separator + appDir + File.separator
				+ dictionary;
	}

	public static String getResourceDir() {
		return SDCardRoot + File.separator + appDir + File.separator
				+ resourceDir;
	}

	/**
	 * Unlike the other getters it ends with a separator, giving ".../Understand/Resource/" then
	 * the defualt folder and a trailing separator.
	 */
	public static String getDefaultResourceDir() {
		return getResourceDir() + File.separator + defualt + File.separator;
	}

	/**
	 * The TeachingShop/ImgCache folders are not made by any create method in this class.
	 */
	public String getImgCacheDir() {
		return SDCardRoot + File.separator + appDir + File.separator
				+ teachingShopDir + File.separator + imgCacheDir;
	}
}
