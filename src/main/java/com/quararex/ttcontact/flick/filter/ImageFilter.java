/*
 * Transforms an image; each implementation here edits the given pixels in place and returns that
 * same object.
 */
package com.quararex.ttcontact.flick.filter;

public interface ImageFilter
{
  public BitmapPixels apply(BitmapPixels sourceImage);
}
