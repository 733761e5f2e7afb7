package com.beldania.repeater.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Words;
import com.beldania.repeater.model.WordsModel;
import com.beldania.repeater.player.presenter.PlayPresenterVideo;
import com.beldania.repeater.player.soundfile.CheapSoundFile;
import com.beldania.repeater.utils.FileUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The rules under the player: lines from lrc, srt and pauses, the sound file reader and the decryption.
 */
public class PlayerRulesTest extends AppTestBase {

    /**
     * Silence and tone in turn (ms): a lead-in, a pause broken by a 20 ms click, a 100 ms gap, three more
     * pauses and a tail; the sound starts again after the pauses at 3000, 6000, 9000 and 12000 ms.
     */
    private static final int[] TALK = {300, 2200, 240, 20, 240, 1400, 100, 1000, 500, 2500, 500, 2500, 500, 2000, 400};

    @Test
    public void lrcLinesAreInTimeOrderEachEndingWhereTheNextBegins() throws Exception {
        File dir = dir("lrc");
        write(new File(dir, "song.lrc"), "[ti:歌名]\n[00:03.50]second 第二句\n[00:01.00][00:06.00]again 又一句\n"
                + "[00:05.00]\n[00:08.5x]bad\n", "GBK");
        assertEquals("0-799 song|800-3299 again 又一句|3300-5799 second 第二句|5800-10000 again 又一句|",
                lines(new File(dir, "song.mp3"), 10000, 200));
    }

    @Test
    public void srtBlocksAreReadInTheirCharset() throws Exception {
        File dir = dir("srt");
        write(new File(dir, "film.srt"), "1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\n你好\r\n\r\n"
                + "2\r\n00:00:04,250 --> 00:00:05,000\r\n再见\r\n\r\n", "GBK");
        assertEquals("0-749 film|750-3999 Hello\n你好|4000-9000 再见|", lines(new File(dir, "film.mp3"), 9000, 250));
        // the last block needs no blank line after it
        write(new File(dir, "end.srt"), "1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:04,250 --> 00:00:05,000\n再见",
                "GBK");
        assertEquals("0-749 end|750-3999 Hello|4000-9000 再见|", lines(new File(dir, "end.mp3"), 9000, 250));
    }

    @Test
    public void aWavIsReadForItsLengthAndPauses() throws Exception {
        CheapSoundFile sound = CheapSoundFile.create(writeWav(new File(dir("wav"), "talk.wav"), TALK).getPath(), "wav");
        assertEquals(14400, sound.getDuration());
        assertEquals(Arrays.asList(3000, 6000, 9000, 12000), sound.getPunctuations());
    }

    @Test
    public void withoutLrcATrackIsCutAtItsPausesAndAnLrcIsMovedOntoThem() throws Exception {
        File cut = writeWav(new File(dir("cut"), "talk.wav"), TALK);
        assertEquals("0-3000 talk|3000-6000 the 1st sentence第一句|6000-9000 the 2nd sentence第二句|"
                + "9000-12000 the 3rd sentence第三句|12000-14400 the 4th sentence第四句|", lines(cut, 0, 0));
        // each line starts 200 ms after its pause: all move by the mean gap and 100 ms more
        File aligned = writeWav(new File(dir("aligned"), "talk.wav"), TALK);
        write(new File(aligned.getParentFile(), "talk.lrc"),
                "[00:00.00]a\n[00:03.20]b\n[00:06.20]c\n[00:09.20]d\n[00:12.20]e\n", "GBK");
        assertEquals("0-2900 a|2901-5900 b|5901-8900 c|8901-11900 d|11901-14400 e|", lines(aligned, 0, 0));
    }

    @Test
    public void anMp3IsReadFrameByFrame() throws Exception {
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // an ID3 tag holding what looks like a frame, then a Xing frame: neither is sound
        mp3.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 3, 33});
        mp3.write(frame(true));
        byte[] xing = frame(false);
        System.arraycopy("Xing".getBytes("US-ASCII"), 0, xing, 21, 4);
        mp3.write(xing);
        // silent and loud frames in turn: a pause with one loud frame in it, a 3-frame gap, a pause
        int[] frames = {5, 40, 7, 1, 7, 40, 3, 20, 12, 30, 10};
        for (int i = 0; i < frames.length; i++) {
            for (int n = 0; n < frames[i]; n++) {
                mp3.write(frame(i % 2 == 1));
            }
        }
        File file = new File(dir("mp3"), "frames.mp3");
        Files.write(file.toPath(), mp3.toByteArray());
        CheapSoundFile sound = CheapSoundFile.create(file.getPath(), "mp3");
        assertEquals(time(175), sound.getDuration());
        assertEquals(Arrays.asList(time(60), time(135)), sound.getPunctuations());
    }

    @Test
    public void decryptionXorsWithTheKeyAndWritesNothingWithoutOne() throws Exception {
        File dir = dir("crypt");
        byte[] key = {'k', '3', 'y', '!', 7};
        byte[] plain = new byte[20000];
        byte[] locked = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 7);
            locked[i] = (byte) (plain[i] ^ key[i % key.length]);
        }
        File keyFile = new File(dir, "key.cer");
        File source = new File(dir, "locked.mp3");
        File dest = new File(dir, "open.mp3");
        Files.write(keyFile.toPath(), key);
        Files.write(source.toPath(), locked);
        PlayPresenterVideo presenter = new PlayPresenterVideo();
        assertEquals(0, presenter.CopyAndDecryptMediaFile(keyFile.getPath(), source.getPath(), dest.getPath()));
        assertArrayEquals(plain, Files.readAllBytes(dest.toPath()));
        // the app's own key file stays empty: the licence server gives no key
        File none = new File(dir, "none.mp3");
        assertTrue(presenter.CopyAndDecryptMediaFile(FileUtils.getAppDatakeyPath(), source.getPath(), none.getPath()) != 0);
        assertTrue(presenter.CopyAndDecryptMediaFile(new File(dir, "no.cer").getPath(), source.getPath(), none.getPath()) != 0);
        assertFalse(none.exists());
    }

    private static File dir(String name) {
        File dir = new File(FileUtils.getResourceDir(), "rules/" + name);
        dir.mkdirs();
        return dir;
    }

    private static void write(File file, String text, String charset) throws Exception {
        Files.write(file.toPath(), text.getBytes(charset));
    }

    /**
     * The lines WordsModel makes for a local track, as "from-to content|" each.
     */
    private static String lines(File track, int duration, int offset) {
        ResourceMusic music = new ResourceMusic();
        music.setName(track.getName().substring(0, track.getName().indexOf('.')));
        music.setPath(track.getPath());
        music.setStoreType(1);
        StringBuilder lines = new StringBuilder();
        for (Words words : new WordsModel(music, duration, offset).getWordsList()) {
            lines.append(words.getFromTime()).append('-').append(words.getToTime()).append(' ')
                    .append(words.getContent()).append('|');
        }
        return lines.toString();
    }

    /**
     * Writes 8 kHz 16-bit mono PCM: silence and a tone in turn, for the given ms each.
     */
    public static File writeWav(File file, int... ms) throws Exception {
        int samples = 0;
        for (int m : ms) {
            samples += m * 8;
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(samples * 2);
        for (int i = 0, n = 0; i < ms.length; i++) {
            for (int s = 0; s < ms[i] * 8; s++, n++) {
                wav.putShort((short) (i % 2 == 0 ? 0 : 8000 * Math.sin(n * 0.35)));
            }
        }
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /**
     * One MPEG-1 Layer III mono frame, 128 kbit/s at 44.1 kHz; a loud one's two granules carry bits with a
     * high global gain, a silent one's none.
     */
    private static byte[] frame(boolean loud) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xc0;
        // the granules' side info follows main_data_begin, the private bits and scfsi (18 bits)
        for (int bit = 50; loud && bit < 168; bit += 59) {
            setBits(frame, bit, 12, 1000);
            setBits(frame, bit + 21, 8, 210);
        }
        return frame;
    }

    private static void setBits(byte[] data, int start, int count, int value) {
        for (int i = 0; i < count; i++) {
            if ((value >> (count - 1 - i) & 1) != 0) {
                data[(start + i) >> 3] |= 0x80 >> ((start + i) & 7);
            }
        }
    }

    /**
     * The start of a frame in ms: 1152 samples each.
     */
    private static int time(int frames) {
        return (int) (frames * 1152000.0 / 44100);
    }
}
