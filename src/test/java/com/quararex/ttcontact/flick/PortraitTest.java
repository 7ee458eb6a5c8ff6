package com.quararex.ttcontact.flick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.utils.PortraitAssets;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Changing the portrait from the card editor: gallery, effects, built-in portraits, camera and crop, removal. */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    private Context context;
    private String cardId;
    private CardEditActivity editor;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        cardId = OwnCard.create(context, "13800138000", "Li Lei");
        editor = Robolectric.buildActivity(CardEditActivity.class, new Intent(context, CardEditActivity.class))
                .setup().get();
        OwnCard.createManagedDialog(editor, 1, editor.onCreateDialog(1));
    }

    private ShadowActivity.IntentForResult choose(int item) {
        editor.findViewById(R.id.card_portrait).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private static Bitmap green() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        return b;
    }

    @Test
    public void galleryPhotoWithTheGreyEffectGoesToTheServer() throws Exception {
        ShadowActivity.IntentForResult pick = choose(0); // no portrait yet: gallery, built-in, camera
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(360, pick.intent.getIntExtra("outputX", 0));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", green()));

        ShadowActivity.IntentForResult effectIntent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("card_portrait_edit", effectIntent.intent.getStringExtra("data_path"));
        PortraitEffectActivity effects = Robolectric.buildActivity(PortraitEffectActivity.class, effectIntent.intent)
                .setup().get();
        OwnCard.await(() -> effects.mCache.size() == PortraitEffectActivity.FILTER_NUMS);
        effects.onItemClick(null, null, 2, 2); // "Grey"
        effects.findViewById(R.id.btn_ok).performClick();
        OwnCard.await(effects::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());

        Bitmap saved = BitmapFactory.decodeFile(new File(context.getFilesDir(), "card_portrait_edit").getPath());
        assertEquals(100, saved.getWidth());
        int pixel = saved.getPixel(50, 50);
        // luma of pure green is 0.59 * 255 = 150
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.green(pixel) - 150) < 8 && Math.abs(Color.red(pixel) - 150) < 8);

        shadowOf(editor).receiveResult(effectIntent.intent, Activity.RESULT_OK, null);
        editor.findViewById(R.id.btn_save).performClick();
        OwnCard.await(editor::isFinishing);
        assertTrue(OwnCard.onServer(cardId).getString("portrait_id").length() > 0);
        assertTrue(new File(context.getFilesDir(), "card_portrait").exists());
        assertFalse(new File(context.getFilesDir(), "card_portrait_edit").exists());
    }

    @Test
    public void cameraWithCropBuiltInPortraitAndRemoval() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowActivity.IntentForResult camera = choose(2);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", green()));
        assertEquals(PortraitEffectActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ShadowActivity.IntentForResult builtIn = choose(1);
        assertEquals(CardPortraitGallery.class.getName(), builtIn.intent.getComponent().getClassName());
        CardPortraitGallery gallery = Robolectric.buildActivity(CardPortraitGallery.class, builtIn.intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.portrait_grid);
        grid.performItemClick(null, 1, 1);
        assertTrue(gallery.isFinishing());
        File edit = new File(context.getFilesDir(), "card_portrait_edit");
        assertArrayEquals(PortraitAssets.loadAssetBytes(context, "2.png"), java.nio.file.Files.readAllBytes(edit.toPath()));
        shadowOf(editor).receiveResult(builtIn.intent, Activity.RESULT_OK, null);

        // with a portrait the first of the four choices removes it (Robolectric's showDialog skips
        // onPrepareDialog for a dialog it keeps, so it is dropped to be built again as on a device)
        editor.removeDialog(0);
        choose(0);
        assertFalse(edit.exists());
    }
}
