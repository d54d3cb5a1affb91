// Stand-in for com.xw.repo.BubbleSeekBar (bubble seek bar library, not served): a seek bar over
// the whole values 1 to 10 that reports to its OnProgressChangedListener: onProgressChanged on
// every change, getProgressOnActionUp and getProgressOnFinally with the value the user settles on.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Wraps a platform SeekBar fixed to whole values 1 to 10, and calls both settle callbacks when a
 * drag ends or on a user change made outside a drag.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private OnProgressChangedListener listener;
    private boolean tracking;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range is fixed here, unlike the library, which reads its min and max from XML
        // attributes.
        setMin(1);
        setMax(10);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress);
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
            listener.getProgressOnActionUp(this, getProgress(), getProgress());
            listener.getProgressOnFinally(this, getProgress(), getProgress());
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
