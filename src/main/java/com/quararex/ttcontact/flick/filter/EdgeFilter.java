/*
 * Turns an image in place into a grayscale edge drawing. It first takes a gray level for every
 * pixel, then writes each interior pixel from a 256-entry gray palette indexed by the inverted
 * Sobel magnitude around it. Pixels in the border rows and columns keep their original colour.
 */
package com.quararex.ttcontact.flick.filter;

import android.graphics.Color;
import android.graphics.Paint;

public final class EdgeFilter
  implements ImageFilter
{
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    int w = sourceImage.getWidth();
    int h = sourceImage.getHeight();

    Paint[] paints = new Paint[256];
    for (int i = 0; i <= 255; i++)
    {
      Paint p = new Paint();
      p.setColor(Color.rgb(i, i, i));
      paints[i] = p;
    }

    // Gray levels are indexed [x][y] and are all taken before any pixel is written, so new values
    // never feed into a neighbour's gradient.
    int[][] grays = new int[w][h];
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        int r = sourceImage.getRed(i, j);
        int g = sourceImage.getGreen(i, j);
        int b = sourceImage.getBlue(i, j);

        // The weights sum to 0.989, so white (255, 255, 255) maps to 252.
        int gray = (int)(0.299D * r + 0.58D * g + 0.11D * b);
        grays[i][j] = gray;
      }
    }

    // Sobel gradient magnitude, inverted so that edges come out dark
    for (int j = 1; j < h - 1; j++) {
      for (int i = 1; i < w - 1; i++) {
        int gx = -grays[(i - 1)][(j - 1)] + 
          grays[(i - 1)][(j - 1 + 2)] - 
          2 * 
          grays[(i + 1 - 1)][(j - 1)] + 
          2 * 
          grays[(i + 1 - 1)][(j - 1 + 2)] - 
          grays[(i - 1 + 2)][(j - 1)] + 
          grays[(i - 1 + 2)][(j - 1 + 2)];

        int gy = grays[(i - 1)][(j - 1)] + 
          2 * 
          grays[(i - 1)][(j + 1 - 1)] + 
          grays[(i - 1)][(j - 1 + 2)] - 
          grays[(i - 1 + 2)][(j - 1)] - 
          2 * 
          grays[(i - 1 + 2)][(j + 1 - 1)] - 
          grays[(i - 1 + 2)][(j - 1 + 2)];

        // The sum of absolute gradients can go well past 255 and is capped there; it is never
        // negative, so only the upper cap takes effect.
        int newC = Math.abs(gx) + Math.abs(gy);
        if (newC < 0)
          newC = 0;
        else if (newC > 255)
        {
          newC = 255;
        }
        // A magnitude of 255 or more becomes black (0) and a flat area becomes white (255).
        newC = 255 - newC;
        sourceImage.setPixel(i, j, paints[newC].getColor());
      }
    }

    return sourceImage;
  }
}
