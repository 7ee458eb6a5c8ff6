package com.quararex.recommend.util;

/**
 * How ImageLoader treats an image.
 */
public class ImageOptions {
	/** Keep the decoded image for the next view that shows the same URL. */
	public boolean cacheInMemory = true;

	public static ImageOptions defaultOptions() {
		return new ImageOptions();
	}
}
