/*
 * Test screen that shows the updatable-app count from RecommendAPI, starts RecommendScheduler with
 * the application context and two fixed strings, and wires button1 to TestRecommendClickListener.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.recommend.api.RecommendScheduler;
import com.quararex.recommend.util.CompressUtil;

/**
 * 测试Activity类
 */
public class TestActivity extends Activity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(CompressUtil.getLayoutId(TestActivity.this, "main"));     
        TextView text = (TextView)findViewById(CompressUtil.getViewId(TestActivity.this, "updateCountText"));
        if (text != null) {
        	// The count is only fetched when the text view exists.
        	int count = RecommendAPI.getUpdateCount(TestActivity.this);
        	text.setText("可更新数目："+count);
        }
        //启动程序推荐
        RecommendScheduler.start(
        	getApplicationContext(),
        	"YOUR_APP_ID",
        	"9999"
        );
        
        // button1 must exist in the main layout, since setOnClickListener is called on it without
        // a null check.
        Button button1 = (Button)findViewById(CompressUtil.getViewId(TestActivity.this, "button1"));
        button1.setOnClickListener(new TestRecommendClickListener(TestActivity.this));
    }
}
