/*
 * Runs a contact search screen that filters as the user types. Each edit to the search field sends
 * the text to the list adapter's filter, or hands the adapter a null cursor once the field is
 * empty. The static queryContacts builds the provider query with the shared projection. Tapping a
 * result opens one of two detail screens, chosen by the graphic_mode setting. The helper created
 * in onCreate is resumed in onResume and shut down in onStop, so it must exist before either of
 * them runs.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quararex.ttcontact.R;

public class ContactSearchActivity extends Activity implements TextWatcher,
	AdapterView.OnItemClickListener {
    private EditText searchInput;
    ListView resultList;
    private ProgressBar progressBar;
    private ContactSearchAdapter resultAdapter;
    ContactPhotoCache searchHelper;
    private View rootView;

    // Filters visible contacts by the given text, or lists all of them when it is empty.
    static Cursor queryContacts(final ContactSearchActivity activity, final String filter) {
	// A non-empty filter is URI-encoded and appended to the filter URI, so spaces or slashes in a
	// name stay one path segment. A null or empty filter falls back to the full contacts URI.
	Uri uri = !TextUtils.isEmpty(filter)
		? Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(filter))
		: Contacts.CONTENT_URI;
	// Only contacts in a visible group are returned, in the provider's default order because no
	// sort is given. ContentResolver.query can return null if the provider fails.
	return activity.getContentResolver().query(uri, projection,
		Contacts.IN_VISIBLE_GROUP + "=1", null, null);
    }

    final void hideKeyboard() {
	((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    //override back
    public final boolean handleBackKey(final int keyCode) {
	// Back is consumed only when the search field is empty: the keyboard is hidden before the
	// activity's back handling runs, and true is returned. Any other key, or Back while text is
	// present, returns false so the caller handles it.
	boolean success = false;
	if (keyCode == android.view.KeyEvent.KEYCODE_BACK
		&& TextUtils.isEmpty(searchInput.getText().toString())) {
	    success = true;
	    hideKeyboard();
	    onBackPressed();
	}
	return success;
    }

    @Override
    public void afterTextChanged(final Editable s) {
	// An empty field passes a null cursor to the adapter instead of filtering on an empty string.
	if (s.length() != 0) {
	    resultAdapter.getFilter().filter(s.toString());
	} else
	    resultAdapter.changeCursor(null);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
	    final int count, final int after) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_card_search);
	// Must be created here, since onResume calls resume() on it.
	searchHelper = new ContactPhotoCache(this);

	resultList = (ListView) findViewById(R.id.list_search_result);
	resultList.setOnItemClickListener(this);
	resultList.setOnTouchListener(new EmptyListTouchListener(this));
	progressBar = (ProgressBar) findViewById(R.id.progress_search);

	searchInput = (EditText) findViewById(R.id.edit_search);
	searchInput.addTextChangedListener(this);

	resultAdapter = new ContactSearchAdapter(this, this);
	resultList.setAdapter(resultAdapter);
	rootView = findViewById(R.id.list_root);
	((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Any reader that takes columns from queryContacts' cursor by index relies on this order, with
     * _ID at 0.
     */
    static String[] projection = {
	Contacts._ID, Contacts.STARRED, Contacts.TIMES_CONTACTED,
	Contacts.CONTACT_PRESENCE, Contacts.DISPLAY_NAME,
	Contacts.PHOTO_ID, Contacts.LOOKUP_KEY, Contacts.HAS_PHONE_NUMBER };

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
	    final int position, final long id) {

	// graphic_mode defaults to true, so when nothing is saved the graphical entry screen opens.
	// Both branches pass the tapped row id under BaseColumns._ID.
	if(getSharedPreferences("tt_settings", MODE_PRIVATE).getBoolean("graphic_mode", true)){
	    Intent intent = new Intent(this, ContactEntryActivity.class);
	    intent.putExtra(BaseColumns._ID, id);
	    startActivity(intent);
	}else{
	    Intent intent = new Intent(this, ContactTextEntityActivity.class);
	    intent.putExtra(BaseColumns._ID, id);
	    startActivity(intent);
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	searchHelper.resume();
    }

    @Override
    protected void onStop() {
	super.onStop();
	// Shutdown in onStop is paired with resume in onResume, so an activity coming back from
	// stopped resumes the helper again.
	searchHelper.shutdown();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
	    final int before, final int count) {

    }

}
