/*
 * Opens the recommendation list from the test activity by calling the SDK in order. Init comes
 * first, then the sdid, phone number and source position are set, and only then is the list
 * opened.
 */
package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.api.RecommendAPI;

/**
 * TestActivity 中的按钮点击监听
 *
 */
class TestRecommendClickListener implements View.OnClickListener {

    final TestActivity activity;

    TestRecommendClickListener(final TestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        RecommendAPI.init(activity, "YOUR_APP_ID", "9999");   // 初始化SDK
        RecommendAPI.setSdid("1000000");                      // 传递sdid
        RecommendAPI.setPhoneNum("13000000000");              // 传递手机号码
        RecommendAPI.setFromPos(activity, 0);                 // 传递来源Activity和fromPos参数
        RecommendAPI.openRecommendActivity(activity);         // 打开列表
    }
}
