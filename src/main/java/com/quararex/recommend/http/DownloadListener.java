/*
 * Callbacks that HttpRequester fires during a download: start, total size, connection, progress,
 * then finished, error or already complete.
 */
package com.quararex.recommend.http;

public abstract interface DownloadListener {
	
	public abstract void onStart(String url);

	public abstract void onFinished(String fileName);

	public abstract void onError(int statusCode);

	public abstract void onTotalSize(long totalSize);

	public abstract void onProgress(long current);

	public abstract void onConnected(String url, long downloadedSize);

	public abstract void onAlreadyComplete(long totalSize, String fileName);

}
