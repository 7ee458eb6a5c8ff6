/*
 * Shows the user's own card as a QR code and offers a button to scan someone else's. The card
 * comes from the card_info argument, and onActivityCreated overwrites its card id with the one
 * stored in the tt_settings preferences. That runs before onResume starts QrBitmapTask, so the
 * encoded card carries the stored id. The scan button launches QRScanActivity for a result, and an
 * invalid flag in that result shows a toast.
 */
package com.quararex.ttcontact.flick.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;

public class QrShowFragment extends Fragment implements View.OnClickListener {
    private CardInfo cardInfo;
    /**
     * Makes sure the QR image is generated once per fragment instance, not on every call to onResume().
     */
    private boolean loadPending = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_gen, container, false);
        ((Button) view.findViewById(R.id.btn_scan)).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is examined, so a cancelled scan shows nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getExtras().getBoolean("invalid")) {
                Toast.makeText(getActivity(), R.string.invalid_qr_card, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        cardInfo = (CardInfo) bundle.getSerializable("card_info");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        // With no stored id, the card id becomes the empty default.
        String cardId = prefs.getString("card_id", "");
        cardInfo.cardId = cardId;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (loadPending) {
            // This runs from onResume, so the view made in onCreateView exists when the task's
            // pre-step looks for the progress bar.
            new QrBitmapTask(this).execute(new CardInfo[]{cardInfo});
            loadPending = false;
        }
    }

    public void onClick(View v) {
        // Request code 0; the result arrives in onActivityResult(int, int, Intent).
        startActivityForResult(new Intent(getActivity(), QRScanActivity.class), 0);
    }
}
