/*
 * Builds the QR code image for a QrShowFragment off the main thread. The card is written as a
 * vCard string and encoded into a square bitmap, and the fragment's progress bar is shown until
 * the bitmap is set. The WeakAsyncTask base hands each hook the target fragment.
 */
package com.quararex.ttcontact.flick.exchange;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.vcard.VCardWriter;
import com.quararex.ttcontact.utils.DensityUtils;
import com.quararex.ttcontact.utils.QrCodeBitmaps;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class QrBitmapTask extends WeakAsyncTask<CardInfo> {

    public QrBitmapTask(QrShowFragment fragment) {
        super(fragment);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        QrShowFragment fragment = (QrShowFragment) target;
        // The QR side is 260 dp converted to pixels for the fragment's screen density.
        int dip = DensityUtils.dpToPx(fragment.getResources(), 260.0F);
        // Only the first card among the parameters is encoded.
        String vcard = VCardWriter.toCardString(((CardInfo[])params)[0]);
        return QrCodeBitmaps.encodeQrBitmap(vcard, dip);
    }

    @Override
    protected final void onPreTarget(Object target) {
        QrShowFragment fragment = (QrShowFragment) target;
        View cardView = fragment.getView();
        // Assumes the fragment's view already exists when the task starts.
        ProgressBar progress = (ProgressBar) cardView.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        QrShowFragment fragment = (QrShowFragment) target;
        Bitmap bitmap = (Bitmap) result;
        View cardView = fragment.getView();
        // When the fragment's view is gone by the time the work finishes, the result is not shown.
        if (cardView != null) {
            ImageView imageView = (ImageView) cardView.findViewById(R.id.qr_img);
            imageView.setImageBitmap(bitmap);
            ProgressBar progress = (ProgressBar) cardView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);

        }
    }
}
