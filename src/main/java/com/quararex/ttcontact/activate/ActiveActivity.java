package com.quararex.ttcontact.activate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.quararex.ttcontact.BaseActivity;
import com.quararex.ttcontact.R;

/**
 * Hosts the two activation screens. A fresh start shows PhoneInputFragment in R.id.content.
 * showPhoneValidation swaps in VerifyCodeFragment under the same tag, adds it to the back stack so
 * Back returns to phone input, and changes the header text. The NEXT_STEP extra, read into
 * nextStep, tells ActivateTask where to go after activation succeeds.
 */
public class ActiveActivity extends BaseActivity {
	private TextView headerView;
	private int nextStep;
	public String phoneNumber;

	final int getNextStep() {
		return nextStep;
	}

	public final void showPhoneValidation() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, Fragment.instantiate(getApplicationContext(),
				VerifyCodeFragment.class.getName()), "fragment_tag");
		transaction.addToBackStack(null);
		transaction.commit();
		// headerView is assigned at the end of onCreate, so this method must be called only after
		// onCreate has run.
		headerView.setText(R.string.phone_validate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_ok);
		// After recreation the fragment manager restores the current fragment itself, so adding it
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.content,Fragment.instantiate(getApplicationContext(),
					PhoneInputFragment.class.getName()), "fragment_tag");
			transaction.commit();
		}
		Bundle extras = getIntent().getExtras();
		// With no extras, nextStep stays 0, which ActivateTask treats as close-only.
		if (extras != null)
			nextStep = extras.getInt("NEXT_STEP", 0);
		headerView = (TextView) findViewById(R.id.main_header);
	}
}
