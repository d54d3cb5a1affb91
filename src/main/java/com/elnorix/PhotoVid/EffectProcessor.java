/*
 * Turns an effect number into a new ARGB_8888 bitmap the size of the source. Number 21 is done in
 * applyEffect itself, pixel by pixel through level(). Every other number goes through matrix(),
 * which builds a 4x5 ColorMatrix from the helpers m(), contrast() and hue(). The source is then
 * drawn once through that filter onto a canvas over the new bitmap. A number the switch does not
 * name gives the identity matrix, so the result is a plain copy.
 */
package com.elnorix.PhotoVid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo editor's 30 effects. Each draws the source through a colour matrix (effect 21
 * posterises pixel by pixel) into a new bitmap; the source is left as it was.
 */
public class EffectProcessor {

    public static Bitmap applyEffect(int effect, Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (effect == 21) {
            // Posterise: 4 levels per channel.
            int[] pixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // The mask keeps the alpha byte. Each colour byte is shifted down, quantised by
                // level() and shifted back; shifts bind tighter than |, so the parts combine
                // without extra brackets.
                pixels[i] = (c & 0xff000000) | level(c >> 16) << 16 | level(c >> 8) << 8 | level(c);
            }
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(effect)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private static int level(int channel) {
        // The mask drops the higher bytes and sign bits left by the shift. Integer division makes
        // bands of 64 that map to 0, 85, 170 and 255: 200 / 64 = 3 and 3 * 85 = 255, while 100 /
        // 64 = 1 gives 85.
        return (channel & 0xff) / 64 * 85;
    }

    private static ColorMatrix matrix(int effect) {
        ColorMatrix cm = new ColorMatrix();
        // Each row gives out = a*R + b*G + c*B + offset on a 0..255 scale, clamped. Effect 21
        // never gets here, because applyEffect returns first.
        switch (effect) {
            case 1: cm.setSaturation(0); break;                                                  // grayscale
            case 2: cm.set(m(.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0)); break; // sepia
            case 3: cm.set(m(-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255)); break;               // invert
            case 4: cm.set(hue(60)); break;
            case 5: cm.set(hue(150)); break;
            case 6: cm.set(hue(210)); break;
            case 7: cm.set(hue(300)); break;
            case 8: cm.setSaturation(1.8f); break;                                               // vivid
            case 9: cm.setSaturation(0.4f); break;                                               // muted
            case 10: cm.set(contrast(1.5f)); break;
            case 11: cm.set(contrast(0.6f)); break;
            case 12: cm.set(m(1, 0, 0, 60, 0, 1, 0, 60, 0, 0, 1, 60)); break;                    // brighter
            case 13: cm.setScale(0.6f, 0.6f, 0.6f, 1); break;                                    // darker
            case 14: cm.set(m(0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0)); break;                       // swap red and blue
            case 15: cm.set(m(0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0)); break;                       // rotate channels
            case 16: cm.set(m(0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0)); break;                       // rotate the other way
            case 17: cm.set(m(1.2f, 0, 0, 10, 0, 1.05f, 0, 5, 0, 0, .8f, 0)); break;             // warm
            case 18: cm.set(m(.85f, 0, 0, 0, 0, 1, 0, 5, 0, 0, 1.2f, 15)); break;                // cool
            case 19: cm.set(m(1.438f, -.062f, -.062f, -8, -.122f, 1.378f, -.122f, 13, -.016f, -.016f, 1.483f, -5)); break; // polaroid
            // Each output is 2.4R + 4.7G + 0.9B - 1020, and the weights sum to 8. A grey of 127
            // gives 1016 - 1020, clamped to 0; a grey of 160 gives 260, clamped to 255, so this is
            // nearly a threshold at mid-grey.
            case 20: cm.set(m(2.4f, 4.7f, .9f, -1020, 2.4f, 4.7f, .9f, -1020, 2.4f, 4.7f, .9f, -1020)); break; // black and white
            case 22: cm.set(m(.6f, .3f, .1f, 30, .2f, .7f, .1f, 20, .2f, .3f, .4f, 10)); break;  // faded vintage
            case 23: cm.set(m(1, 0, 0, 40, 0, .9f, 0, 0, 0, 0, .95f, 20)); break;                // rose
            case 24: cm.set(m(.8f, 0, 0, 0, 0, 1, 0, 25, 0, 0, 1, 40)); break;                   // cyan
            case 25: cm.set(m(.1f, .2f, .05f, 0, .4f, .8f, .15f, 0, .1f, .2f, .05f, 0)); break; // green monochrome
            case 26: cm.set(m(.1f, .2f, .05f, 0, .15f, .3f, .05f, 0, .3f, .59f, .11f, 60)); break; // blue monochrome
            case 27: cm.set(m(1.129f, -.397f, -.04f, 64, -.164f, 1.084f, -.055f, 25, -.168f, -.56f, 1.602f, 36)); break; // kodachrome
            case 28: cm.set(m(1.913f, -.855f, -.092f, 12, -.309f, 1.766f, -.106f, -70, -.231f, -.75f, 1.848f, 31)); break; // technicolor
            case 29: cm.set(m(.6f, .346f, -.271f, 47, -.038f, .861f, .151f, -37, .241f, -.074f, .45f, -8)); break; // brownie
            // postConcat applies the saturation first, then the contrast to its result.
            case 30: cm.setSaturation(1.3f); cm.postConcat(new ColorMatrix(contrast(1.3f))); break; // lomo
        }
        return cm;
    }

    // A 4x5 colour matrix from three rows of (red, green, blue, offset); alpha is kept.
    private static float[] m(float rr, float rg, float rb, float ro, float gr, float gg, float gb, float go,
                             float br, float bg, float bb, float bo) {
        // The fourth column, the weight of input alpha in each colour, is 0, so transparency never
        // tints a colour.
        return new float[]{rr, rg, rb, 0, ro, gr, gg, gb, 0, go, br, bg, bb, 0, bo, 0, 0, 0, 1, 0};
    }

    private static float[] contrast(float c) {
        // The offset keeps mid-grey 128 fixed. For c = 1.5 it is -64, so 128 maps to 192 - 64 =
        // 128 and 200 maps to 300 - 64 = 236.
        float o = 128 * (1 - c);
        return m(c, 0, 0, o, 0, c, 0, o, 0, 0, c, o);
    }

    // Rotates the hue by the given degrees, keeping luminance.
    private static float[] hue(float degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        // These are the luminance weights of red, green and blue. At 0 degrees cos is 1 and sin is
        // 0, so each row reduces to the identity; the first row, for example, becomes .213 + .787
        // = 1, 0, 0.
        float r = .213f, g = .715f, b = .072f;
        return m(r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0,
                r - cos * r + sin * .143f, g + cos * (1 - g) + sin * .14f, b - cos * b - sin * .283f, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0);
    }
}
