/*
 * Holds the state for one tab: its tag, its fragment class, its arguments (always null here) and
 * the fragment, which stays empty until one is created or found.
 */
package com.quararex.ttcontact.staging;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
	final String tag;
	final Class fragmentClass;
	final Bundle arguments;
	Fragment fragment;
	
	TabInfo(String tag, Class fragment) {
		this.tag = tag;
		this.fragmentClass = fragment;
		arguments = null;
	}
}
