/*
 * Draws an edge image like EdgeFilter, but through a palette tinted in one colour picked at random
 * on each call. The palette is built first, then gray levels are taken from the unmodified image,
 * then each interior pixel is set from the palette by inverted Sobel magnitude. Unlike EdgeFilter,
 * flat areas come out black and strong edges bright and tinted. Border pixels are left as they
 * were.
 */
package com.quararex.ttcontact.flick.filter;

import android.graphics.Color;
import android.graphics.Paint;

public final class RandomTintEdgeFilter
  implements ImageFilter
{
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    int w = sourceImage.getWidth();
    int h = sourceImage.getHeight();

    Paint[] paints = new Paint[256];
    // t picks the channel the tint replaces: 1 for red, 2 for green, 3 for blue. d in (0.33, 0.66)
    // gives 2 and d above 0.66 gives 3; anything else, including exactly 0.66, gives 1.
    double d = Math.random();
    int t = 1;
    if ((d > 0.33D) && (d < 0.66D))
    {
      t = 2;
    } else if (d > 0.66D)
    {
      t = 3;
    }

    // The dark half of the palette gets one of three randomly chosen tints
    for (int i = 255; i >= 0; i--) {
      Paint p = new Paint();
      int red = i;
      int green = i;
      int blue = i;
      if (i > 127) {
        switch (t) {
        case 1:
          red = 255 - i;
          break;
        case 2:
          green = 255 - i;
          break;
        case 3:
          blue = 255 - i;
        }

      }

      p.setColor(Color.rgb(red, green, blue));
      // Entry n has base gray 255 - n. For n up to 127 the chosen channel is set to n, so with t =
      // 1 entry 0 is (0, 255, 255) and entry 100 is (100, 155, 155). Entries 128 to 255 stay plain
      // grays from 127 down to 0.
      paints[(255 - i)] = p;
    }

    // All gray levels are read before any write, so results do not feed into neighbouring
    // gradients.
    int[][] grays = new int[w][h];
    for (int j = 0; j < h; j++) {
      for (int k = 0; k < w; k++) {
        int r = sourceImage.getRed(k, j);
        int g = sourceImage.getGreen(k, j);
        int b = sourceImage.getBlue(k, j);

        int gray = (int)(0.299D * r + 0.58D * g + 0.11D * b);
        grays[k][j] = gray;
      }
    }

    // Sobel gradient magnitude, mapped through the tinted palette
    for (int j = 1; j < h - 1; j++) {
      for (int k = 1; k < w - 1; k++) {
        int gx = -grays[(k - 1)][(j - 1)] + 
          grays[(k - 1)][(j - 1 + 2)] - 
          2 * 
          grays[(k + 1 - 1)][(j - 1)] + 
          2 * 
          grays[(k + 1 - 1)][(j - 1 + 2)] - 
          grays[(k - 1 + 2)][(j - 1)] + 
          grays[(k - 1 + 2)][(j - 1 + 2)];

        int gy = grays[(k - 1)][(j - 1)] + 
          2 * 
          grays[(k - 1)][(j + 1 - 1)] + 
          grays[(k - 1)][(j - 1 + 2)] - 
          grays[(k - 1 + 2)][(j - 1)] - 
          2 * 
          grays[(k - 1 + 2)][(j + 1 - 1)] - 
          grays[(k - 1 + 2)][(j - 1 + 2)];

        int newC = Math.abs(gx) + Math.abs(gy);
        if (newC < 0)
          newC = 0;
        else if (newC > 255)
        {
          newC = 255;
        }
        // With this palette, a flat area (magnitude 0) maps to entry 255, which is black, and a
        // magnitude of 255 or more maps to entry 0, the brightest tinted colour.
        newC = 255 - newC;
        sourceImage.setPixel(k, j, paints[newC].getColor());
      }
    }

    return sourceImage;
  }
}
