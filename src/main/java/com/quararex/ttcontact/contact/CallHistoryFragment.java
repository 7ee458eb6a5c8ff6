/*
 * A list fragment bound to one contact id passed through its arguments. onCreate reads the id and
 * builds a PhoneQueryHandler, onActivityCreated attaches a CallLogAdapter as the list adapter, and
 * onResume runs the phone query only on the first resume of an instance. Tapping a row dials the
 * number the adapter reports for that position. The column arrays and the two 128-slot string
 * arrays are static, so every instance shares them. getSelectedIds turns the keys of selectedIds
 * into a long array.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quararex.ttcontact.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class CallHistoryFragment extends android.support.v4.app.ListFragment {
    CallLogAdapter adapter;
    long contactId;
    private PhoneQueryHandler queryHandler;
    /**
     * Starts true so the first onResume runs the query; it is then cleared, so later resumes skip
     * it and startQuery is the way to run it again.
     */
    private boolean needsQuery = true;
	static final String[] dataColumns;
	static String[] cachedNames;
	static String[] cachedNumbers;
	static final String[] callLogColumns;
    int lastPosition = 0;
    HashMap selectedIds;
    
	/**
	 * Stores the id under "_id" in the arguments bundle; onCreate reads it back with getArguments,
	 * so the fragment must be built through this method.
	 */
	public static CallHistoryFragment newInstance(long contactId) {
		CallHistoryFragment f = new CallHistoryFragment();
		Bundle b = new Bundle();
		b.putLong("_id", contactId);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_call_history,
				container, false);
	}
	
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        this.contactId = this.getArguments().getLong("_id");
        // Uses getActivity, so the fragment must already be attached when onCreate runs, as the
        // fragment lifecycle ensures.
        this.queryHandler = new PhoneQueryHandler(this, getActivity().getContentResolver());
        this.selectedIds = new HashMap();
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String number = this.adapter.getNumberAt(position);
        ContactUtils.dialNumber((Context) this.getActivity(), (CharSequence) number);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.adapter.changeCursor(null);
	}

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        
        this.adapter = new CallLogAdapter(this, this.getActivity());
        setListAdapter(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.needsQuery) {
            this.queryHandler.queryPhones();
            this.needsQuery = false;
        }
    }
    
    static {
        dataColumns = new String[] {
            Phone.NUMBER,
            Phone.TYPE,
            Phone.LABEL
        };
        
        // These fixed 128-entry arrays belong to the class, not to an instance, so all fragments
        // see the same contents.
        cachedNames = new String[128];
        cachedNumbers = new String[128];
        
        callLogColumns = new String[] {
            CallLog.Calls._ID,
            CallLog.Calls.TYPE,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DURATION,
            CallLog.Calls.DATE
        };
    }
    
    public void startQuery() {
        this.queryHandler.queryPhones();
    }
    
    /**
     * Copies the keys of selectedIds into a new array in the map's iteration order, which a
     * HashMap leaves unspecified. Every key must be a Long or the cast throws ClassCastException.
     * An empty map gives a zero-length array.
     */
    public long[] getSelectedIds() {
        Set keySet = this.selectedIds.keySet();
        long[] ids = new long[keySet.size()];
        int i = 0;
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            ids[i++] = id.longValue();
        }
        
        return ids;
    }
    
}
