package com.quararex.ttcontact.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds its target (an activity or fragment) through a WeakReference and skips
 * the callbacks once the target is gone. Params is the element type of execute's array: the
 * array created at the call site is handed to runInBackground unchanged, so a subclass typed
 * WeakAsyncTask&lt;String&gt; can cast its params to String[].
 */
public abstract class WeakAsyncTask<Params> extends AsyncTask<Params, Object, Object> {
    private final WeakReference<Object> targetRef;

    public WeakAsyncTask(Object target) {
        this.targetRef = new WeakReference<Object>(target);
    }

    protected abstract Object runInBackground(Object target, Object... params);

    protected void onPreTarget(Object target) {
    }

    protected void onProgressTarget(Object target) {
    }

    protected void onPostTarget(Object target, Object result) {
    }

    @Override
    protected final void onPreExecute() {
        Object target = targetRef.get();
        if (target != null) {
            onPreTarget(target);
        }
    }

    @Override
    protected final Object doInBackground(Params... params) {
        Object target = targetRef.get();
        if (target == null) {
            return null;
        }
        return runInBackground(target, (Object[]) params);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        Object target = targetRef.get();
        if (target != null) {
            onProgressTarget(target);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        Object target = targetRef.get();
        if (target != null) {
            onPostTarget(target, result);
        }
    }
}
