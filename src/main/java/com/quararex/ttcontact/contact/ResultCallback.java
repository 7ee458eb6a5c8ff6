package com.quararex.ttcontact.contact;

/**
 * Callback interface used to return the result to the caller
 * 
 * 回调接口，用于返回结果
 */
public interface ResultCallback {

	/**
	 * Invoked when the result returned
	 * 
	 * 在结果返回时调用
	 * 
	 * @param result
	 */
	void onResult(String result);

}
