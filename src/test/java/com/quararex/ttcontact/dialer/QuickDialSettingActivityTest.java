package com.quararex.ttcontact.dialer;

import static com.quararex.ttcontact.group.GroupMemberSelectorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.group.GroupMemberSelectorActivityTest;
import com.quararex.ttcontact.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/** Quick-dial setup: the slot grid, its dialogs and the contact picker, writing tt_settings quick_dial_N. */
@RunWith(RobolectricTestRunner.class)
public class QuickDialSettingActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StandIns.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tt_settings", 0);
    }

    /** Inserts a contact with one phone number through the provider, as the phone's contacts app would. */
    public static void addContact(String name, String number) {
        GroupMemberSelectorActivityTest.addContact(RuntimeEnvironment.getApplication().getContentResolver(), name, number);
    }

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void clickItem(AlertDialog dialog, int which) {
        shadowOf(dialog).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAContactSetsTheSlotAndClearEmptiesIt() {
        addContact("Zhang San", "13800000003");
        ActivityController<QuickDialSettingActivity> controller = Robolectric.buildActivity(QuickDialSettingActivity.class).setup();
        QuickDialSettingActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.quick_dial_setting_grid);
        assertEquals("3." + activity.getString(R.string.quick_dial_number_not_set),
                ((TextView) cell(grid, 2).findViewById(R.id.quick_dial_name)).getText().toString());

        grid.performItemClick(null, 2, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseQuickDialContactActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("3", pick.getStringExtra(QuickDialSettingActivity.EXTRA_NUMBER));

        ChooseQuickDialContactActivity picker = Robolectric.buildActivity(ChooseQuickDialContactActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("13800000003", result.getStringExtra(QuickDialSettingActivity.EXTRA_TARGET));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("13800000003", prefs.getString("quick_dial_3", null));
        assertEquals("3.Zhang San", ((TextView) cell(grid, 2).findViewById(R.id.quick_dial_name)).getText().toString());

        grid.performItemClick(null, 2, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 2);
        assertNull(prefs.getString("quick_dial_3", null));
    }

    @Test
    public void slotOneIsFixedAndANumberCanBeTypedIn() {
        QuickDialSettingActivity activity = Robolectric.buildActivity(QuickDialSettingActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.quick_dial_setting_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.quick_dial_msg_for_button_1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        grid.performItemClick(null, 4, 0);
        clickItem(ShadowAlertDialog.getLatestAlertDialog(), 1);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("95588");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95588", prefs.getString("quick_dial_5", null));
        assertEquals("5.95588", ((TextView) cell(grid, 4).findViewById(R.id.quick_dial_name)).getText().toString());
    }

    @Test
    public void theLetterStripJumpsToTheFirstContactOfTheLetter() {
        String[] names = { "Adam", "Bella", "Carl", "Dora", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "Lea",
                "Max", "Ned", "Oli", "Pam", "Quin", "Rex", "Sam", "Tom", "Uma", "Val", "Wes", "Xia", "Yan", "Zoe" };
        for (int i = 0; i < names.length; i++) {
            addContact(names[i], "1390000" + (1000 + i));
        }
        shadowOf(Looper.getMainLooper()).idle(); // the provider's change notices, before the picker listens
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ChooseQuickDialContactActivity.class)
                .putExtra(QuickDialSettingActivity.EXTRA_NUMBER, "4");
        ChooseQuickDialContactActivity picker = Robolectric.buildActivity(ChooseQuickDialContactActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == names.length);
        View strip = picker.findViewById(R.id.image_fast_scroll);
        float y = strip.getHeight() * ('M' - 'A' + 1.5f) / 27;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M", ((TextView) picker.findViewById(R.id.hint_text)).getText().toString());
        assertEquals(12, list.getFirstVisiblePosition());
    }
}
