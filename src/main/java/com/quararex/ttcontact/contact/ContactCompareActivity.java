/*
 * Compares a contact's local details with a remote profile and lays out the differences field by
 * field. onCreate reads the "_id" extra, and querySignature fetches the signature (data7) from
 * that contact's contact_profile data row, recording rawContactId as it goes. If no signature is
 * found the activity finishes; otherwise it loads the shared colors and starts ContactCompareTask2
 * with the signature. showCompareResult reads entityOne, entityTwo, displayName and contactId from
 * the activity, so these must be set before it runs. It then adds a header and one container per
 * field kind, each built from ContactRow arrays produced by the build*Items methods.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.utils.ContactDiffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactCompareActivity extends Activity {

    /**
     * Static, so every instance shares it. onCreate fills it by index: 0 default, 1 plus, 2 minus,
     * 3 edit. Before any onCreate has run, all four entries are 0.
     */
    public static int[] colors = new int[4];

    /**
     * Every click starts a new ContactCompareTask bound to this activity.
     */
    public void onClick(View v) {
        AppLog.info("onClick");
        new ContactCompareTask(this).execute(new Void[0]);
    }

    ContactEntity entityOne;

    ContactEntity entityTwo;

    ContactDiffer diff;

    String displayName;

    long rawContactId;

    long contactId;

    /**
     * Classifies item pos among count items. A lone item gives 0, the first of several gives 1,
     * the last gives 3 and any other gives 2. For count 3, positions 0, 1 and 2 give 1, 2 and 3.
     * For count 0 and pos 0, count is not 1 and pos is 0, so the result is 1.
     */
    public static final int diffState(int pos, int count) {
        int state = 1;
        if (count == 1) {
            state = 0;
        } else if (pos != 0) {
            state = pos == count - 1 ? 3 : 2;
        }
        return state;
    }

    /**
     * Wraps the one signature in a single-element array for getCardInfo and uses the application
     * context rather than the activity.
     */
    static CardLookupResponse fetchRemoteProfile(ContactCompareActivity activity,
            String signature) {
        return new TtContactApi(activity.getApplicationContext())
                .getCardInfo(new String[] {
                    signature
                });
    }

    /**
     * Returns null for id 0 without querying. Otherwise it returns data7 from the first matching
     * row and, as a side effect, stores that row's raw contact id in rawContactId. When no row
     * matches, it returns null and leaves rawContactId unchanged.
     */
    private String querySignature(long contactId) {
        if (contactId == 0)
            return null;

        Uri uri = Data.CONTENT_URI;
        String projection[] = new String[] {
                "data7", Data.RAW_CONTACT_ID
        };
        // contact_id is compared against a quoted value, and only rows of the custom
        // contact_profile mimetype are considered.
        String selection = "contact_id" + "='" + contactId + '\''
                + " AND mimetype='vnd.android.cursor.item/contact_profile'";
        String signature = null;

        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(uri, projection,
                    selection, null, null);
            if (cursor.moveToFirst()) {
                signature = cursor.getString(0);
                rawContactId = cursor.getLong(1);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return signature;
    }

    /**
     * Builds the whole result view into R.id.root. The header shows displayName, the nickname from
     * entityTwo's profile and the contact photo. After the header come the field sections.
     */
    static void showCompareResult(ContactCompareActivity activity,
            ContactDiffer diff) {
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.root);
        View header = activity.getLayoutInflater().inflate(
                R.layout.list_item_contact_compare_user_profile, root, false);
        ((TextView) header.findViewById(R.id.display_name))
                .setText(activity.displayName);
        ((TextView) header.findViewById(R.id.signature))
                .setText(activity.entityTwo.profile.nickname);
        ImageView portrait = (ImageView) header.findViewById(R.id.portrait);
        Uri uri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, activity.contactId);
        InputStream stream = ContactsContract.Contacts
                .openContactPhotoInputStream(activity.getContentResolver(), uri);
        // The photo stream is null when the contact has no photo, and then the portrait keeps its
        // layout default. A failed close is ignored because the bitmap has already been decoded.
        if (stream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
            }
            portrait.setImageBitmap(bitmap);
        }
        root.addView(header);

        // sections are shown grouped by compare state, in the order 2, 3, 1
        for (int i = 0; i < 3; i++) {
            // Each pass fixes one state, and a field is added only in the pass whose state equals
            // its own. A field with state 0, or any value outside 1 to 3, is never shown. Within a
            // pass the order is phone, email, organization, website, IM, address. For example,
            // with phoneState 3 and emailState 2, email is added in pass 0 and phone in pass 1.
            int state;
            switch (i) {
                case 0:
                    state = 2;
                    break;
                case 1:
                    state = 3;
                    break;
                case 2:
                    state = 1;
                    break;
                default:
                    state = 0;
                    break;
            }

            // The same pattern holds for every field. State 1 shows entityTwo's list in a default
            // container, state 2 shows entityOne's list in an alternate container, and state 3
            // passes both lists, entityOne first, to an edit container.
            if (diff.phoneState == state) {
                switch (diff.phoneState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildPhoneItems(activity.entityTwo.phones)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildPhoneItems(activity.entityOne.phones)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildPhoneItems(activity.entityOne.phones),
                                activity.buildPhoneItems(activity.entityTwo.phones)));
                        break;
                    default:
                        break;
                }
            }

            if (diff.emailState == state) {
                switch (diff.emailState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildEmailItems(activity.entityTwo.emails)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildEmailItems(activity.entityOne.emails)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildEmailItems(activity.entityOne.emails),
                                activity.buildEmailItems(activity.entityTwo.emails)));
                        break;
                    default:
                        break;
                }
            }

            if (diff.organizationState == state) {
                switch (diff.organizationState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildOrganizationItems(activity.entityTwo.organizations)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildOrganizationItems(activity.entityOne.organizations)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildOrganizationItems(activity.entityOne.organizations),
                                activity.buildOrganizationItems(activity.entityTwo.organizations)));
                        break;
                    default:
                        break;
                }
            }

            if (diff.websiteState == state) {
                switch (diff.websiteState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildHomepageItems(activity.entityTwo.websites)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildHomepageItems(activity.entityOne.websites)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildHomepageItems(activity.entityOne.websites),
                                activity.buildHomepageItems(activity.entityTwo.websites)));
                        break;
                    default:
                        break;
                }
            }

            if (diff.imState == state) {
                switch (diff.imState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildImItems(activity.entityTwo.imAccounts)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildImItems(activity.entityOne.imAccounts)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildImItems(activity.entityOne.imAccounts),
                                activity.buildImItems(activity.entityTwo.imAccounts)));
                        break;
                    default:
                        break;
                }
            }

            if (diff.addressState == state) {
                switch (diff.addressState) {
                    case 1:
                        root.addView(ContactCompareViews.createDefaultContainer(activity, root,
                                activity.buildAddressItems(activity.entityTwo.addresses)));
                        break;
                    case 2:
                        root.addView(ContactCompareViews.createAlternateContainer(activity, root,
                                activity.buildAddressItems(activity.entityOne.addresses)));
                        break;
                    case 3:
                        root.addView(ContactCompareViews.createEditContainer(activity, root,
                                activity.buildAddressItems(activity.entityOne.addresses),
                                activity.buildAddressItems(activity.entityTwo.addresses)));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Produces one row per list entry, so an empty list gives an empty array. Each entry must be a
     * TypeValue, or the cast throws. The count field carries a drawable resource id, and title is
     * the platform's localized label for the phone type code, with no custom label.
     */
    private ContactRow[] buildPhoneItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.TypeValue e = (ContactEntity.TypeValue) list.get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_call;
            rows[i].title = ContactsContract.CommonDataKinds.Phone
                    .getTypeLabel(this.getResources(), e.type, null);
            rows[i].subtitle = e.value;
        }
        return rows;
    }

    /**
     * Same shape as the phone builder, but only the address's city becomes the subtitle. The type
     * label comes from StructuredPostal.
     */
    final ContactRow[] buildAddressItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.Address e = (ContactEntity.Address) list.get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_addr;
            rows[i].title = ContactsContract.CommonDataKinds.StructuredPostal
                    .getTypeLabel(this.getResources(), e.type, null);
            rows[i].subtitle = e.city;
        }
        return rows;
    }

    final ContactRow[] buildEmailItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.TypeValue e = (ContactEntity.TypeValue) list.get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_email;
            rows[i].title = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                    this.getResources(), e.type, null);
            rows[i].subtitle = e.value;
        }
        return rows;
    }

    /**
     * The subtitle is whatever Organization.toString returns.
     */
    final ContactRow[] buildOrganizationItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.Organization e = (ContactEntity.Organization) list
                    .get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_org;
            rows[i].title = ContactsContract.CommonDataKinds.Organization
                    .getTypeLabel(this.getResources(), e.type, null);
            rows[i].subtitle = e.toString();
        }
        return rows;
    }

    /**
     * The website type is ignored: every row gets the same homepage title string.
     */
    final ContactRow[] buildHomepageItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.TypeValue e = (ContactEntity.TypeValue) list.get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_homepage;
            rows[i].title = this.getString(R.string.website_homepage);
            rows[i].subtitle = e.value;
        }
        return rows;
    }

    /**
     * Assumes the contact row exists; moveToFirst's result is not checked before reading
     * display_name.
     */
    static void loadDisplayName(ContactCompareActivity activity) {
        Uri uri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, activity.contactId);
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[] {
                    "display_name"
                }, null, null, null);
        cursor.moveToFirst();
        activity.displayName = cursor.getString(0);
        cursor.close();
    }

    /**
     * For IM rows the title comes from the protocol code rather than a type, and the subtitle is
     * the account.
     */
    final ContactRow[] buildImItems(ArrayList list) {
        int n = list.size();
        ContactRow rows[] = new ContactRow[n];
        for (int i = 0; i < n; i++) {
            ContactEntity.Im e = (ContactEntity.Im) list.get(i);
            rows[i] = new ContactRow();
            rows[i].count = R.drawable.level_list_ic_contact_im;
            rows[i].title = ContactsContract.CommonDataKinds.Im
                    .getProtocolLabel(this.getResources(), e.protocol, null);
            rows[i].subtitle = e.account;
        }
        return rows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_compare);

        // A missing extra gives 0, which querySignature turns into null, so the activity finishes
        // below.
        long contactId = this.getIntent().getLongExtra("_id", 0);
        String signature = this.querySignature(contactId);
        // Assigned only after querySignature, which takes the id as a parameter. showCompareResult
        // and loadDisplayName later read this field.
        this.contactId = contactId;
        if (TextUtils.isEmpty(signature)) {
            // The toast uses the application context because the activity has already been told to
            // finish.
            this.finish();
            Toast.makeText(this.getApplicationContext(),
                    "Can't find contact", Toast.LENGTH_SHORT).show();
            return;
        }

        // Colors are filled before the task starts, so they are in place by the time it runs.
        Resources r = this.getResources();
        colors[0] = r.getColor(R.color.default_color);
        colors[1] = r.getColor(R.color.plus_color);
        colors[2] = r.getColor(R.color.minus_color);
        colors[3] = r.getColor(R.color.edit_color);

        (new ContactCompareTask2(this)).execute(new String[] {
            signature
        });

    }

    /**
     * Id 0 shows a cancelable "get update" progress dialog with CompareActivityCancelListener. Id
     * 1 shows an "updating" dialog with CompareActivityFinishListener. Any other id returns null.
     * ProgressDialog.show already displays the dialog it returns.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progress = null;
        switch (id) {
            case 0:
                progress = ProgressDialog.show(this, null,
                        this.getString(R.string.get_update), false, true,
                        new CompareActivityCancelListener(this));
                break;
            case 1:
                progress = ProgressDialog.show(this, null,
                        this.getString(R.string.updating), false, true,
                        new CompareActivityFinishListener(this));
                break;
        }
        return progress;
    }

}
