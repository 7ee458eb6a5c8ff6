package com.quararex.ttcontact.flick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quararex.ttcontact.BaseActivity;
import com.quararex.ttcontact.R;

/**
 * Hosts CreateCardFragment in the content container under the tag "fragment_tag".
 */
public class CreateCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_ok);
		TextView v = (TextView) findViewById(R.id.main_header);
		v.setText(R.string.create_card);
		// The transaction is committed by b() after the fragment is added.
		android.support.v4.app.ab transaction = h().a();
		Fragment frag = Fragment.a(getApplicationContext(),
				CreateCardFragment.class.getName());
		transaction.a(R.id.content, frag, "fragment_tag");
		transaction.b();
	}

}
