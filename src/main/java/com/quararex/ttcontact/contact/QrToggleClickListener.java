/*
 * Toggles a QR code panel inside the clicked view, using the view's Boolean tag as the shown
 * state. When shown, it clears the image, hides the panel and sets the "view QR" hint. When
 * hidden, it builds the bitmap from the activity, shows it and sets the "close QR" hint.
 */
package com.quararex.ttcontact.contact;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

final class QrToggleClickListener implements View.OnClickListener {
	private ContactTextEntityActivity activity;

	QrToggleClickListener(ContactTextEntityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		View valueView = v.findViewById(R.id.value);
		final TextView valueTextView = (TextView) valueView;
		// The tag must already hold a Boolean. A missing tag would unbox null and throw.
		boolean hasQr = (Boolean) v.getTag();
		ImageView qrImage = (ImageView) v.findViewById(R.id.image_qr);
		View qrRoot = v.findViewById(R.id.qr_root);

		if(hasQr) {
			qrImage.setImageBitmap(null);
			qrRoot.setVisibility(View.GONE);
			qrImage.setVisibility(View.GONE);
			valueTextView.setText(R.string.click_to_view_qr);
		} else {
			valueTextView.setText(R.string.click_to_close_qr);

			Bitmap qrBitmap = ContactTextEntityActivity.createQrBitmap(activity);
			qrImage.setImageBitmap(qrBitmap);
			qrImage.setVisibility(View.VISIBLE);
			qrRoot.setVisibility(View.VISIBLE);
		}

		// The tag is flipped after the change so it matches what is on screen for the next click.
		v.setTag(!hasQr);
	}

}
