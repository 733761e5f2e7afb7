// Stand-in for cpdetector (which no registry serves): tells UTF-8 and UTF-16 by their byte order mark.
package info.monitorenter.cpdetector.io;

import java.nio.charset.Charset;

public class UnicodeDetector implements ICodepageDetector {

    private static final UnicodeDetector instance = new UnicodeDetector();

    public static UnicodeDetector getInstance() {
        return instance;
    }

    public Charset detectCodepage(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
            return Charset.forName("UTF-8");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
            return Charset.forName("UTF-16BE");
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
            return Charset.forName("UTF-16LE");
        }
        return null;
    }
}
