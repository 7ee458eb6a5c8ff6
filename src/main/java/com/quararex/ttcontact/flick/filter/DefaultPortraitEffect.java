package com.quararex.ttcontact.flick.filter;

/**
 * The first effect offered for a portrait: a warm sepia tone, each pixel's luma tinted
 * towards brown.
 */
public final class DefaultPortraitEffect
  implements ImageFilter
{
  public final BitmapPixels apply(BitmapPixels sourceImage)
  {
    for (int x = 0; x < sourceImage.getWidth(); x++) {
      for (int y = 0; y < sourceImage.getHeight(); y++) {
        int lum = (int)(sourceImage.getRed(x, y) * 0.3D + sourceImage.getGreen(x, y) * 0.59D
            + sourceImage.getBlue(x, y) * 0.11D);
        sourceImage.setRgb(x, y, Math.min(255, lum + 40), Math.min(255, lum + 20), lum);
      }
    }
    return sourceImage;
  }
}
