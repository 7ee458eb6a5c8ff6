/*
 * Wraps a Bitmap together with an int array copy of its pixels, so filters can read channels from
 * the array and write to both. The constructor copies every pixel with alpha forced to 255. Reads
 * come from the array, while writes update the array and the bitmap together so the two stay in
 * step. Coordinates are used as given: x must be below width and y below height.
 */
package com.quararex.ttcontact.flick.filter;

import android.graphics.Bitmap;

public final class BitmapPixels
{
  private int[] pixels;
  private Bitmap bitmap;
  private String format;
  private int width;
  private int height;

  public BitmapPixels(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    this.format = "jpg";
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
    makeOpaque();
  }

  private void makeOpaque()
  {
    // Pixels are stored row by row, so (x, y) is at y * width + x; for a 4x3 bitmap, (1, 2) is
    // index 9.
    this.pixels = new int[this.width * this.height];

    bitmap.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);

    for (int i = 0; i < this.height; i++) {
      for (int j = 0; j < this.width; j++) {
        int index = i * this.width + j;
        int r = this.pixels[index] >> 16 & 0xFF;
        int g = this.pixels[index] >> 8 & 0xFF;
        int b = this.pixels[index] & 0xFF;
        // Red, green and blue are kept and alpha is set to 0xFF.
        this.pixels[index] = (0xFF000000 | r << 16 | g << 8 | b);
      }
    }
  }

  public final int getRed(int x, int y)
  {
    return (this.pixels[(y * this.width + x)] & 0xFF0000) >>> 16;
  }

  public final int getGreen(int x, int y) {
    return (this.pixels[(y * this.width + x)] & 0xFF00) >>> 8;
  }

  public final int getBlue(int x, int y) {
    return this.pixels[(y * this.width + x)] & 0xFF;
  }

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  public final void setPixel(int x, int y, int rgb) {
    this.pixels[(y * this.bitmap.getWidth() + x)] = rgb;
    // Bitmap.setPixel needs a mutable bitmap.
    this.bitmap.setPixel(x, y, rgb);
  }

  public final void setRgb(int x, int y, int r, int g, int b) {
    // The channels are combined by addition, so each must be in 0..255 or it spills into the next;
    // r=1, g=2, b=3 gives 0xFF010203.
    this.pixels[(y * this.bitmap.getWidth() + x)] = (0xFF000000 + (r << 16) + (g << 8) + b);
    this.bitmap.setPixel(x, y, this.pixels[(y * this.bitmap.getWidth() + x)]);
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }
}
