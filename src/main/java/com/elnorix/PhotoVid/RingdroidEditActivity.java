/*
 * Reads the song named by the "music" extra once at start, to show its name without extension and
 * its length, found by summing the durations of every frame Mp3Frames finds. save() parses the two
 * times as seconds, scans the same bytes again and writes the kept frames one after another into
 * the output file. If at least one frame was written, it passes the file's path to the preview's
 * static instance and finishes.
 */
package com.elnorix.PhotoVid;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnorix.PhotoVid.activity.PreviewActivity;
import com.elnorix.PhotoVid.encoder.Mp3Frames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cuts a part of the song in the "music" extra. Save copies the whole MPEG audio frames whose start
 * time lies in [start, end) seconds into a new file in the app's folder, makes it the preview's
 * music and closes, back to the preview.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    private File song;
    private EditText startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        // The "music" extra must be present: a null path makes the File constructor throw.
        song = new File(getIntent().getStringExtra("music"));
        startText = findViewById(R.id.start_time);
        endText = findViewById(R.id.end_time);
        String name = song.getName();
        ((TextView) findViewById(R.id.song_name)).setText(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        double length = 0;
        try {
            for (Mp3Frames.Frame frame : Mp3Frames.scan(Mp3Frames.read(song))) {
                length += frame.duration;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.song_length)).setText(PreviewActivity.formatTime((long) (length * 1000)));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        float start = 0, end = 0;
        try {
            start = Float.parseFloat(startText.getText().toString());
            end = Float.parseFloat(endText.getText().toString());
        } catch (NumberFormatException e) {
            // Either value unreadable: treated as an empty part below.
        }
        // An input of "abc" for start leaves both values at 0, so this check also catches
        // unreadable values.
        if (end <= start) {
            Toast.makeText(this, "The end must be after the start.", Toast.LENGTH_SHORT).show();
            return;
        }
        File output = new File(AppStorage.ensureDir(AppStorage.directory), "music_" + System.currentTimeMillis() + ".mp3");
        int written = 0;
        try {
            byte[] data = Mp3Frames.read(song);
            FileOutputStream out = new FileOutputStream(output);
            double time = 0;
            for (Mp3Frames.Frame frame : Mp3Frames.scan(data)) {
                // A frame is kept whole when it starts before end, so the cut can run up to one
                // frame past end.
                if (time >= start && time < end) {
                    out.write(data, frame.offset, frame.length);
                    written++;
                }
                time += frame.duration;
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nothing is written when, for example, start lies past the song's length or the read
        // failed. That leaves at most an empty file, which is removed here.
        if (written == 0) {
            output.delete();
            Toast.makeText(this, "This song cannot be cut there.", Toast.LENGTH_SHORT).show();
            return;
        }
        PreviewActivity.instance.setMusic(output.getAbsolutePath());
        finish();
    }
}
