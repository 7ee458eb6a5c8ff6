/*
 * Screen for sending a card by SMS, either to a number typed into the list header or to a contact
 * picked from an alphabetical list. onActivityCreated builds the header, adapter, photo cache,
 * hint view and side bar listener. The first onResume starts the contacts query, whose result
 * flows through ContactQueryHandler and IndexBuildTask into the adapter. Every send ends in
 * sendTo, which uses SendCardSmsTask when cardId is set and otherwise sends smsContent directly.
 * cardId, smsContent and displayName are public fields filled in by the hosting activity.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactPhotoCache;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.utils.NetworkUtils;

public class SmsExchangeFragment extends Fragment implements
        View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_exchange, root,
                false);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on creation so the contact query runs once, on the next onResume() call.
        needsQuery = true;
    }

    @Override
    public final void onDestroy() {
        // photoCache is created in onActivityCreated, so this assumes that method ran.
        photoCache.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before onResume, which starts the query on it.
        queryHandler = new ContactQueryHandler(this, getActivity().getContentResolver());

        // displayName must be set before this runs for the header to show the name.
        if (displayName != null) {
            TextView hint = (TextView) getView().findViewById(R.id.main_header);
            hint.setText(String.format(getString(R.string.send_somebody_card), displayName));
        }

        listView = (ListView) getView().findViewById(R.id.list);

        ListView lv = listView;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View titledView = inflater.inflate(R.layout.list_item_type_number, lv, false);

        TextView btn = (TextView) titledView.findViewById(R.id.btn_send);
        btn.setOnClickListener(this);

        typedNumber = (EditText) titledView.findViewById(R.id.typed_number);
        // Added as a non-selectable header, which shifts every contact row down by one in the
        // ListView; SideBarTouchListener adds 1 for that.
        lv.addHeaderView(titledView, null, false);
        adapter = new ContactListAdapter(this, getActivity());
        lv.setAdapter(adapter);

        // 用于加载联系人头像
        photoCache = new ContactPhotoCache(getActivity());
        hintText = (TextView) getView().findViewById(R.id.hint_text);

        ImageView sortImg = (ImageView) getView().findViewById(R.id.sort_img);
        sortImg.setOnTouchListener(touchListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared before starting the query so that later onResume() calls do not query again.
        if (needsQuery) {
            needsQuery = false;
            // Fetches only contacts with a phone number, sorted by display name; bindView and
            // IndexBuildTask read the columns by their index in PROJECTION.
            queryHandler.startQuery(0, null, Contacts.CONTENT_URI, PROJECTION,
                    Contacts.HAS_PHONE_NUMBER + "='1'", null,
                    Contacts.DISPLAY_NAME);
        }
    }

    @Override
    public void onClick(View v) {
        String typedString = typedNumber.getText().toString();
        if (!TextUtils.isEmpty(typedString)) {
            // Separators are stripped, then a leading 86 is dropped, so 86 followed by 11 digits
            // starting with 1 is reduced to those 11 digits.
            String value = PhoneNumberUtils.stripSeparators(typedString);
            String number = PhoneNumberUtils.stripSeparators(value);
            AppLog.info(number);
            if (number.startsWith("86")) {
                number = number.substring(2);
            }
            AppLog.info(number);
            // A number is accepted only if it starts with 1 and has exactly 11 characters;
            // otherwise the whole field is selected for retyping.
            boolean isValid = true;
            if (!number.startsWith("1")) {
                isValid = false;
                AppLog.info("not valid number");
            } else if (number.length() != 11) {
                isValid = false;
                AppLog.info("phone length less than 11");
            }

            if (!isValid) {
                Toast.makeText(getActivity(), R.string.invalid_chinese_phone_number,
                        Toast.LENGTH_SHORT).show();
                typedNumber.setSelection(0, typedNumber.length());
            } else {
                if (!NetworkUtils.hasSimCard(getActivity())) {
                    Toast.makeText(getActivity(), R.string.sim_unavailable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The field is cleared only when a send is started.
                    typedNumber.setText("");
                    sendTo(number);
                }
            }
        }
    }

    void sendTo(String value) {
        if (!NetworkUtils.hasSimCard(getActivity())) {
            Toast.makeText(getActivity(), R.string.sim_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // With a card id, the task sends and adds an invitation suffix when the server returns
        // one. Without one, the text is sent at once with invitation id "0" and the completion
        // toast shows immediately.
        if (cardId != null) {
            new SendCardSmsTask(this, value).execute(new String[] { cardId });
        } else {
            String smsText = CardTextBuilder.buildCardText(
                    smsContent, "0");
            ContactUtils.sendMultipartSms(value, smsText);
            Toast.makeText(getActivity(),
                    R.string.send_complete,
                    Toast.LENGTH_SHORT).show();
        }
    }

    ListView listView;
    ContactListAdapter adapter;
    ContactPhotoCache photoCache;
    TextView hintText;
    /**
     * True until the first onResume starts the query.
     */
    private boolean needsQuery;
    /**
     * Shared with SideBarTouchListener and HideOverlayRunnable so visibility is changed only when
     * the state differs.
     */
    boolean hintVisible = false;
    private EditText typedNumber;
    private ContactQueryHandler queryHandler;
    public String cardId;
    private View.OnTouchListener touchListener = new SideBarTouchListener(this);
    public String smsContent;
    public String displayName;

    /**
     * Column order is relied on by index: 0 is the contact id, 1 the photo id and 2 the display
     * name.
     */
    private static String[] PROJECTION = {
            Contacts._ID, Contacts.PHOTO_ID,
            Contacts.DISPLAY_NAME
    };
}
