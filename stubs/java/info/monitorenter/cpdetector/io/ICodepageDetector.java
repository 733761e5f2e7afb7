// Stand-in for cpdetector (which no registry serves): what each detector answers.
package info.monitorenter.cpdetector.io;

import java.nio.charset.Charset;

public interface ICodepageDetector {

    /**
     * The charset of the bytes, or null when this detector can't tell.
     */
    Charset detectCodepage(byte[] data);
}
