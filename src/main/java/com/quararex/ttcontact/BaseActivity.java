/*
 * Passes each click to the fragment tagged fragment_tag, cast to ClickFragment. When no such
 * fragment exists, the click is ignored.
 */
package com.quararex.ttcontact;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseActivity extends FragmentActivity {
	
	public void onClick(View v) {
		Object o = getSupportFragmentManager().findFragmentByTag("fragment_tag");		
		if (o != null)
			((ClickFragment) o).onClick(v);			
	}

}
