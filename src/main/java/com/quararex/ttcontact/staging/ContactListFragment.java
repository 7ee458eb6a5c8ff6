/*
 * Shows the device's contacts in a pinned-header list next to a panel of contact groups, with
 * menus and dialogs to dial, text, edit, delete and regroup contacts. The first onResume after
 * onCreate or onDestroy does the setup while initPending is set: it adds the list header and
 * footer, builds the adapters, query handler and photo cache, calls reloadContacts and registers a
 * content observer. Later resumes requery only when the "show_has_number" preference no longer
 * matches hasNumberFilter. reloadContacts fires asynchronous queries through ContactQueryHandler2
 * by token, and the phoneQueried, organizationQueried and profileQueried flags decide whether the
 * side queries are sent again. The static helpers take the fragment as an argument so task and
 * listener classes can reach its fields, and onDestroy releases the adapter, photo cache, query
 * map and observer.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.content.ContentQueryMap;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.model.StatusItem;
import com.quararex.ttcontact.api.model.StatusResult;
import com.quararex.ttcontact.contact.ContactEntryActivity;
import com.quararex.ttcontact.contact.ContactPhotoCache;
import com.quararex.ttcontact.contact.ContactSearchActivity;
import com.quararex.ttcontact.contact.ContactStatusWriter;
import com.quararex.ttcontact.contact.ContactTextEntityActivity;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.contact.MergeContactActivity;
import com.quararex.ttcontact.group.DragStartListener;
import com.quararex.ttcontact.group.GroupAdapter;
import com.quararex.ttcontact.group.GroupItem;
import com.quararex.ttcontact.group.GroupListView;
import com.quararex.ttcontact.group.GroupMemberSelectorActivity;
import com.quararex.ttcontact.group.OnItemMoveListener;
import com.quararex.ttcontact.group.ScrollableRelativeLayout;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.utils.location.GeoPoint;
import com.quararex.ttcontact.utils.location.LocationFinder;
import com.quararex.ttcontact.widget.PinnedHeaderListView;
import com.quararex.ttcontact.widget.PullToRefreshView;
import com.quararex.ttcontact.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListFragment extends android.support.v4.app.ListFragment {

	/**
	 * When true, reloadContacts shows the progress bar before sending its queries; it starts out
	 * true.
	 */
	public boolean loading = true;
	/**
	 * The "show_has_number" value used by the last reloadContacts; onResume compares it with the
	 * stored preference to decide whether a requery is needed.
	 */
	private boolean hasNumberFilter = true;
	/**
	 * True while the all-contacts tab is active; toggleGroupPanel flips it together with the title
	 * background level and the adapter sort mode (0 when true, 1 when false).
	 */
	private boolean groupPanelVisible = true;
	/**
	 * Backing list shared with groupAdapter; sortGroups clears and refills this same list, so the
	 * adapter sees the new order after notifyDataSetChanged.
	 */
	ArrayList groupItems = new ArrayList();
	/**
	 * Only contact ids are read for the members of a chosen group (query token 4).
	 */
	private static final String[] GROUP_MEMBER_PROJECTION = new String[] { Data.CONTACT_ID };
	private static String[] ORGANIZATION_PROJECTION = new String[] {
			Data.CONTACT_ID, Organization.COMPANY };

	// columns of the custom contact_profile rows
	private static String[] PROFILE_PROJECTION = new String[] { Data.CONTACT_ID,
			"data2", "data1", "data3", "data4", "data5", "data9" };

	/**
	 * Contact id and number for every phone row (query token 3).
	 */
	private static String[] PHONE_PROJECTION = new String[] { Data.CONTACT_ID,
			Phone.NUMBER };
	private GroupListView groupList;
	GroupAdapter groupAdapter;

	/**
	 * Cursors from the token 0 query follow this column order, as numbered on each entry, so the
	 * order must not change.
	 */
	static final String[] CONTACT_PROJECTION = new String[] {
			Contacts._ID, // 0
			Contacts.DISPLAY_NAME, // 1
			Contacts.PHOTO_ID, // 2
			Contacts.LOOKUP_KEY, // 3
	};

	/**
	 * Created during the first onResume setup; reloadContacts needs it, so it must not be called
	 * earlier.
	 */
	ContactQueryHandler2 queryHandler;
	ContactPhotoCache contactsManager;
	
	ScrollableRelativeLayout scrollContainer;
	
	/**
	 * Pixel width of the group panel, read from R.dimen.group_width.
	 */
	int groupWidth;
	View emptyView;

	/**
	 * performPopWindow compares the anchor's top with this value to choose between showing the
	 * popup above or below it.
	 */
	private int halfScreenHeight;
	private View popupView;
	
	ContactListAdapter adapter;
	/**
	 * True from onCreate until the first onResume has built the views and adapters; onDestroy sets
	 * it again so the next onResume repeats the setup.
	 */
	private boolean initPending;

	/**
	 * Context menu item ids; onCreateContextMenu adds its items with the same numbers written as
	 * literals, so these values and those calls must stay in step.
	 */
	private static final int MENU_DIAL = 0;
	private static final int MENU_SMS = 1;
	private static final int MENU_DELETE = 3;
	private static final int MENU_EDIT = 2;
	private static final int MENU_VIEW = 4;
	private static final int MENU_IPDIAL = 5;
	private static final int MENU_REMOVE_FROM_GROUP = 6;
	ContentQueryMap queryMap;

	/**
	 * Built once by performPopWindow and reused for later toggles.
	 */
	PopupWindow groupMenuPopup;

	/**
	 * Created lazily by refreshLocation from the application context.
	 */
	LocationFinder locationClient;

	/**
	 * Holds the started StatusSyncTask; startSyncTask starts a new one only while this is null.
	 */
	StatusSyncTask syncTask;

	/**
	 * Holds the started LocateTask; startLocateTask starts a new one only while this is null.
	 */
	LocateTask groupLoadTask;

	boolean fetching = false;

	private boolean refreshPending = false;

	/**
	 * Set by the dial context action, with contactPrefix cleared to null at the same time.
	 */
	private long selectedContactId;
	private String contactPrefix;

	private View titleTabs;

	/** Set by ContactQueryHandler2 when the phone, organization and profile results arrive. */
	boolean phoneQueried = false;

	boolean organizationQueried = false;

	boolean profileQueried = false;

	/**
	 * Opens the add-contact dialog as dialog type 5, tagged with the same number.
	 */
	private void showAddContactDialog() {
		ContactDialogFragment dialog = ContactDialogFragment
				.newInstance(5);
		dialog.show(getFragmentManager(), String.valueOf(5));
	}

	/**
	 * Starts the asynchronous queries. Tokens: 0 contacts, 1 organizations,
	 * 2 profiles, 3 phone numbers, 4 members of the selected group.
	 */
	final void reloadContacts() {
		// The progress bar is shown only while loading is true, and this method never clears it
		// itself.
		if (loading)
			setLoading(true);
		// Pending queries for tokens 0 to 3 are cancelled first, so results from an older reload
		// cannot land after the new ones.
		queryHandler.cancelOperation(0);
		queryHandler.cancelOperation(1);
		queryHandler.cancelOperation(2);
		queryHandler.cancelOperation(3);

		startQueryProfile();
		// The preference is read again here and remembered in hasNumberFilter, which is what
		// onResume compares against.
		boolean showOnlyHasPhone = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean("show_has_number", false);
		hasNumberFilter = showOnlyHasPhone;
		GroupItem groupItem = groupAdapter.getSelectedGroup();
		// For a group that reports isSpecialGroup the contacts come straight from Contacts; any
		// other group lists only its members, read from Data by group row id.
		if (groupItem.isSpecialGroup()) {
			if (showOnlyHasPhone) {
				// Only contacts with a phone number and a non-empty name, sorted by display name.
				queryHandler
						.startQuery(
								0,
								null,
								Contacts.CONTENT_URI,
								CONTACT_PROJECTION,
								"has_phone_number=1 AND display_name!=''", null,
								Contacts.DISPLAY_NAME);
			} else {
				queryHandler.startQuery(0, null, Contacts.CONTENT_URI,
						CONTACT_PROJECTION, "display_name!=''", null,
						Contacts.DISPLAY_NAME);
			}
		} else {
			// The selection binds the group-membership mimetype and the selected group's id and
			// skips rows with an empty display name; results arrive under token 4, sorted by
			// display name.
			queryHandler
					.startQuery(
							4,
							null,
							Data.CONTENT_URI,
							GROUP_MEMBER_PROJECTION,
							(new StringBuilder()).append(
									Data.MIMETYPE + "=? AND "
											+ GroupMembership.GROUP_ROW_ID
											+ "=? AND " + Data.DISPLAY_NAME
											+ "!='" + "'").toString(),
							new String[] { GroupMembership.CONTENT_ITEM_TYPE,
									groupAdapter.getSelectedGroup().id }, Data.DISPLAY_NAME);
		}

		// The organization and phone queries run until their results have arrived once; one
		// cancelled above before it returned starts again here.
		if (!organizationQueried) {
			// Company rows for every contact, ordered by Data _id.
			queryHandler.startQuery(1, null, Data.CONTENT_URI,
					ORGANIZATION_PROJECTION, Organization.MIMETYPE + "='"
							+ Organization.CONTENT_ITEM_TYPE + "'", null, "_id");
		}
		if (!phoneQueried) {
			// Every phone number row, unsorted.
			queryHandler.startQuery(3, null, Data.CONTENT_URI, PHONE_PROJECTION, Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'", null, null);
		}
	}

	private void startQueryProfile() {
		// Runs until the profile results have arrived once; reloadContacts cancels a pending one
		// first, so no second query is queued.
		if (!profileQueried) {
			queryHandler
					.startQuery(
							2,
							null,
							Data.CONTENT_URI,
							PROFILE_PROJECTION,
							"mimetype='vnd.android.cursor.item/contact_profile'",
							null, "_id");
		}
	}

	/**
	 * Sort mode 0 goes with background level 0 and sort mode 1 with level 1; mode 1 is also the
	 * only mode in which refreshLocation fetches a location.
	 */
	private void toggleGroupPanel() {
		groupPanelVisible = !groupPanelVisible;
		if (groupPanelVisible) {
		    titleTabs.getBackground().setLevel(0);
		    adapter.setSortMode(0);
		} else {
			titleTabs.getBackground().setLevel(1);
		    adapter.setSortMode(1);
		}
	}

	/**
	 * Returns a fixed first entry, then the visible, non-deleted groups from the Groups provider,
	 * then a fixed last entry with id "-2".
	 */
	private ArrayList loadGroups() {
		ArrayList result = new ArrayList();

		result.add(new GroupItem("全部", "－1"));

		Cursor c = getActivity().getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups.TITLE, Groups._ID },
				"deleted=0 and group_visible =1", null,
				Groups.GROUP_VISIBLE + " DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String title = c.getString(0);
					// A null title becomes "" before localization; a group whose localized title
					// comes back null is dropped from the list.
					if (title == null) {
						title = "";
					}
					title = ContactTextEntityActivity.localizeGroupName(getResources(),
							title);
					if (title != null) {
						result.add(new GroupItem(title, c.getString(1)));
					}
				}
			} finally {
				// Closed in finally, so the cursor is released even if localization throws.
				c.close();
			}
		}
		result.add(new GroupItem("新增分组", "-2"));

		return result;
	}

	/**
	 * Dialog type and fragment tag share the same number, so each type has one tag.
	 */
	private void showContactDialog(int dialogType, long id) {
		ContactDialogFragment dialog = ContactDialogFragment
				.newInstanceWithContact(dialogType, id);
		dialog.show(getFragmentManager(), String.valueOf(dialogType));
	}

	private void showListDialog(int dialogType, ArrayList list) {
		ContactDialogFragment dialog = ContactDialogFragment
				.newListInstance(dialogType, list);
		dialog.show(getFragmentManager(), String.valueOf(dialogType));
	}

	/**
	 * Creates the LocationFinder on first use; only in sort mode 1 is a location looked up, and
	 * when one is found it goes to the adapter and is uploaded. A null location changes nothing.
	 */
	static void refreshLocation(ContactListFragment fragment) {
		if (fragment.locationClient == null) {
			fragment.locationClient = new LocationFinder(fragment.getActivity().getApplicationContext());
		}
		if (fragment.adapter.sortMode == 1) {
			GeoPoint location = fragment.locationClient.findLocation();
			if (location != null) {
				fragment.adapter.setLocation(location);
				new TtContactApi(fragment.getActivity().getApplicationContext()).uploadLocation(location);
			}
		}
	}

	/**
	 * Posts a FastScrollRunnable to the fragment's Handler, so it runs on the thread whose looper
	 * that Handler was created with.
	 */
	static void postUpdate(ContactListFragment fragment, int value) {
		fragment.handler.post(new FastScrollRunnable(fragment, value));
	}

	static void showTextDialog(ContactListFragment fragment, int dialogType, String first, String second,
			ActionListener callback) {
		ContactDialogFragment dialog = ContactDialogFragment
				.newGroupInstance(dialogType, first, second, callback);
		dialog.show(fragment.getFragmentManager(), String.valueOf(dialogType));
	}

	/**
	 * Contact action dialog is dialog type 6.
	 */
	static void showContactActionDialog(ContactListFragment fragment, long contactId) {
		fragment.showContactDialog(6, contactId);
	}

	/**
	 * Fetches contact states from the API and returns the result directly to the caller; only a
	 * successful response is logged and written to the contacts through ContactStatusWriter, and a
	 * failed one writes nothing and returns false.
	 */
	static boolean syncContactStatus(ContactListFragment fragment) {
		Context applicationContext = fragment.getActivity().getApplicationContext();
		StatusResult result = new TtContactApi(applicationContext).getContactStatus();
		boolean success = ResponseChecks.isSuccess(result);
		if (success) {
			int size = result.items.size();
			for (int i = 0; i < size; i++) {
				StatusItem item = (StatusItem) result.items.get(i);
				// Fields are concatenated without separators, and each item's profile must be
				// non-null or this line throws.
				AppLog.info(String.valueOf(item.id) + item.state + item.number + item.profile.name
						+ item.profile.uid + item.profile.info);
			}
			new ContactStatusWriter(applicationContext, result.items).write();
			return success;
		}
		return success;
	}

	/**
	 * Starts a LocateTask only when none is recorded, so repeated calls do not run tasks side by
	 * side.
	 */
	static void startLocateTask(ContactListFragment fragment) {
		if (fragment.groupLoadTask == null) {
			fragment.groupLoadTask = new LocateTask(fragment);
			fragment.groupLoadTask.execute();
		}
	}

	static void startSyncTask(ContactListFragment fragment) {
		if (fragment.syncTask == null) {
			fragment.syncTask = new StatusSyncTask(fragment);
			fragment.syncTask.execute(new Void[0]);
		}
	}

	/**
	 * The touch listener is a field set at construction, so it already exists when the view is
	 * inflated here.
	 */
	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup layoutcontainer, Bundle savedInstanceState) {
		View rootView = layoutinflater.inflate(R.layout.activity_contact_list, layoutcontainer, false);
		hintText = (TextView)rootView.findViewById(R.id.hint_text);
		ImageView fastScroll = (ImageView)rootView.findViewById(R.id.image_fast_scroll);
		fastScroll.setOnTouchListener(fastScrollTouchListener);
		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK result is examined; its "invalid" extra triggers the invalid-QR-card
		// toast.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras.getBoolean("invalid")) {
				Toast.makeText(getActivity(), R.string.invalid_qr_card, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the next onResume run the one-time list setup.
        initPending = true;
        setHasOptionsMenu(true);
    }

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// Item 2 of contact_list_menu is taken to be the phone filter; its title names the
		// opposite of the current filter, e.g. with the filter on it offers "all contacts".
		MenuItem mi = menu.getItem(2);
		boolean flag = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean(
				"show_has_number", false);
		if (flag) {
			mi.setTitle(R.string.filter_all_contact);
		} else {
			mi.setTitle(R.string.has_phone_contact);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu,
			MenuInflater menuinflater) {
		menuinflater.inflate(R.menu.contact_list_menu, menu);
	}

	@Override
	public final void onListItemClick(ListView listView, View v, int position, long id) {
		// Position 0 is the search bar header added in onResume, so a tap on it opens search
		// instead of a contact.
		if (position == 0) {
			startActivity(new Intent(getActivity(), ContactSearchActivity.class));
		} else {
			// "graphic_mode" defaults to true, which opens ContactEntryActivity; false opens the
			// text view of the contact.
			boolean graphicMode = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean(
					"graphic_mode", true);
			long contactId = adapter.getItemId(position);
			if (graphicMode) {
				Intent intent = new Intent(getActivity(), ContactEntryActivity.class);
				intent.putExtra("_id", contactId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), ContactTextEntityActivity.class);
				intent.putExtra("_id", contactId);
				startActivity(intent);
			}
		}
	}

	/**
	 * Does nothing when the fragment has no view yet or the layout has no progress bar.
	 */
	public final void setLoading(boolean loading) {
		View rootView = getView();
		if (rootView != null) {
			ProgressBar progressBar = (ProgressBar) rootView
					.findViewById(R.id.progress);
			if (progressBar != null) {
				if (loading) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Not a framework callback; the host must forward key presses. Returns true only for the
	 * search key, after opening search.
	 */
	public final boolean onKeyDown(final int keyCode) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent search = new Intent(getActivity(), ContactSearchActivity.class);
			startActivity(search);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuitem) {
		// byte0 becomes the new filter value, the opposite of the stored one: stored false leaves
		// byte0 at 1 and writes true, stored true sets 0 and writes false.
		byte byte0 = 1;
		switch (menuitem.getItemId()) {
		case R.id.menu_add_contact:
            showAddContactDialog();
            break;
        case R.id.menu_search_contact:
            startActivity(new Intent(getActivity(), ContactSearchActivity.class));
            break;
        case R.id.menu_phone_filter:

            SharedPreferences prefs = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);

            if (prefs.getBoolean("show_has_number", false))
                byte0 = 0;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_has_number", byte0 == 1);
            // commit writes synchronously, so reloadContacts below already reads the new value.
            editor.commit();
            reloadContacts();
            break;

        case R.id.menu_merge_contact:
            startActivity(new Intent(getActivity(), MergeContactActivity.class));
            break;
		}
		// Every item, handled or not, also goes to the superclass, and its result is returned.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AppLog.warn("onDestory");
		// Drops the adapter's cursor and row lists and quits its loader before releasing the
		// reference.
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter.setGroupRows(null);
			adapter.setContactRows(null);
			adapter.loader.quit();
			adapter = null;
		}
		if (contactsManager != null) {
			contactsManager.shutdown();
		}
		if (queryMap != null) {
			queryMap.close();
		}
		// Removes the observer that the first onResume registered.
		getActivity().getContentResolver().unregisterContentObserver(contactsObserver);

		// A later onResume on this instance will rebuild the list setup.
		initPending = true;
        View view = getView();
        if(view != null)
        {
            ViewUtils.releaseViews(view.findViewById(R.id.main_layout));
            System.gc();
        }
	}

	@Override
	public final boolean onContextItemSelected(final MenuItem menuItem) {
		AdapterView.AdapterContextMenuInfo
           menuInfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
      boolean result;
      switch (menuItem.getItemId()) {
      case MENU_DIAL: {
           // Exactly one number is dialed at once; zero or several numbers open the list dialog
           // type 0 instead. contactPrefix is null here, so no prefix is added on this path.
           selectedContactId = adapter.getItemId(menuInfo.position);
           contactPrefix = null;
       ArrayList pnl = ContactUtils.getPhoneEntries(getActivity(), selectedContactId);
           if (pnl.size() == 1) {
               String pn = (String) ((HashMap)pnl.get(0)).get(Phone.NUMBER);
               if (!TextUtils.isEmpty(contactPrefix)) {
                   pn = contactPrefix + pn;
               }
               ContactUtils.callNumber(getActivity(), pn);
           } else {
               this.showListDialog(0, pnl);
           }
           result = true;
           break;
      }
      // One number sends an SMS directly; otherwise the choice goes to list dialog type 1.
      case MENU_SMS: {
           ArrayList pnl = ContactUtils.getPhoneEntries(getActivity(),
                   adapter.getItemId(menuInfo.position));
           if (pnl.size() == 1) {
               ContactUtils.sendSms(getActivity(), (CharSequence) ((HashMap)pnl.get(0)).get(Phone.NUMBER));
           } else {
          	 this.showListDialog(1, pnl);
           }
           result = true;
           break;
      }
      case MENU_EDIT: {
    	  ContactUtils.editContact(getActivity(), adapter.getItemId(menuInfo.position));
          result = true;
          break;
      }
      case MENU_DELETE: {
          // Delete goes through confirmation dialog type 2 rather than deleting at once.
          this.showContactDialog(2, adapter.getItemId(menuInfo.position));
          result = true;
          break;
      }
      case MENU_VIEW: {
    	  ContactUtils.openTextEntity(getActivity(), adapter.getItemId(menuInfo.position));
          result = true;
          break;
      }
      case MENU_IPDIAL: {
           // IP dialing is chosen in dialog type 3.
           this.showContactDialog(3,
                   adapter.getItemId(menuInfo.position));
           result = true;
           break;
      }
      case MENU_REMOVE_FROM_GROUP: {
    	  // Deletes only the membership Data row for this contact, the membership mimetype and the
    	  // selected group's id; the contact itself stays.
    	  getActivity().getContentResolver().delete(Data.CONTENT_URI,
                                  Data.CONTACT_ID + "=? and " + Data.MIMETYPE
                                          + "=? and " + GroupMembership.GROUP_ROW_ID + "=?",
                                  new String[] {
                                          "" + this.adapter.getItemId(menuInfo.position),
                                          GroupMembership.CONTENT_ITEM_TYPE, this.groupAdapter.getSelectedGroup().id });
          result = true;
          break;
      }
      default:
           result = super.onContextItemSelected(menuItem);
           break;
      }
      return result;
	}

	@Override
	public final void onStart()
    {
        super.onStart();
        AppLog.debug("onStart");
    }

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public final void onPause()
    {
        super.onPause();
        AppLog.debug("onPause");
    }

	@Override
	public final void onResume() {
		super.onResume();
		Log.d("test","onResume");
		// First resume after onCreate or onDestroy: build list, adapters, group panel and queries.
		if (initPending) {
			
			PinnedHeaderListView lv = (PinnedHeaderListView) getListView();
			FragmentActivity fragmentactivity = getActivity();
			LayoutInflater layoutinflater = LayoutInflater.from(fragmentactivity);

			// The header is added before setListAdapter, as older ListView versions require; it
			// takes position 0.
			lv.addHeaderView(layoutinflater.inflate(R.layout.list_item_search_bar, null));
			// The footer is added with no data and is not selectable.
			lv.addFooterView(
					layoutinflater.inflate(R.layout.null_view, lv, false),
					null, false);
			adapter = new ContactListAdapter(this, fragmentactivity);
			setListAdapter(adapter);

			View layout = layoutinflater.inflate(
					R.layout.list_item_contact_index, getListView(), false);
			lv.setPinnedHeader(layout);

			// The adapter also listens to scrolling, alongside the pinned header set above.
			lv.setOnScrollListener(adapter);

			// Long presses lead to onCreateContextMenu.
			lv.setOnCreateContextMenuListener(this);
			((PullToRefreshView) getView().findViewById(R.id.header_root))
					.setRefreshListener(refreshListener);
			
			View cv = getView();

			// the popup opens above the anchor once it lies below a third of the screen
			halfScreenHeight = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 3;
		    
		    titleTabs = getView().findViewById(R.id.title_tabs);
			// Level 0 matches groupPanelVisible starting out true.
			titleTabs.getBackground().setLevel(0);

			emptyView = cv.findViewById(R.id.empty_view);

			groupList = (GroupListView)cv.findViewById(R.id.group_list);
		    groupList.setDragListener(groupHeaderListener);
		    groupList.setStartListener(groupSelectionListener);
		    scrollContainer = (ScrollableRelativeLayout)cv.findViewById(R.id.scrollable_container);
		    
		    groupWidth = getResources().getDimensionPixelSize(R.dimen.group_width);
		    // groupAdapter must exist before sortGroups, which notifies it after refilling
		    // groupItems.
		    groupAdapter = new GroupAdapter(groupItems,getActivity());
		    groupList.setAdapter(groupAdapter);
		    sortGroups();
		    groupList.setOnItemClickListener(new ItemClickListener(this));
			RadioGroup sortGroup = ((RadioGroup)cv.findViewById(R.id.tab_group_title));
			sortGroup.setOnCheckedChangeListener(new SortTabListener(this));

			FragmentActivity activity = getActivity();
			// The query handler and photo cache must exist before reloadContacts below and before
			// contactsManager.resume at the end of this method.
			queryHandler = new ContactQueryHandler2(this, activity);
			contactsManager = new ContactPhotoCache(activity);

			reloadContacts();

			initPending = false;
			
			AppLog.warn("registerProviderStatusObserver");
			// Observes only the Contacts URI itself, not its descendants.
			getActivity().getContentResolver().registerContentObserver(Contacts.CONTENT_URI, false, contactsObserver);

		} else {
			// Later resumes requery only when the filter preference no longer matches the last
			// query, e.g. after it was changed in another screen.
			boolean showOnlyHasNumberContact = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean(
					"show_has_number", false);
			if (hasNumberFilter != showOnlyHasNumberContact) {
				AppLog.debug("show only contact cause requery");
				reloadContacts();
			}
		}
		
		// The host must be a TTContactActivity. When it reports the keyboard as shown, the view
		// switches to sort mode 1 and scrolls to the top, and the flag is cleared so this happens
		// once.
		TTContactActivity contactActivity = (TTContactActivity) getActivity();
		if (contactActivity.isKeyboardShown()) {
			if (groupPanelVisible) {
				toggleGroupPanel();
				ListView listView = getListView();
				boolean hasChildren = listView.getChildCount() != 0;
				if (hasChildren) {
					listView.setSelectionFromTop(0, 0);
				}
			}
			contactActivity.clearKeyboardShown();
		}
		// Groups are reloaded from the provider and re-sorted on every resume, not only the first.
		contactsManager.resume();
		sortGroups();
	}

	/**
	 * Listener fields are built at construction with a reference to this fragment, before any view
	 * exists.
	 */
	private RefreshListener refreshListener = new UpdateStatusListener(this);

	private View.OnTouchListener fastScrollTouchListener = new LetterTouchListener(this);

	TextView hintText;

	View.OnClickListener headerClickListener = new CompareClickListener(this);

	Handler handler = new Handler();

	/**
	 * Change notifications are delivered through this Handler.
	 */
	private ContentObserver contactsObserver = new ContactObserver(this, new Handler());

	View.OnClickListener contactClickListener = new ContactClickListener2(this);

	private OnItemMoveListener groupHeaderListener = new GroupMoveHandler(this);

	private DragStartListener groupSelectionListener = new GroupChangeHandler(this);

	ActionListener dialogCallback = new ListActionCallback(this);

	/**
	 * Handles the fragment's buttons by view id; ids not listed are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_group:
			ScrollableRelativeLayout sroll = (ScrollableRelativeLayout)getView().findViewById(R.id.scrollable_container);
		    // Scrolls the container to an offset of one group-panel width.
		    sroll.smoothScrollTo(getResources().getDimensionPixelSize(R.dimen.group_width));
			break;
		case R.id.btn_all_contacts:
			// Both tab buttons first switch mode only if needed, then jump to the top of the list
			// when it has rows.
			if (!groupPanelVisible){
				toggleGroupPanel();
			}
			ListView listView = this.getListView();
			boolean haschild2 = listView.getChildCount() != 0;
			if (haschild2) {
				listView.setSelectionFromTop(0, 0);
			}
		    break;	
		case R.id.btn_tt_contacts:
			if (groupPanelVisible) {
				toggleGroupPanel();
			}		
			listView = this.getListView();
			haschild2 = listView.getChildCount() != 0;
			if (haschild2) {
				listView.setSelectionFromTop(0, 0);
			}
		    break;
		case R.id.btn_search_contact:
			startActivity(new Intent(getActivity(), ContactSearchActivity.class));
			break;
		case R.id.btn_add_contact:
			showAddContactDialog();
			break;
		case R.id.btn_add_group_member:
			Intent intent = new Intent(getActivity(), GroupMemberSelectorActivity.class);
			// The member selector gets both the id and the label of the selected group.
			intent.putExtra("group_id", this.groupAdapter.getSelectedGroup().id);
			intent.putExtra("group_name", this.groupAdapter.getSelectedGroup().label);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
	  {
	    // j is the menu order: view takes 0, and when the contact has numbers dial, IP dial and
	    // SMS take 1 to 3 and j becomes 4. Edit, delete and the optional remove follow, e.g. with
	    // no numbers they get orders 1, 2 and 3.
	    int j = 1;
	    super.onCreateContextMenu(menu,view,info);
	   AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo)info;
	   long i = this.adapter.getItemId(menuinfo.position);
	    // The row's tag holds its view holder, whose name buffer supplies the menu title.
	    ContactViewHolder holder = (ContactViewHolder) (menuinfo.targetView.getTag());
	    String[] tels = ContactUtils.getPhoneNumbers(this.getActivity().getContentResolver(),i);  
	    
		// The ids used here are the MENU_ values: 4 view, 0 dial, 5 IP dial, 1 SMS, 2 edit, 3
		// delete, 6 remove from group.
		menu.add(0, 4, 0,getString(R.string.view_contact));
	    if((tels !=null) && (tels.length !=0))
	      {
	    	menu.add(0,0,1,getString(R.string.dial_phone));
	    	menu.add(0,5,2,getString(R.string.menu_ip_dial));
		    menu.add(0,1,3,getString(R.string.sms_phone));
	    	j= 4;
	       }

	    menu.add(0, 2, j,getString(R.string.edit_contact));
	    j++;
	    menu.add(0, 3, j,getString(R.string.delete_contact));
	    
	    if(!this.groupAdapter.getSelectedGroup().isSpecialGroup()){
	    	j++;
	    	menu.add(0, 6, j,getString(R.string.remove_from_group)); 
	    }
	          menu.setHeaderTitle(new String
	                  (holder.nameBuffer.data, 0, holder.nameBuffer.sizeCopied));
	    }

	/**
	 * Builds the group popup on first use; each call then toggles it, dismissing it when shown and
	 * otherwise showing it next to the anchor.
	 */
	public void performPopWindow(View anchorView) {
		if (groupMenuPopup == null) {
			View layout = getView().findViewById(R.id.main_layout);
			popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_group_menu, (ViewGroup)layout, false);
			ListView popupList = (ListView)popupView.findViewById(R.id.list);
			popupList.setAdapter(new GroupPopupAdapter(this));
			popupList.setOnItemClickListener(new GroupMenuListener(this));
			popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

			Resources resources = getResources();
			groupMenuPopup = new PopupWindow(popupView, 
					resources.getDimensionPixelSize(R.dimen.popup_menu_width), 
					resources.getDimensionPixelSize(R.dimen.popup_menu_height), true);
			// A background drawable must be set, here a transparent one, for outside touches to
			// dismiss the popup.
			groupMenuPopup.setBackgroundDrawable(new ColorDrawable(0));	
			groupMenuPopup.setOutsideTouchable(true);
		}

		if (groupMenuPopup.isShowing()) {
			groupMenuPopup.dismiss();
		} else {
			groupMenuPopup.setAnimationStyle(R.style.GroupPopupAnimation);
			
			// Anchors lower than the stored height get the popup above them in window coordinates:
			// x is the anchor's right edge, y puts the popup's bottom at the anchor's bottom plus
			// the offset, e.g. top 600, height 80, offset 10, popup 300 gives y 390.
			if (anchorView.getTop() > halfScreenHeight) {
				int i = getResources().getDimensionPixelSize(R.dimen.group_menu_offset_y1);
				popupView.setBackgroundResource(R.drawable.popup_menu_bg2);
				
				int[] pos = new int[2];
				anchorView.getLocationInWindow(pos);
				groupMenuPopup.showAtLocation(this.groupList, Gravity.NO_GRAVITY, pos[0]+anchorView.getWidth(), i+pos[1]+anchorView.getHeight()-groupMenuPopup.getHeight());	
			} else {
				int i = getResources().getDimensionPixelSize(R.dimen.group_menu_offset_y);
				popupView.setBackgroundResource(R.drawable.popup_menu_bg1);
				
				// A drop-down starts below the anchor, so the y offset of minus its height minus
				// the offset lifts the popup's top to the offset above the anchor's top; x shifts
				// it past the anchor's right edge.
				groupMenuPopup.showAsDropDown(anchorView, anchorView.getWidth(), -1*anchorView.getHeight()-i);
			}
		}
	}

	/**
	 * Rebuilds the group list, putting groups in the order saved under
	 * "group_order" first and the remaining groups after them.
	 */
	public final void sortGroups()
    {
    	// "group_order" holds comma-separated group ids. With order "7,3" and loaded groups
    	// [first, 3, 5, 7, last] the result is [7, 3, first, 5, last].
    	SharedPreferences sp = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
    	String s = sp.getString("group_order", "");
    	String groupOrders[] = s.split(",");
    	ArrayList arrayList = loadGroups();
    	groupItems.clear();
    	if(groupOrders != null && groupOrders.length > 0) {
    		for(String groupItemId : groupOrders){
    			int m = 0;
    			// Linear search for the saved id; m becomes -1 when no loaded group has it, and
    			// such ids are skipped.
    			while(true){
    				if(m >= arrayList.size()){
    					m = -1;
    					break;
    				}
    				if(((GroupItem)arrayList.get(m)).id.equals(groupItemId)){
    					break;
    				}
    				m++;
    			}
    			
    			if(m>=0)
            	{
            		groupItems.add((GroupItem)arrayList.get(m));
            		// Removing the match means a repeated id in the saved order finds nothing the
            		// second time, so no group is added twice.
            		arrayList.remove(m);
            	}
    		}
    	}
    	// Groups not named in the saved order keep the order loadGroups gave them.
    	groupItems.addAll(arrayList);
    	groupAdapter.notifyDataSetChanged();
	}
}
