/*
 * A SeekBar whose track is painted as a horizontal color gradient and whose progress, from 0 to
 * 1791, is turned into an opaque RGB color for a single ColorSeekListener. The bar registers
 * itself as its own change listener in the constructor. It forwards color changes and touch start
 * and stop to the listener, and each callback returns at once while no listener is set. The
 * gradient is rebuilt whenever the size changes, because its end point depends on the measured
 * width.
 */
package com.elnorix.PhotoVid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
  private ColorSeekListener colorListener;

  public ColorSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnSeekBarChangeListener(this);
  }

  /**
   * Rebuilds the gradient from the current measured width. Called from onSizeChanged, so it runs
   * once the real size is known.
   */
  public void initGradient() {
    // The gradient runs from x 0 to the measured width minus the thumb width. Passing null
    // positions spaces the eight colors evenly, and CLAMP repeats the edge colors beyond the ends.
    Shader shader = new LinearGradient(0, 0, getMeasuredWidth() - getThumb().getIntrinsicWidth(), 0,
      new int[] { Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE },
      null, Shader.TileMode.CLAMP);
    ShapeDrawable layer = new ShapeDrawable(new RectShape());
    layer.getPaint().setShader(shader);
    setProgressDrawable(layer);
    // 1791 as the maximum gives 1792 positions, which is seven bands of 256 steps to match the
    // branches of onProgressChanged.
    setMax(1791);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (colorListener == null) {
      return;
    }

   // Each block of 256 steps blends between two neighbouring colors of the gradient
   int R, G, B;
    // For example, progress 600 falls in the 512 to 767 band, giving R 0, G 255 and B 600 % 256 =
    // 88. Within each band, progress % 256 ramps from 0 to 255.
    if (progress < 256) {
      R = G = 0;
      B = progress;
    } else if(progress < 512) {
      R = 0;
      G = progress % 256;
      B = 255 - progress % 256;
    } else if(progress < 768) {
      R = 0;
      G = 255;
      B = progress % 256;
    } else if(progress < 1024) {
      R = progress % 256;
      G = 255 - progress % 256;
      B = 255 - progress % 256;
    } else if(progress < 1280) {
      R = 255;
      B = progress % 256;
      G = 0;
    } else if(progress < 1536) {
      R = 255;
      G = progress % 256;
      B = 255 - progress % 256;
    } else if(progress < 1792) {
      R = 255;
      G = 255;
      B = progress % 256;
    } else {
      R = G = B = 0;
    }

    colorListener.onColorChanged(seekBar, Color.argb(255, R, G, B), fromUser);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    initGradient();// rebuild the gradient for the new width
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (colorListener == null) {
      return;
    }

    colorListener.onStartTrackingTouch(seekBar);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (colorListener == null) {
      return;
    }

    colorListener.onStopTrackingTouch(seekBar);
  }


  /**
   * Replaces any earlier listener. Passing null stops all forwarding.
   */
  public void setOnColorSeekbarChangeListener(ColorSeekListener listener) {
    colorListener = listener;
  }

  public interface ColorSeekListener {
    void onStartTrackingTouch(SeekBar seekBar);
    void onStopTrackingTouch(SeekBar seekBar);
    void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
  }
}
