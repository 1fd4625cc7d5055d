/*
 * init must run before start, because record uses the AudioRecord that init builds. start launches
 * the recording thread; stop clears the flag and joins that thread, so the file is complete when
 * stop returns. cancel does the same and then deletes the file. After each take the AudioRecord is
 * stopped but not released, so start can be called again without another init.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (mono, 16-bit PCM) on a thread of its own and encodes it to MP3 into the
 * file as it goes. stop() completes the file; cancel() deletes it.
 */
public class MP3Recorder {
    private static final String TAG = "MP3Recorder";
    private final String filePath;
    private final int sampleRate;
    private AudioRecord audioRecord;
    /**
     * volatile, so the loop on the recording thread sees stop's write and ends.
     */
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void init() {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    public void start(Activity activity) {
        // A start while a take is running is ignored, rather than opening a second thread on the
        // same file.
        if (recording) return;
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        thread.start();
    }

    private void record() {
        // The encoder's input matches what AudioRecord delivers: signed 16-bit little-endian
        // samples, one channel, at the same rate.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
                LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            audioRecord.startRecording();
            while (recording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                // Only as many bytes of mp3 as encodeBuffer returns are written.
                if (read > 0) out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            // Reached only when the loop ends through stop. It flushes the encoder's remaining
            // frames into the file.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            Log.e(TAG, "record " + filePath, e);
        } finally {
            audioRecord.stop();
            encoder.close();
        }
    }

    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    public void cancel() {
        stop();
        new File(filePath).delete();
    }
}
