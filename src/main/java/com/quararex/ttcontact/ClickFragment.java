/*
 * Abstract base fragment whose subclasses must handle view clicks through onClick(View).
 */
package com.quararex.ttcontact;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ClickFragment extends Fragment {
    public abstract void onClick(View v);
}
