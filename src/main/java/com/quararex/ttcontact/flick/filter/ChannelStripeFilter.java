/*
 * Recolours an image in place into horizontal red, green and blue stripes. It works column by
 * column on groups of three rows, and each group gets one value per channel built from its own
 * rows.
 */
package com.quararex.ttcontact.flick.filter;

public final class ChannelStripeFilter
  implements ImageFilter
{
  /**
   * Limits a channel sum to 0..255.
   */
  private static int clamp(int d)
  {
    int v = d;
    if (v < 0)
      v = 0;
    else if (v > 255)
      v = 255;
    return v;
  }

  // Each group of three rows becomes a red, a green and a blue stripe
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    for (int x = 0; x < sourceImage.getWidth(); x++) {
      for (int y = 0; y < sourceImage.getHeight(); y += 3) {
        int avRed = 0; int avGreen = 0; int avBlue = 0;
        for (int k = 0; k < 3; k++) {
          // The last group holds fewer than three rows when the height is not a multiple of three.
          if (y + k < sourceImage.getHeight()) {
            int red = sourceImage.getRed(x, y + k);
            int green = sourceImage.getGreen(x, y + k);
            int blue = sourceImage.getBlue(x, y + k);
            // Each row adds half its value, so three rows at 200 give 300, which clamp cuts to
            // 255, while a lone trailing row at 200 gives 100.
            avRed += red / 2;
            avGreen += green / 2;
            avBlue += blue / 2;
          }
        }
        avRed = clamp(avRed);
        avGreen = clamp(avGreen);
        avBlue = clamp(avBlue);
        for (int k = 0; k < 3; k++)
          if (y + k < sourceImage.getHeight())
            if (k == 0)
              sourceImage.setRgb(x, y + k, avRed, 0, 0);
            else if (k == 1)
              sourceImage.setRgb(x, y + k, 0, avGreen, 0);
            else if (k == 2)
              sourceImage.setRgb(x, y + k, 0, 0, avBlue);
      }
    }
    return sourceImage;
  }
}
