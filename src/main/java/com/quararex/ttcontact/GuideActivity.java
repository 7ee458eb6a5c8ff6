/*
 * Shows the guide pages in a ViewPager, with an indicator image that the page listener updates.
 * finishGuide always closes the guide. While the first_run.debug flag is unset or true, it first
 * clears the flag and opens TTContactActivity, so later runs of the guide just close.
 */
package com.quararex.ttcontact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quararex.ttcontact.staging.TTContactActivity;

public class GuideActivity extends FragmentActivity {
	ViewPager pager;

	// Ends the guide; on the first run it also opens the main screen.
	static void finishGuide(GuideActivity activity) {
		SharedPreferences settings = activity.getSharedPreferences("tt_settings", MODE_PRIVATE);
		// The default of true makes a missing key count as a first run.
		if (settings.getBoolean("first_run.debug", true)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("first_run.debug", false);
			// commit writes the flag synchronously before the main screen is started.
			editor.commit();
			activity.startActivity(new Intent(activity, TTContactActivity.class));
		}
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.guide_view_pager);
		PagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		
		ImageView img = (ImageView) findViewById(R.id.guide_indicator);
		pager.setOnPageChangeListener(new GuidePageListener(this,img));
	}
}
