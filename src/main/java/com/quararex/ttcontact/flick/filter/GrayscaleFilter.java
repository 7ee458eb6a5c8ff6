/*
 * Converts every pixel in place to a gray level of 0.3 red, 0.59 green and 0.11 blue, truncated;
 * for example, (100, 200, 50) gives 153.
 */
package com.quararex.ttcontact.flick.filter;

public final class GrayscaleFilter
  implements ImageFilter
{
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    for (int x = 0; x < sourceImage.getWidth(); x++) {
      for (int y = 0; y < sourceImage.getHeight(); y++) {
        int r = sourceImage.getRed(x, y);
        int g = sourceImage.getGreen(x, y);
        int b = sourceImage.getBlue(x, y);

        int lum = (int)(g * 0.59D + r * 0.3D + b * 0.11D);

        sourceImage.setRgb(x, y, lum, lum, lum);
      }
    }

    return sourceImage;
  }
}
