// Stand-in for cpdetector (which no registry serves): tells text of 7-bit bytes only as US-ASCII.
package info.monitorenter.cpdetector.io;

import java.nio.charset.Charset;

public class ASCIIDetector implements ICodepageDetector {

    private static final ASCIIDetector instance = new ASCIIDetector();

    public static ASCIIDetector getInstance() {
        return instance;
    }

    public Charset detectCodepage(byte[] data) {
        for (byte b : data) {
            if (b < 0) {
                return null;
            }
        }
        return Charset.forName("US-ASCII");
    }
}
