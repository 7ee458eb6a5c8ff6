/*
 * Displays an incoming card or contact as HTML in a WebView and handles the accept and cancel
 * buttons. onCreate reads card_type (0 for a CardInfo, 1 for a ContactEntity) and keeps the
 * payload in package-visible fields that SaveCardTask reads later. onCreateView builds the hint
 * line from the sender's display name. onActivityCreated renders the HTML and, for a CardInfo
 * only, also starts a ShareCardTask with the card id. Accept runs SaveCardTask and cancel finishes
 * the activity.
 */
package com.quararex.ttcontact.flick.exchange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactSummary;
import com.quararex.ttcontact.data.ops.ContactStore;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.ContactHtml;

import java.io.File;

public final class IncomingCardFragment extends Fragment implements View.OnClickListener
{
  private WebView webView;
  CardInfo cardInfo;
  String cardLabel;
  ContactEntity contactEntity;
  int cardType;

  /**
   * Renders cardInfo, so it is only valid when cardType is 0. If the card names a portrait, the
   * image is referenced by a file URI in the app's files directory, and that same directory is the
   * base URL for the page.
   */
  final void loadWebContent()
  {
    ContactHtml html = new ContactHtml(cardInfo);
    String scale = getActivity().getString(R.string.web_scale);
    if (!TextUtils.isEmpty(cardInfo.portraitId)) {
      File file = new File(getActivity().getFilesDir(), 
        CardFileNames.portraitFileName(cardInfo.portraitId));
      html.setPortrait(file.toURI().toString());
    }

    webView.loadDataWithBaseURL(getActivity().getFilesDir().toURI().toString(), 
      html.toHtml(scale), "text/html", "utf-8", null);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_incoming_card, 
      container, false);
    this.webView = ((WebView)root.findViewById(R.id.web));
    // The integer resource is passed straight to setInitialScale, which takes a percentage.
    int scale = getResources().getInteger(R.integer.webview_scale);
    this.webView.setInitialScale(scale);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setVerticalScrollBarEnabled(false);
    TextView hint = (TextView)root.findViewById(R.id.incoming_card_hint);
    // Stays as this placeholder when cardType is neither 0 nor 1.
    String line = "*";
    if (cardType == 0)
      line = String.format(getString(R.string.scan_qr_from), 
        cardInfo.displayName);
    else if (cardType == 1) {
      line = String.format(getString(R.string.scan_qr_from), 
        contactEntity.structuredName.displayName);
    }
    hint.setText(line);
    return root;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Any value other than 0 is read as a ContactEntity, but the later steps act only on 0 and 1.
    cardType = args.getInt("card_type");
    if (cardType == 0) {
      cardInfo = ((CardInfo)args.getSerializable("card_info"));
    }
    else
      contactEntity = ((ContactEntity)args.getParcelable("card_info"));
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    if (cardType == 0) {
      loadWebContent();
      new ShareCardTask(this).execute(new String[] { cardInfo.cardId });
    } else if (cardType == 1) {
      // The contact path renders a summary built from the entity instead of using loadWebContent,
      // and it starts no share task.
      ContactSummary contactSummary = ContactStore.toSummary(getActivity(), contactEntity);
      String scale = getActivity().getString(R.string.web_scale);
      ContactHtml html = new ContactHtml(contactSummary);
      webView.loadDataWithBaseURL(getActivity().getFilesDir().toURI().toString(),
              html.toHtml(scale), "text/html", "utf-8", null);
    }
  }

  @Override
  public final void onClick(View v)
  {
    // Only the cancel and accept ids are handled, and clicks on other views are ignored.
    switch (v.getId()) {
    case R.id.btn_cancel:
      getActivity().finish();
      break;
    case R.id.btn_accept:
      // The task reads the card from this fragment's fields, so it is given no parameters.
      SaveCardTask saveCardTask = new SaveCardTask(this);
      saveCardTask.execute(new String[0]);
    }
  }
}
