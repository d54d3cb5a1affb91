// Stand-in for com.xw.repo.BubbleSeekBar (bubble seek bar library, not served): a seek bar over
// the whole values 1 to 10 that reports to its listener k: f on every change, l and q with the
// value the user settles on.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    /** f: progress changed; l: progress on action up; q: progress finally settled. */
    public interface k {
        void f(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void l(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void q(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private k listener;
    private boolean tracking;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMin(1);
        setMax(10);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.f(BubbleSeekBar.this, progress, progress);
                }
                if (fromUser && !tracking) {
                    settled();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                settled();
            }
        });
    }

    private void settled() {
        if (listener != null) {
            listener.l(this, getProgress(), getProgress());
            listener.q(this, getProgress(), getProgress());
        }
    }

    public void setOnProgressChangedListener(k listener) {
        this.listener = listener;
    }
}
