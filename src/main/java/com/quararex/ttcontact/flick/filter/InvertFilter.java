/*
 * Replaces each channel of every pixel in place with 255 minus its value, so (10, 200, 255)
 * becomes (245, 55, 0).
 */
package com.quararex.ttcontact.flick.filter;

public final class InvertFilter
  implements ImageFilter
{
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    for (int x = 0; x < sourceImage.getWidth(); x++) {
      for (int y = 0; y < sourceImage.getHeight(); y++) {
        int r = 255 - sourceImage.getRed(x, y);
        int g = 255 - sourceImage.getGreen(x, y);
        int b = 255 - sourceImage.getBlue(x, y);

        sourceImage.setRgb(x, y, r, g, b);
      }
    }

    return sourceImage;
  }
}
