package com.quararex.ttcontact.flick.exchange.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.vcard.CardParser;
import com.quararex.ttcontact.data.vcard.ContactEntityParser;
import com.quararex.ttcontact.flick.exchange.IncomingCardActivity;

import java.io.IOException;

/**
 * The QR scanner: decodes the camera's preview frames and hands the card ("TCARD") or contact
 * ("TCON") the code holds to IncomingCardActivity. Any other code returns RESULT_OK with "invalid".
 */
public class ScanFragment extends Fragment implements Camera.PreviewCallback {
    Camera camera;
    private SurfaceView preview;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new SurfaceView(getActivity());
        return preview;
    }

    @Override
    public final void onResume() {
        super.onResume();
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public final void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    public final void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
            return;
        } finally {
            reader.reset();
        }
        cam.setPreviewCallback(null);
        Activity activity = getActivity();
        Intent card = new Intent(activity, IncomingCardActivity.class);
        CardInfo cardInfo = CardParser.parse(text);
        ContactEntity contact = cardInfo == null ? new ContactEntityParser().parse(text) : null;
        if (cardInfo != null) {
            startActivity(card.putExtra("card_type", 1).putExtra("card_info", cardInfo));
        } else if (contact != null) {
            startActivity(card.putExtra("card_type", 2).putExtra("card_info", contact));
        }
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("invalid", cardInfo == null && contact == null));
        activity.finish();
    }
}
