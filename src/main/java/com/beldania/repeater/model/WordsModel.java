/*
 * Builds the timed list of text lines for one audio track and answers lookups by playback time.
 * The constructor settles the audio path, finds a matching .lrc or .srt file beside the audio or
 * in the lyric directory, and passes its reader to adjustWords. With a file, the lines are parsed,
 * each is made to end just before the next and the last at the track duration, and then all may be
 * shifted toward pause times detected in the audio; without one, lines are cut from those pause
 * times alone. The lookup methods scan the list in order and record the matched position in the
 * Words index.
 */
package com.beldania.repeater.model;

import com.beldania.repeater.player.soundfile.CheapSoundFile;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.utils.NumberUtil;
import com.beldania.repeater.utils.SubtitleTool;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordsModel {
	private List<Words> wordsList = new ArrayList<Words>();
	/**
	 * Every lyric file whose name matched, in discovery order; filled once by the constructor, and
	 * its last entry is the file used.
	 */
	public List<File> files = null;
	/**
	 * Milliseconds subtracted from each parsed start time.
	 */
	private Integer offset = 0;
	/**
	 * Text of the LRC line being parsed, shared across parseLine calls.
	 */
	private String content = null;
	/**
	 * Reader on the matched lyric file, or null when none matched; adjustWords takes the
	 * pause-only path on null.
	 */
	private BufferedReader br = null;
	private Integer musicDuration;//mp3的时长
	private String musicPath;//mp3的路径
	private String extension;
	private String musicName;
	private String musicRealName;//mp3的文件名
	private File file;
    /**
     * Largest gap in ms between a line's end and a pause time for that pause to count as matched
     * in adjustWords.
     */
    private static int MAX_D_TIME= 2000;

	private CheapSoundFile mSoundFile;
	/**
	 * Captures the text between each [ and the next ], without the brackets, so a line with
	 * several tags gives one match per tag; e.g. "[00:12.34]hi" gives "00:12.34".
	 */
	private static final Pattern pattern = Pattern.compile("(?<=\\[).*?(?=\\])");
	/**
	 * Order matters: musicPath must be final before the lyric search and before adjustWords opens
	 * the audio, and a duration of 0 or less is replaced from the audio in getPunctuationsList.
	 */
	public WordsModel(ResourceMusic music, Integer duration, Integer pOffset) {
		files = new ArrayList<>();
		this.offset = pOffset;
		this.musicDuration = duration;
		this.musicPath = music.getPath();
		// Audio with a store type other than 1 is read from the temp file, but extension still
		// comes from the extension of the given path.
		if (music.getStoreType()!=1){
			this.musicPath = FileUtils.getApTempPath()+"temp.repeter";
		}

		// Text after the last dot, lowercased; a path without a dot yields the whole path
		// lowercased, since lastIndexOf gives -1 and the substring starts at 0.
		this.extension = music.getPath().substring(music.getPath().lastIndexOf(".") + 1).toLowerCase();
		this.musicName = music.getName();
		this.musicRealName = new File(this.musicPath).getName();//获取mp3名，为后面匹配lrc提供参数

		this.file = getMatchedLyricFile();
		if (file != null){
			br = new FileUtils().getFileReader(file);
		}
        // lrc歌词转换成WordsList
        adjustWords(br);
	}

    // 没有歌词时按标点（停顿）时间切分句子；有歌词时用标点时间整体校正歌词时间
    private void adjustWords(BufferedReader reader){
        List<Integer> breakTimes = getPunctuationsList();
        if (reader == null) {
            // Needs at least three pause times; e.g. pauses at 2000, 5000, 9000 give four lines:
            // the track name for 0..2000, then lines labelled by NumberUtil.toWordIndex(1..3) for
            // 2000..5000, 5000..9000 and 9000..duration.
            if (breakTimes != null && breakTimes.size() >= 3) {
                int length = breakTimes.size();
                wordsList.add(new Words(musicName ,0,breakTimes.get(0)));
                for (int i =0;i<length - 1;i++){
                    wordsList.add(new Words(NumberUtil.toWordIndex(i+1),breakTimes.get(i),breakTimes.get(i+1)));
                }
                wordsList.add(new Words(NumberUtil.toWordIndex(length),breakTimes.get(length-1),musicDuration));
            } else {
                // Fewer pauses, or null from a failed audio read, give one line for the whole
                // track.
                wordsList.add(new Words(musicName,0,musicDuration));
            }
        }else{
            setWordsList(reader);
            // This branch needs more than three pause times, one more than the branch above.
            if (breakTimes != null && breakTimes.size() > 3) {
                // 统计每句结束时间与附近标点时间的偏差
                List<Integer> foundBreakTimes = new ArrayList<>();
                // The scan for each line resumes at the last matched pause, which presumes both
                // lists ascend, so one pause can match two lines; a pause more than MAX_D_TIME
                // after the line's end stops the search for that line, and a gap of exactly
                // MAX_D_TIME neither matches nor stops it.
                int startFoundIndex = 0;
                for (int i =0;i<wordsList.size();i++){
                    int endTime = wordsList.get(i).getToTime();
                    for (int j = startFoundIndex;j < breakTimes.size();j++){
                        if (Math.abs(breakTimes.get(j) - endTime) < MAX_D_TIME ){
                            startFoundIndex = j;
                            foundBreakTimes.add(breakTimes.get(j) - endTime);
                            break;
                        }else if (breakTimes.get(j) - endTime > MAX_D_TIME){
                            break;
                        }
                    }
                }
                if (foundBreakTimes.size() > 2 && wordsList.size() > 2){
                    // Slots 0 and 1 hold the sum and count of negative differences, slots 2 and 3
                    // those of zero or positive ones.
                    int[] valueCount = new int[4];
                    for (int i=0;i<foundBreakTimes.size();i++){
                        if (foundBreakTimes.get(i)<0){
                            valueCount[0] = valueCount[0] + foundBreakTimes.get(i);
                            valueCount[1] ++ ;
                        }else{
                            valueCount[2] = valueCount[2] + foundBreakTimes.get(i);
                            valueCount[3] ++;
                        }
                    }
                    // The side with more samples wins, ties going to the non-negative side; its
                    // truncated mean minus 100 ms is the shift, e.g. differences -300, -500, 200
                    // give mean -400 and shift -500, moving every line half a second earlier.
                    int resultDValue = (valueCount[1] > valueCount[3]?valueCount[0]/valueCount[1]:valueCount[2]/valueCount[3]) - 100;
                    if (resultDValue != 0){
                        for (int i =0;i<wordsList.size();i++){
                            wordsList.get(i).setDTime(resultDValue);
                        }
                        // After the shift the first line is pinned to 0 and the last to the track
                        // end, so the list still spans the whole track.
                        wordsList.get(0).setFromTime(0);
                        wordsList.get(wordsList.size() - 1).setToTime(musicDuration);
                    }
                }
            }
        }
    }

	/**
	 * Opens the audio with CheapSoundFile, fills musicDuration from it when the given value is 0
	 * or less, and returns its pause times; any exception is swallowed and gives null, which the
	 * caller treats as too few pauses.
	 */
	private List<Integer> getPunctuationsList() {
		List<Integer> list = null;
		try {
			mSoundFile = CheapSoundFile.create(this.musicPath, this.extension);
			if(this.musicDuration <= 0){
				this.musicDuration = mSoundFile.getDuration();
			}
			list = mSoundFile.getPunctuations();
		} catch (Exception e) {
		}
		return list;
	}

	private void setWordsList(BufferedReader reader) {
		try {
			// Names ending in .lrc in any case use parseLine and are then sorted; every other file
			// is parsed as SRT and keeps file order.
			if (this.file.getAbsolutePath().toLowerCase().endsWith(".lrc")) {
				String temp = null;
				while ((temp = reader.readLine()) != null) {
					temp = temp.trim();
					parseLine(temp);
				}
				// 按开始时间升序排序
				Collections.sort(wordsList, new Comparator<Words>() {
						public int compare(Words o1, Words o2) {
							return o1.getFromTime() - o2.getFromTime();
						}
					});
			} else // 表示是srt字幕类型
			{
				parseSrt(this.file.getAbsolutePath());
			}
			reader.close();
			// An empty parse gives one line spanning the track.
			if (wordsList.size() == 0) {
				wordsList.add(new Words(this.musicName, 0,musicDuration));
			} else {
				// When the first line starts after 0, a line named after the track goes in front;
				// the loop below rewrites its end to just before the old first line.
				if (wordsList.get(0).getFromTime()>0){
					wordsList.add(0,new Words(this.musicName,0,musicDuration-1));
                }
				wordsList.get(0).setFromTime(0);//解决字幕开始时间相对mp3错位的问题。
				// Each line ends 1 ms before the next begins, e.g. starts 0, 4000, 9000 give ends
				// 3999 and 8999; the last end is then set to the track duration.
				for (int i = 0; i < wordsList.size(); i++) {
					Words next = null;
					if (i + 1 < wordsList.size()) {
						next = wordsList.get(i + 1);
					}
					Words now = wordsList.get(i);
					if (next != null) {
						now.setToTime(next.getFromTime() - 1);
					}
				}
				if (wordsList.size() == 1) {
					wordsList.get(0).setToTime(musicDuration);
				} else {
					Words last = wordsList.get(wordsList.size() - 1);
					last.setToTime(musicDuration);
				}
			}
		} catch (Exception ex) {
			// Any exception is only logged; lines parsed so far stay in the list, possibly without
			// the end-time filling above.
			Logger.getLogger(WordsModel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public List<Words> getWordsList() {
		return this.wordsList;
	}

	// 寻找lrc歌词文件
	private File getMatchedLyricFile() {
		// Scans the audio's folder, then the lyric directory, for names ending in lowercase .lrc
		// or in .srt of any case that match the audio's base name; a match in the lyric directory
		// wins, since the last file added is returned, and among several matches the pick follows
		// listFiles order, which is not defined.
		File matchFile = null;
		File musicDir = new File(this.musicPath).getParentFile();

		File[] fs = musicDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".lrc") || pathname.getName().toUpperCase().endsWith(".SRT");
			}
		});

		if (fs != null) {
			for (File f : fs) {
				if (matchAll(f) || matchSongName(f)) {
					this.files.add(f);
				}
			}
			if (this.files.size() > 0) {
				matchFile = this.files.get(this.files.size() - 1);
			}
		}

		File[] rs = new File(new FileUtils().getLyricDir()).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".lrc") || pathname.getName().toUpperCase().endsWith(".SRT");
			}
		});

		if (rs != null) {
			for (File f : rs) {
				if (matchAll(f) || matchSongName(f)) {
					this.files.add(f);
				}
			}
			if (this.files.size() > 0) {
				matchFile = this.files.get(this.files.size() - 1);
			}
		}

		return matchFile;
	}

	// 匹配mp3和lrc文件一样
	private boolean matchAll(File file) {
		String n1 = this.musicRealName.substring(0, this.musicRealName.lastIndexOf(".")); // 以.作为分割符，返回子字符串
		String n2 = file.getName().substring(0, file.getName().lastIndexOf("."));

		// Case-sensitive: true when the lyric base name equals or contains the audio base name,
		// e.g. "song.mp3" matches "song (live).lrc".
		return n1.equals(n2) || n2.contains(n1);
	}

	// 忽略大小写匹配mp3和歌词文件名
	private boolean matchSongName(File file) {
		String n1 = this.musicRealName.substring(0, this.musicRealName.lastIndexOf(".")); // 以.作为分割符，返回子字符串
		String n2 = file.getName().substring(0, file.getName().lastIndexOf("."));

		// Case-insensitive equality, catching names that differ from the audio's only in letter
		// case, which matchAll misses.
		return n1.equalsIgnoreCase(n2);
	}

	// 歌词解析
	private void parseLine(String str) {
		// 表示歌词字幕
		if (!str.equals("")) {
			// Re-decodes the line's bytes, taken in the platform default charset, as UTF-8.
			str = EncodingUtils.getString(str.getBytes(), "utf-8");

			Matcher m = pattern.matcher(str);
			// A line with several tags, e.g. "[00:10.00][01:20.00]chorus", adds one Words per tag,
			// all with the text after the last ].
			while (m.find()) {
				String time = m.group();
				this.content = str.substring(str.lastIndexOf("]") + 1, str.length());
				// 时间无法解析的标签不算歌词，也不删除前一句
				if (parseTime(time) == -1) {
					continue;
				}
				int fromTime = parseTime(time) - this.offset;

				// 删除开场第一句空白歌词以及2次歌词一样，只是时间不一样
				if (fromTime < 0 && this.wordsList.size() > 0) // //PS:当小于0的话肯定是开场的第一句歌词，而在下面toTime设置时候有重复播放的地方，所以要去除
				{
					this.wordsList.remove(wordsList.size() - 1); // 把前一差删除
				}

				// Lines with empty text are dropped.
				if (fromTime != -1 && !this.content.equals("") && this.content != null) {
					this.wordsList.add(new Words(this.content, fromTime));
				}

			}
		}
	}

	// 返回该行文字的时间
	private int parseTime(String time) {
		// Splits on colon or dot; e.g. "01:23.45" gives (1*60+23)*1000+45*10 = 83450 and "01:23"
		// gives 83000, while a three-digit fraction such as "01:23.456" exceeds 99 and tags such
		// as "ar:Name" fail parsing, both giving -1.
		String[] timeStrings = time.split("\\:|\\."); // 即转人义字符要用\，而\是java中的转义字符，需要再用\将转义字符转义一次
		int minute = -1;
		int second = -1;
		int millisecond = -1;
		if (timeStrings.length >= 2) {
			if (timeStrings.length == 2) {
				try {
					minute = Integer.parseInt(timeStrings[0]);
					second = Integer.parseInt(timeStrings[1]);

					if (minute < 0 || second < 0 || second >= 60) {
						throw new RuntimeException("歌词时间格式错误!");
					}

					return (minute * 60 + second) * 1000;

				} catch (Exception ex) {
				}
			} else if (timeStrings.length == 3) {
				try {
					minute = Integer.parseInt(timeStrings[0]);
					second = Integer.parseInt(timeStrings[1]);
					millisecond = Integer.parseInt(timeStrings[2]);

					if (minute < 0 || second < 0 || second >= 60 || millisecond < 0 || millisecond > 99) {
						throw new RuntimeException("歌词时间格式错误!");
					}

					return (minute * 60 + second) * 1000 + millisecond * 10;

				} catch (Exception e) {
				}
			}
		}
		return -1;
	}

	// 获取当前唱词索引
	public synchronized int getNowWordsListIndex(int presentTime) {
		// Returns the first line whose inclusive range holds the time and stores that position in
		// it; 0 when none matches, which cannot be told apart from a match on the first line.
		for (int i = 0; i < this.wordsList.size(); i++) {
			if (this.wordsList.get(i).isInTime(presentTime)) { // 从某个时间段内
				this.wordsList.get(i).setIndex(i);
				return i;
			}
		}
		return 0;
	}

	// 找到当前时间对应的唱词索引，以便于计算前后播放的时候
	public synchronized int setLast(int presentTime) {
		// Same search and result as getNowWordsListIndex.
		for (int i = 0; i < this.wordsList.size(); i++) {
			if (this.wordsList.get(i).isInTime(presentTime)) { // 从某个时间段内
				this.wordsList.get(i).setIndex(i);
				return i;
			}
		}
		return 0;
	}

	// 获取下一行或者前一行的时间即获取歌词的开始时间,来实现前后跳转功能
	public synchronized Words getRecentlyWords(int presentTime) {
		// 要前行 或者 后移的时候
		for (int i = 0; i < this.wordsList.size(); i++) {
			if (this.wordsList.get(i).isInTime(presentTime)) { // 从某个时间段内
				this.wordsList.get(i).setIndex(i);
				return this.wordsList.get(i);
			}
		}
		// Reached only when no line holds the time; with starts in ascending order the differences
		// grow, so the loop stops at the second line and returns the first, e.g. time 50000 with
		// starts 0 and 4000 gives -50000, then -46000 is not smaller. An empty list returns null.
		int poorTime = 1000000000;
		Words wordsTemp = null;
		// 拖动时间
		for (int i = 0; i < this.wordsList.size(); i++) {
			if (this.wordsList.get(i).getFromTime() - presentTime < poorTime) {
				poorTime = this.wordsList.get(i).getFromTime() - presentTime;
				wordsTemp = this.wordsList.get(i);
				wordsTemp.setIndex(i);
			} else {
				break;
			}
		}
		return wordsTemp;
	}

	public HashMap<String, Object> splitWord(String content) {
		String[] str = new String[content.length()];
		StringBuffer enList = new StringBuffer();
		StringBuffer chList = new StringBuffer();
		HashMap<String, Object> list = new HashMap<String, Object>();
		for (int i = 0; i < content.length(); i++) {
			str[i] = content.substring(i, i + 1);
		}

		for (String string : str) {
			// A one-char string whose default-charset encoding is a single byte goes to english,
			// the rest to chinese; e.g. "hi你好" gives "hi" and "你好" under UTF-8.
			if (string.length() == string.getBytes().length) {
				enList.append(string);
			} else {
				chList.append(string);
			}
		}

		list.put("english", enList.toString());
		list.put("chinese", chList.toString());
		return list;

	}

	// srt字幕解析
	private void parseSrt(String path) {
		BufferedReader br = null;
		// 文件编码
		String charset = SubtitleTool.getCharset(path);
		try {
			FileInputStream fis = new FileInputStream(path);
			br = new BufferedReader(new InputStreamReader(fis, charset));
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		String temp = null;
		// 编号
		int key = 0;
		StringBuffer sb = new StringBuffer(); // 创建字符串缓冲区对象
		try {
			// The end of the file ends the last block as a blank line does.
			while ((temp = br.readLine()) != null || sb.length() > 0) {
				if (temp != null && !temp.equals("")) {
					// Collects a block's non-empty lines joined by @ until a blank line or end of
					// file ends the block.
					sb.append(temp).append("@");
				} else {
					String[] srtStr = sb.toString().split("@");
					// A block needs an index line, a timing line and at least one text line; a block
					// whose timing line is not "HH:MM:SS,mmm --> HH:MM:SS,mmm" is skipped.
					if (srtStr.length < 3 || !srtStr[1].matches("\\d\\d:\\d\\d:\\d\\d.\\d{3}.{5}\\d\\d:\\d\\d:\\d\\d.\\d{3}.*")) // 少于3行说明没有字幕内容
					{
						sb.delete(0, sb.length());
						continue;
					}
					// 时间部分
					String timeStr = srtStr[1];
					// Fixed offsets read both times; e.g. "00:01:02,500 --> 00:01:05,000" gives
					// from 62500 minus offset and to 65000.
					int begin_hour = Integer.parseInt(timeStr.substring(0, 2));
					int begin_minute = Integer.parseInt(timeStr.substring(3, 5));
					int begin_second = Integer.parseInt(timeStr.substring(6, 8));
					int begin_milli = Integer.parseInt(timeStr.substring(9, 12));

					int fromTime = ((begin_hour * 3600 + begin_minute * 60 + begin_second) * 1000 + begin_milli) - this.offset;

					int end_hour = Integer.parseInt(timeStr.substring(17, 19));
					int end_minute = Integer.parseInt(timeStr.substring(20, 22));
					int end_second = Integer.parseInt(timeStr.substring(23, 25));
					int end_milli = Integer.parseInt(timeStr.substring(26, 29));

					// No offset here; setWordsList rewrites every end time from the next start or
					// the track duration anyway.
					int toTime = (end_hour * 3600 + end_minute * 60 + end_second) * 1000 + end_milli;

					// 内容
					String srtBody = "";
					// Text lines are joined with newlines and the trailing one is removed.
					for (int i = 2; i < srtStr.length; i++) {
						srtBody += srtStr[i] + "\n";
					}
					srtBody = srtBody.substring(0, srtBody.length() - 1);

					// 删除开场空白歌词以及2次歌词一样，只是时间不一样
					if (fromTime < 0 && this.wordsList.size() > 0) // //PS:当小于0的话肯定是开场的第一句歌词，而在下面toTime设置时候有重复播放的地方，所以要去除
					{
						this.wordsList.remove(wordsList.size() - 1); // 把前一差删除
					}

					// SRT lines are added in file order and are never sorted, unlike LRC lines.
					this.wordsList.add(new Words(srtBody, fromTime));
					key++;
					sb.delete(0, sb.length());
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				// Runs even after a parse failure, so the reader is closed however the loop ends.
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
