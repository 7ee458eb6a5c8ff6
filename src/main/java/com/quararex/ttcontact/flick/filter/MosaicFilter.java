/*
 * Pixelates an image in place by filling each 16 by 16 block with one colour built from that
 * block's pixels. Blocks at the right and bottom edges are clipped to the image, so they are
 * smaller there.
 */
package com.quararex.ttcontact.flick.filter;

public final class MosaicFilter
  implements ImageFilter
{
  private int blockSize = 16;

  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    for (int x = 0; x < sourceImage.getWidth(); x += this.blockSize) {
      for (int y = 0; y < sourceImage.getHeight(); y += this.blockSize) {
        // The value -1 marks a channel that has no sample yet.
        int red = -1; int green = -1; int blue = -1;

        int blockWidth = this.blockSize;
        for (int i = x; i < x + blockWidth; i++) {
          for (int j = y; j < y + blockWidth; j++) {
            if ((i < sourceImage.getWidth()) && (j < sourceImage.getHeight()))
            {
              if (red == -1)
                red = sourceImage.getRed(i, j);
              else {
                // Each new pixel is averaged with the running value, so later pixels weigh more:
                // values 0, 0, 100 give 50, not 33.
                red = (red + sourceImage.getRed(i, j)) / 2;
              }

              if (green == -1)
                green = sourceImage.getGreen(i, j);
              else {
                green = (green + sourceImage.getGreen(i, j)) / 2;
              }

              if (blue == -1)
                blue = sourceImage.getBlue(i, j);
              else
                blue = (blue + sourceImage.getBlue(i, j)) / 2;
            }
          }
        }
        // Every block holds at least one pixel inside the image, so no channel is still -1 here.
        int newRgb = 0xFF000000 + (red << 16) + (green << 8) + blue;
        blockWidth = this.blockSize;
        for (int i = x; i < x + blockWidth; i++) {
          for (int j = y; j < y + blockWidth; j++) {
            if ((i < sourceImage.getWidth()) && (j < sourceImage.getHeight()))
              sourceImage.setPixel(i, j, newRgb);
          }
        }
      }
    }
    return sourceImage;
  }
}
