package com.quararex.ttcontact.flick.exchange;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.vcard.CardParser;
import com.quararex.ttcontact.flick.OwnCard;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    private Context context;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /** Reads the QR code the bitmap shows (on white, with a quiet zone). */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), m = 20;
        int[] shown = new int[w * h];
        bitmap.getPixels(shown, 0, w, 0, 0, w, h);
        int[] pixels = new int[(w + 2 * m) * (h + 2 * m)];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[(y + m) * (w + 2 * m) + x + m] = (shown[y * w + x] >>> 24) > 0x80 ? shown[y * w + x] : 0xFFFFFFFF;
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void myCardIsShownAsAQrCodeUnderMyCardId() throws Exception {
        String mine = OwnCard.create(context, "13800000001", "韩梅梅");
        CardInfo card = new CardInfo();
        card.displayName = "韩梅梅";
        card.mobilePhone = "13800000001";
        card.company = "Shop; Co";
        Activity activity = Robolectric.buildActivity(QRActivity.class,
                new Intent(context, QRActivity.class).putExtra("card_info", card)).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.qr_img);
        OwnCard.await(() -> image.getDrawable() != null);

        CardInfo shown = CardParser.parse(read(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals(mine, shown.cardId);
        assertEquals("韩梅梅", shown.displayName);
        assertEquals("13800000001", shown.mobilePhone);
        assertEquals("Shop; Co", shown.company);
    }
}
