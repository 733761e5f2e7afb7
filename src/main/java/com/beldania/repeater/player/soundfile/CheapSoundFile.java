package com.beldania.repeater.player.soundfile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads an mp3 or wav file once for its duration and the pauses in its sound. The loudness of an
 * mp3 frame is the global gain of its Layer III granules, that of a wav window the RMS of its
 * PCM samples, both in dB.
 */
public class CheapSoundFile {

    /**
     * Shortest quiet stretch, in ms, that counts as a pause.
     */
    private static final int MIN_PAUSE = 250;
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private int duration;
    // start time (ms) and level (dB) of each frame or window
    private List<Integer> times = new ArrayList<Integer>();
    private List<Float> levels = new ArrayList<Float>();
    private List<CheapPoint> pauses = new ArrayList<CheapPoint>();

    /**
     * Returns null for a kind other than mp3 or wav, or a file without mp3 frames or wav samples.
     * The path may also be a URL.
     */
    public static CheapSoundFile create(String path, String extension) throws IOException {
        boolean mp3 = "mp3".equalsIgnoreCase(extension);
        if (!mp3 && !"wav".equalsIgnoreCase(extension)) {
            return null;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)));
        CheapSoundFile file = new CheapSoundFile();
        try {
            if (!(mp3 ? file.readMp3(in) : file.readWav(in))) {
                return null;
            }
        } finally {
            in.close();
        }
        file.findPauses();
        return file;
    }

    /**
     * 时长(ms)
     */
    public int getDuration() {
        return duration;
    }

    /**
     * The times (ms, ascending) where the sound starts again after each pause. Quiet at the very
     * start or end of the file is not a pause.
     */
    public List<Integer> getPunctuations() {
        List<Integer> list = new ArrayList<Integer>();
        for (CheapPoint p : pauses) {
            list.add(p.point + p.duration);
        }
        return list;
    }

    private boolean readMp3(DataInputStream in) throws IOException {
        byte[] frame = new byte[4096];
        // an ID3v2 tag (and its footer) is skipped whole
        in.mark(10);
        try {
            in.readFully(frame, 0, 10);
        } catch (EOFException e) {
            return false;
        }
        if (frame[0] == 'I' && frame[1] == 'D' && frame[2] == '3') {
            int size = (frame[6] & 0x7f) << 21 | (frame[7] & 0x7f) << 14 | (frame[8] & 0x7f) << 7 | (frame[9] & 0x7f);
            in.skipBytes((frame[5] & 0x10) != 0 ? size + 10 : size);
        } else {
            in.reset();
        }
        double time = 0;
        int header = 0;
        int got = 0;
        boolean first = true;
        int b;
        while ((b = in.read()) >= 0) {
            header = header << 8 | b;
            int version = header >> 19 & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int bitrate = header >> 12 & 15;
            int rate = header >> 10 & 3;
            if (++got < 4 || (header >>> 21) != 0x7ff || version == 1 || (header >> 17 & 3) != 1
                    || bitrate == 0 || bitrate == 15 || rate == 3) {
                continue;
            }
            boolean v1 = version == 3;
            int sampleRate = SAMPLE_RATES[rate] >> (v1 ? 0 : version == 2 ? 1 : 2);
            int length = (v1 ? 144 : 72) * (v1 ? BITRATES_V1 : BITRATES_V2)[bitrate] * 1000 / sampleRate
                    + (header >> 9 & 1);
            try {
                in.readFully(frame, 4, length - 4);
            } catch (EOFException e) {
                break;
            }
            got = 0;
            boolean mono = (header >> 6 & 3) == 3;
            int side = (header >> 16 & 1) == 0 ? 6 : 4; // after the header and its CRC
            int sideLength = v1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            String tag = new String(frame, side + sideLength, 4, "ISO-8859-1");
            // the Xing or Info frame of a VBR or LAME file holds no sound
            if (first && (tag.equals("Xing") || tag.equals("Info"))) {
                first = false;
                continue;
            }
            first = false;
            int bit = side * 8 + (v1 ? 9 + (mono ? 5 : 3) + (mono ? 4 : 8) : 8 + (mono ? 1 : 2));
            int gain = 0;
            for (int i = (v1 ? 2 : 1) * (mono ? 1 : 2); i > 0; i--) {
                // a granule without coded bits is silent, whatever its gain
                if (bits(frame, bit, 12) > 0) {
                    gain = Math.max(gain, bits(frame, bit + 21, 8));
                }
                bit += v1 ? 59 : 63;
            }
            times.add((int) time);
            levels.add(gain * 1.5f);
            time += (v1 ? 1152 : 576) * 1000.0 / sampleRate;
        }
        duration = (int) time;
        return times.size() > 0;
    }

    private static int bits(byte[] data, int start, int count) {
        int value = 0;
        for (int i = start; i < start + count; i++) {
            value = value << 1 | (data[i >> 3] >> (7 - (i & 7)) & 1);
        }
        return value;
    }

    private boolean readWav(DataInputStream in) throws IOException {
        byte[] head = new byte[16];
        int format = 0;
        int channels = 0;
        int sampleRate = 0;
        int sampleBits = 0;
        long size;
        try {
            in.readFully(head, 0, 12);
            if (!new String(head, 0, 4, "ISO-8859-1").equals("RIFF")
                    || !new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
                return false;
            }
            while (true) {
                in.readFully(head, 0, 8);
                String id = new String(head, 0, 4, "ISO-8859-1");
                size = (head[4] & 0xffL) | (head[5] & 0xffL) << 8 | (head[6] & 0xffL) << 16 | (head[7] & 0xffL) << 24;
                if (id.equals("data")) {
                    break;
                }
                if (id.equals("fmt ")) {
                    in.readFully(head, 0, 16);
                    format = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                    channels = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                    sampleRate = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16;
                    sampleBits = (head[14] & 0xff) | (head[15] & 0xff) << 8;
                    size -= 16;
                }
                in.skipBytes((int) (size + (size & 1)));
            }
        } catch (EOFException e) {
            return false;
        }
        // integer PCM only (1, or 0xfffe for the extensible header)
        if ((format != 1 && format != 0xfffe) || channels == 0 || sampleRate == 0 || sampleBits % 8 != 0) {
            return false;
        }
        int sampleBytes = sampleBits / 8;
        int frameBytes = sampleBytes * channels;
        int window = sampleRate / 50; // 20 ms
        byte[] buf = new byte[window * frameBytes];
        double scale = Math.pow(2, sampleBits - 1);
        long frames = 0;
        while (size >= frameBytes) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, size));
            if (n <= 0) {
                break;
            }
            while (n % frameBytes != 0) {
                int more = in.read(buf, n, frameBytes - n % frameBytes);
                if (more < 0) {
                    break;
                }
                n += more;
            }
            n -= n % frameBytes;
            if (n == 0) {
                break;
            }
            size -= n;
            double sum = 0;
            for (int p = 0; p < n; p += sampleBytes) {
                int v = 0;
                for (int k = 0; k < sampleBytes; k++) {
                    v |= (buf[p + k] & 0xff) << (8 * k);
                }
                // 8-bit samples are unsigned, wider ones signed
                v = sampleBytes == 1 ? v - 128 : v << (32 - sampleBits) >> (32 - sampleBits);
                double s = v / scale;
                sum += s * s;
            }
            double mean = sum / (n / sampleBytes);
            times.add((int) (frames * 1000 / sampleRate));
            levels.add(mean > 1e-10 ? (float) (10 * Math.log10(mean)) : -100f);
            frames += n / frameBytes;
        }
        duration = (int) (frames * 1000 / sampleRate);
        return times.size() > 0;
    }

    /**
     * A pause is a quiet run of at least MIN_PAUSE between sounds. Quiet means under a limit 30%
     * of the way from the floor (the level a tenth of the file stays under, but no more than 60 dB
     * under the loud level) to the loud level (the one a twentieth of the file is over).
     */
    private void findPauses() {
        List<Float> sorted = new ArrayList<Float>(levels);
        Collections.sort(sorted);
        float high = sorted.get(sorted.size() * 19 / 20);
        float low = Math.max(sorted.get(sorted.size() / 10), high - 60);
        float limit = low + (high - low) * 0.3f;
        int start = -1;
        for (int i = 0; i < levels.size(); i++) {
            // a lone loud window does not end a pause
            if (levels.get(i) < limit || (start >= 0 && i + 1 < levels.size() && levels.get(i + 1) < limit)) {
                if (start < 0) {
                    start = i;
                }
            } else if (start >= 0) {
                if (start > 0 && times.get(i) - times.get(start) >= MIN_PAUSE) {
                    CheapPoint p = new CheapPoint();
                    p.point = times.get(start);
                    p.duration = times.get(i) - p.point;
                    pauses.add(p);
                }
                start = -1;
            }
        }
    }
}
