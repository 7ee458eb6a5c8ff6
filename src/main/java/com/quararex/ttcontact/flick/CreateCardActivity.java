/*
 * Activity that shows the create-card screen by placing a CreateCardFragment into the content area
 * under a fixed header.
 */
package com.quararex.ttcontact.flick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quararex.ttcontact.BaseActivity;
import com.quararex.ttcontact.R;

public class CreateCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_ok);
		TextView v = (TextView) findViewById(R.id.main_header);
		v.setText(R.string.create_card);
		// The transaction is committed by commit() after the fragment is added.
		if (savedInstanceState == null) {
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Fragment frag = Fragment.instantiate(getApplicationContext(),
					CreateCardFragment.class.getName());
			transaction.add(R.id.content, frag, "fragment_tag");
			transaction.commit();
		}
	}

}
