package com.elnorix.PhotoVid.encoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.mpeg4.mp4.EsdsBox;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.boxes.AudioSampleEntry;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes the frames it is given as H.264 into an MP4, with the music's MP3 frames copied in as the
 * audio track. The file is opened at the first frame, so an encoder that gets no frames leaves no
 * file behind. The frame size is that of the bitmaps.
 */
public class VideoEncoder {
    private File outputFile;
    private Rational fps;
    private String musicPath;
    private int seconds;
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;
    private H264Encoder h264;
    private Picture picture;
    private ByteBuffer buffer;
    private int frameNo;

    public VideoEncoder(Context context) {
    }

    /**
     * fps may be fractional (30 / speed), kept to 1/1000. The bit rate is left to the H.264
     * encoder's own rate control.
     */
    public VideoEncoder(Activity activity, File outputFile, int height, int width, float fps, int bitRate) {
        this.outputFile = outputFile;
        this.fps = Rational.reduce(Math.round(fps * 1000), 1000);
    }

    public void startEncoding(int height, int width, int bitRate, int fps, int iFrameInterval, String path) {
        outputFile = new File(path);
        this.fps = Rational.R(fps, 1);
    }

    /**
     * The music, if any, goes into the video cut to the given seconds (all of it when shorter).
     */
    public void startEncoding(String musicPath, int seconds) {
        this.musicPath = musicPath;
        this.seconds = seconds;
    }

    public void encodeFrame(Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (muxer == null) {
            channel = NIOUtils.writableChannel(outputFile);
            muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            videoTrack = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), ColorSpace.YUV420J));
            h264 = H264Encoder.createH264Encoder();
            picture = Picture.create(w, h, ColorSpace.YUV420J);
            buffer = ByteBuffer.allocate(h264.estimateBufferSize(picture));
        }
        toYuv(bitmap, picture);
        buffer.clear();
        H264Encoder.EncodedFrame frame = h264.encodeFrame(picture, buffer);
        videoTrack.addFrame(Packet.createPacket(NIOUtils.clone(frame.getData()), frameNo * (long) fps.den, fps.num,
                fps.den, frameNo, frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
        frameNo++;
    }

    /**
     * Adds the audio and completes the file. False when no frame was encoded, so there is no file.
     */
    public boolean finishEncoding() throws IOException {
        if (muxer == null) {
            return false;
        }
        if (musicPath != null) {
            addAudio(Mp3Frames.read(new File(musicPath)));
        }
        muxer.finish();
        channel.close();
        muxer = null;
        return true;
    }

    /** MP3 frames whose start lies before the cut, one packet each, in an "mp4a" track. */
    private void addAudio(byte[] mp3) throws IOException {
        List<Mp3Frames.Frame> frames = Mp3Frames.scan(mp3);
        if (frames.isEmpty()) {
            return;
        }
        Mp3Frames.Frame first = frames.get(0);
        CodecMP4MuxerTrack track = muxer.addTrack(
                new CodecMP4MuxerTrack(muxer.getNextTrackId(), MP4TrackType.SOUND, Codec.MP3));
        AudioSampleEntry entry = AudioSampleEntry.compressedAudioSampleEntry("mp4a", 1, 16, first.channels,
                first.sampleRate, 0, 0, 0);
        entry.add(EsdsBox.createEsdsBox(null, first.mpeg1 ? 0x6B : 0x69, 0, first.bitRate, first.bitRate,
                track.getTrackId()));
        track.addSampleEntry(entry);
        for (int i = 0; i < frames.size() && i * first.duration < seconds; i++) {
            Mp3Frames.Frame frame = frames.get(i);
            ByteBuffer data = ByteBuffer.wrap(mp3, frame.offset, frame.length).slice();
            track.addFrame(Packet.createPacket(data, i * (long) frame.samples, frame.sampleRate, frame.samples, i,
                    Packet.FrameType.KEY, null));
        }
    }

    /** BT.601 limited range, as players read it; U and V from each 2x2 block's average. */
    private static void toYuv(Bitmap bitmap, Picture picture) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] y = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        for (int i = 0; i < w * h; i++) {
            int c = argb[i];
            y[i] = (byte) (((66 * (c >> 16 & 255) + 129 * (c >> 8 & 255) + 25 * (c & 255) + 128) >> 8) + 16 - 128);
        }
        for (int j = 0; j < h / 2; j++) {
            for (int i = 0; i < w / 2; i++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    int c = argb[(2 * j + k / 2) * w + 2 * i + k % 2];
                    r += c >> 16 & 255;
                    g += c >> 8 & 255;
                    b += c & 255;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                u[j * (w / 2) + i] = (byte) ((-38 * r - 74 * g + 112 * b + 128) >> 8);
                v[j * (w / 2) + i] = (byte) ((112 * r - 94 * g - 18 * b + 128) >> 8);
            }
        }
    }
}
