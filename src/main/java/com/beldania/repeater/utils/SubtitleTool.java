package com.beldania.repeater.utils;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * 字幕文件工具
 */
public class SubtitleTool {

	/**
	 * 字幕文件的编码: from a byte order mark, or US-ASCII for 7-bit text (cpdetector); otherwise
	 * UTF-8 when every byte sequence is valid UTF-8, else GBK. A file that can't be read gives UTF-8.
	 */
	public static String getCharset(String path) {
		File file = new File(path);
		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
		detector.add(UnicodeDetector.getInstance());
		detector.add(ASCIIDetector.getInstance());
		RandomAccessFile in = null;
		try {
			Charset charset = detector.detectCodepage(file.toURI().toURL());
			if (charset != null) {
				return charset.name();
			}
			byte[] data = new byte[(int) file.length()];
			in = new RandomAccessFile(file, "r");
			in.readFully(data);
			Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		} catch (IOException e) {
			return "UTF-8";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
