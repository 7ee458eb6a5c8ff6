/*
 * Runs a contact merge off the UI thread. Before it starts, the activity shows dialog 1. The
 * background step merges the entries selected in the duplicate adapter, and afterward the dialog
 * is dismissed and a toast reports the result.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class MergeContactTask extends WeakAsyncTask {
    
    private MergeContactActivity activity;
    
    public MergeContactTask(MergeContactActivity activity, MergeContactActivity target) {
        super(target);
        this.activity = activity;
    }

    @Override
    protected Object runInBackground(Object target, Object... args) {
        return activity.mergeEntities(activity.duplicateAdapter.getSelectedMap());
    }

    @Override
    protected void onPreTarget(Object target) {
        ((MergeContactActivity) target).showDialog(1);
    }

    @Override
    protected void onPostTarget(Object target, Object result) {
        MergeContactActivity a = (MergeContactActivity) target;
        Integer merged = (Integer) result;
        try {
            a.dismissDialog(1);
            Context c = a;
            // -1 shows the failure toast and 0 the nothing-merged toast. Any other count is
            // formatted into the success text, so 3 fills its placeholder with 3, and the activity
            // then finishes.
            switch (merged) {
            case -1:
                Toast.makeText(c, R.string.contact_merge_failed, 
                        Toast.LENGTH_SHORT).show();
                break;
            
            case 0:
                Toast.makeText(c, R.string.contact_merge_empty,
                        Toast.LENGTH_SHORT).show();
                break;
                
            default:
                Toast.makeText(c, String.format(a.getString(R.string.contact_merge_success), merged), Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            }
        } catch (Exception e) {
            
        }
    }

}
