/*
 * Empty abstract base over the raw platform AsyncTask that adds no behavior.
 */
package com.quararex.woa;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask {
}
