package com.quararex.ttcontact.contact;

/**
 * Refreshable object
 * 
 * 可刷新的对象
 */
public interface Refreshable {

	/**
	 * Invoke this to perform refreshing
	 * 
	 * 调用以执行刷新
	 */
	void refresh();
}
