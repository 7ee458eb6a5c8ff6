package com.quararex.ttcontact.flick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the card theme with CardThemeActivity, started with the card as the card tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class CardThemeActivityTest {

    private Context context;
    private String cardId;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        cardId = OwnCard.create(context, "13800138000", "Li Lei");
    }

    private CardInfo cardFile() throws Exception {
        return CardInfo.fromJson(new JSONObject(new String(
                Files.readAllBytes(new File(context.getFilesDir(), "card_file").toPath()))));
    }

    @Test
    public void theChosenPageBecomesTheThemeOnTheServerAndInTheCardFile() throws Exception {
        Intent intent = new Intent(context, CardThemeActivity.class).putExtra("card_summary", cardFile());
        CardThemeActivity activity = Robolectric.buildActivity(CardThemeActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);
        OwnCard.createManagedDialog(activity, 0, activity.onCreateDialog(0));
        activity.findViewById(R.id.btn_ok).performClick();
        OwnCard.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", OwnCard.onServer(cardId).getJSONObject("style").getString("theme_id"));
        assertEquals("3", cardFile().getThemeId());
        assertEquals("Li Lei", cardFile().displayName);
    }
}
