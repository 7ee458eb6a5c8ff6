package com.quararex.ttcontact.contact;

import static com.quararex.ttcontact.contact.ContactCompareActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchActivityTest {

    private Context context;
    private ContactSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        MergeContactActivityTest.addRawContact(resolver, "Alice Wang", "13800000005", Phone.TYPE_MOBILE, null);
        MergeContactActivityTest.addRawContact(resolver, "Bob Li", "13800000006", Phone.TYPE_MOBILE, null);
        activity = Robolectric.buildActivity(ContactSearchActivity.class,
                new Intent(context, ContactSearchActivity.class)).setup().get();
    }

    @Test
    public void typedTextFiltersTheContactsAndATapOpensTheContact() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_search)).setText("ali");
        final ListView list = activity.resultList;
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Alice Wang", ((TextView) list.getChildAt(0).findViewById(R.id.display_name_only)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEntryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(list.getAdapter().getItemId(0), open.getLongExtra("_id", 0));

        context.getSharedPreferences("tt_settings", 0).edit().putBoolean("graphic_mode", false).commit();
        list.performItemClick(list.getChildAt(0), 0, 1);
        assertEquals(ContactTextEntityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithAnEmptyBoxClosesTheSearch() throws Exception {
        EditText box = (EditText) activity.findViewById(R.id.edit_search);
        box.setText("b");
        assertEquals(false, box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        box.setText("");
        assertEquals(0, activity.resultList.getAdapter().getCount());
        assertTrue(box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
