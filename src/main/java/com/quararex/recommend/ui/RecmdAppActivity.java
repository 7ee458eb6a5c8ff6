/*
 * Base activity that drops any response without a tasktype, passes errcode 1 to onSuccess and any
 * other or missing errcode to onFailure; subclasses override those empty hooks.
 */
package com.quararex.recommend.ui;

import android.app.Activity;

import com.quararex.recommend.http.ResponseCallback;

import java.util.Map;

/**
 * 推荐应用Activity基类
 * 
 * 根据操作处理结果，分别回调 {@link #onSuccess(Map)} 和 {@link #onFailure(Map)}
 * 
 */
public class RecmdAppActivity extends Activity implements ResponseCallback {

	@Override
	public void onResponse(Map result) {
		Integer taskType = (Integer)result.get("tasktype");
		if (taskType != null) {
			Integer errorCode = (Integer)result.get("errcode");
			if (errorCode != null && errorCode.intValue() == 1) {
				onSuccess(result);
			}
			else {
				onFailure(result);
			}
		}
	}
	
	public void onSuccess(Map result) {}
	
	public void onFailure(Map result) {}
}
