package com.elnorix.PhotoVid.encoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the MPEG Layer III audio frames of an MP3 file by their headers, so that the song can be
 * cut or copied by whole frames without re-encoding. ID3v2 tags (also ones in the middle, as in
 * files joined byte by byte) are skipped, and Xing/Info frames are dropped, since they would
 * report the length of the original file.
 */
public class Mp3Frames {
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES = {44100, 48000, 32000};

    /** One frame: data[offset] .. data[offset + length - 1], and what its header says. */
    public static class Frame {
        public int offset;
        public int length;
        /** In seconds: samples / sampleRate. */
        public double duration;
        public int samples;
        public int sampleRate;
        public int channels;
        /** In bits per second. */
        public int bitRate;
        /** MPEG-1 (object type 0x6B in an MP4), else MPEG-2/2.5 (0x69). */
        public boolean mpeg1;
    }

    public static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    public static List<Frame> scan(byte[] d) {
        List<Frame> frames = new ArrayList<>();
        int lastHeader = 0;
        int pos = 0;
        while (pos + 4 <= d.length) {
            if (d[pos] == 'I' && d[pos + 1] == 'D' && d[pos + 2] == '3' && pos + 10 <= d.length) {
                int size = (d[pos + 6] & 0x7f) << 21 | (d[pos + 7] & 0x7f) << 14 | (d[pos + 8] & 0x7f) << 7 | (d[pos + 9] & 0x7f);
                pos += 10 + size + ((d[pos + 5] & 0x10) != 0 ? 10 : 0);
                continue;
            }
            int header = header(d, pos);
            Frame frame = frame(header);
            // Later frames must agree with the first one in version, layer and sample rate; the
            // first one must be followed by another header (or the end), against false syncs.
            boolean valid = frame != null && pos + frame.length <= d.length
                    && (lastHeader != 0 ? (header & 0xFFFE0C00) == (lastHeader & 0xFFFE0C00)
                    : pos + frame.length + 4 > d.length || frame(header(d, pos + frame.length)) != null);
            if (!valid) {
                pos++;
                continue;
            }
            lastHeader = header;
            frame.offset = pos;
            // The Xing/Info tag sits right after the side information.
            int tag = pos + 4 + ((header >> 16 & 1) == 0 ? 2 : 0)
                    + (frame.mpeg1 ? (frame.channels == 1 ? 17 : 32) : (frame.channels == 1 ? 9 : 17));
            String id = tag + 4 <= d.length ? new String(d, tag, 4, StandardCharsets.ISO_8859_1) : "";
            if (!id.equals("Xing") && !id.equals("Info")) {
                frames.add(frame);
            }
            pos += frame.length;
        }
        return frames;
    }

    private static int header(byte[] d, int pos) {
        return (d[pos] & 0xff) << 24 | (d[pos + 1] & 0xff) << 16 | (d[pos + 2] & 0xff) << 8 | (d[pos + 3] & 0xff);
    }

    /** The frame a Layer III header describes (offset not set), null when it is not a valid one. */
    private static Frame frame(int header) {
        int version = header >> 19 & 3;
        int bitrateIndex = header >> 12 & 15;
        int sampleRateIndex = header >> 10 & 3;
        if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || (header >> 17 & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return null;
        }
        Frame f = new Frame();
        f.mpeg1 = version == 3;
        f.sampleRate = RATES[sampleRateIndex] >> (f.mpeg1 ? 0 : version == 2 ? 1 : 2);
        f.bitRate = (f.mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        f.samples = f.mpeg1 ? 1152 : 576;
        f.duration = f.samples / (double) f.sampleRate;
        f.channels = (header >> 6 & 3) == 3 ? 1 : 2;
        f.length = (f.mpeg1 ? 144 : 72) * f.bitRate / f.sampleRate + (header >> 9 & 1);
        return f;
    }
}
