/*
 * Shows a cancelable dialog with no title that describes one contact. bind takes the id as a
 * string and calls loadContact, which queries the display name and photo id and then the contact's
 * phone rows. bind then fills in the name and portrait and inflates one row per phone into the
 * layout set in onCreate. The portrait bytes are read from the data row named by photoId and
 * decoded, with a bundled drawable used when there is no photo. The portrait and each phone row
 * get click listeners that receive this dialog, and setCallback stores a ResultCallback.
 */
package com.quararex.ttcontact.contact;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactDetailDialog extends Dialog {
	long contactId;
	private long photoId;
	private String displayName;
	private ArrayList phoneList;
	/**
	 * Returns null when photoId is 0, meaning no photo row, or when the query finds no row.
	 * Otherwise it decodes the PHOTO blob of the Data row whose _id is photoId. The cursor is
	 * closed in finally even if decoding throws.
	 */
	private Bitmap loadPortrait() {
        Bitmap bitmap = null;
        Context context = this.getContext();
        if (this.photoId != 0L) {
            Cursor cursor = null;
            try {
                Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, this.photoId);
                String columns[] = new String[] { Photo.PHOTO };
                cursor = context.getContentResolver().query(uri, columns, null, null, null);
                if (cursor.moveToFirst()) {
                    byte bytes[] = cursor.getBlob(0);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        
        return bitmap;
    }
	
	/**
	 * Passing true makes the dialog cancelable with no cancel listener, and touches outside the
	 * dialog also cancel it.
	 */
	public ContactDetailDialog(Context context) {
		super(context, true, (DialogInterface.OnCancelListener) null);
		this.setCanceledOnTouchOutside(true);
	}
	
	ResultCallback callback;
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * loadContact must run first because it sets displayName, photoId and phoneList, which the
	 * rest of bind reads. The findViewById lookups need the content view that onCreate installs.
	 */
	public void bind(String ids) {
		this.loadContact(ids);
		Window w = this.getWindow();
		w.setBackgroundDrawableResource(R.drawable.transparent);
		
		ImageView portrait = (ImageView) this.findViewById(R.id.image_portrait);
		TextView name = (TextView) this.findViewById(R.id.text_display_name);
		name.setText(this.displayName);
		Bitmap bitmap = this.loadPortrait();
		if(bitmap != null) {
			portrait.setImageBitmap(bitmap);
		} else {
			portrait.setImageResource(R.drawable.portrait_no_frame);
		}
		
		View portraitRoot = this.findViewById(R.id.image_portrait_root);
		portraitRoot.setOnClickListener(new ContactDialogClickListener(this));
		
		// phones
		LinearLayout phones = (LinearLayout)this.findViewById(R.id.root_phones);
        // Removes old rows so that calling bind again does not duplicate phone entries.
        if (phones.getChildCount() != 0) {
            phones.removeAllViews();
        }
        ArrayList phoneList = this.phoneList;
        // A contact that was never loaded leaves phoneList null, which is treated as zero phones.
        int size = phoneList == null ? 0 : phoneList.size();
        
        for (int index = 0; index < size; index++) {
        	HashMap entry = (HashMap) phoneList.get(index);
            // "data1" and "data2" are the column names behind Phone.NUMBER and Phone.TYPE, the
            // keys that loadContact stored. The type value is already a readable label, not a
            // code.
            String number = (String) entry.get("data1");
            String type = (String) entry.get("data2");
            View phoneRoot = this.getLayoutInflater().inflate(R.layout.list_item_phone_detail, phones, false);
            TextView textNumber = (TextView)phoneRoot.findViewById(R.id.text_number);
            TextView textType = (TextView)phoneRoot.findViewById(R.id.text_type);
            // One listener, tied to this row's number, serves both the row and its SMS icon.
            View.OnClickListener ocl = new ContactPhoneClickListener(this, number);
            phoneRoot.findViewById(R.id.root_phone).setOnClickListener(ocl);
            phoneRoot.findViewById(R.id.image_sms_root).setOnClickListener(ocl);
            
            textNumber.setText(number);
            textType.setText(type);
            phones.addView(phoneRoot);
            
            // Adds a divider after every row except the last; with 3 phones, dividers follow rows
            // 0 and 1 only.
            if (size != 1 && index != size - 1) {
	            View decorator = this.getLayoutInflater().inflate(R.layout.line_dialog_divider, phones, false);            
	            phones.addView(decorator);
            }
        }
	}
	
	/**
	 * An id that is not all digits is ignored, and earlier state is left as it was. For a numeric
	 * id it stores the id and reads the name and photo id. Only if the contact row exists does it
	 * query the phone-type Data rows for that contact and rebuild phoneList as maps from
	 * Phone.NUMBER to the number and from Phone.TYPE to a localized label.
	 */
	public void loadContact(String contactId) {
        Cursor contactCursor = null;
        Cursor phonesCursor = null;
        if (TextUtils.isDigitsOnly(contactId)) {
            this.contactId = Long.parseLong(contactId);
            Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
            Context context = this.getContext();
            ContentResolver cr = context.getContentResolver();
            Resources res = context.getResources();

            String fields[] = {
                Contacts.DISPLAY_NAME,
                Contacts.PHOTO_ID
            };
            
            try {
                contactCursor = cr.query(contactUri, fields, null, null, null);
                if (contactCursor.moveToFirst()) {
                	this.displayName = contactCursor.getString(0);
                    this.photoId = contactCursor.getLong(1);
                    
                    // Builds a selection such as mimetype='vnd.android.cursor.item/phone_v2' AND
                    // contact_id='42'. The id is inlined here, and the digits-only check above
                    // means it contains only digits.
                    String phoneSelection = new StringBuilder().append(Data.MIMETYPE)
                        .append("=").append("'")
                        .append(Phone.CONTENT_ITEM_TYPE).append("'")
                        .append(" AND ").append(Phone.CONTACT_ID)
                        .append("=").append("'")
                        .append(contactId).append("'")
                        .toString();
                    String[] projection = new String[] {                      
                        Phone.NUMBER,
                        Phone.TYPE,
                        Phone.LABEL,
                    };
                    phonesCursor = cr.query(Data.CONTENT_URI, projection, phoneSelection, null, null);
                    
                	ArrayList phoneList = new ArrayList();
                	// The list is assigned to the field before it is filled, so a newly loaded
                	// contact replaces the old list even when it has no phones.
                	this.phoneList = phoneList;
                	while (phonesCursor.moveToNext()) {
                		HashMap map = new HashMap();
                		String number = phonesCursor.getString(0);
                        int phoneType = phonesCursor.getInt(1);
                        String labelName = phonesCursor.getString(2);
                        // getTypeLabel turns the type code into a localized label and uses
                        // labelName when the type is custom.
                        String typeString = Phone.getTypeLabel(res, phoneType, labelName).toString();
                        map.put(Phone.NUMBER, number);
                        map.put(Phone.TYPE, typeString);
                        phoneList.add(map);
                	}
                }
            } finally {
                // Both cursors are closed in finally, including when a query or a read throws.
                if (contactCursor != null)
                    contactCursor.close();
                if (phonesCursor != null)
                	phonesCursor.close();
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be removed before setContentView, which installs the layout that
		// bind searches.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_contact_detail);
	}

}
