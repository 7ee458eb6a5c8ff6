/*
 * Handles exchange events for the card flick screen through the screen's shared state. Requests
 * are queued on the screen and then processed. Updated cards are fetched and passed to a thread. A
 * removal posts a formatted message through the screen's handler. Card updates and removals also
 * log events through the app helper.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ExchangeRequestData;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.flick.InvitationListener;

final class CardExchangeCallback
  implements InvitationListener
{
  final CardFlickFragment screen;

  CardExchangeCallback(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onExchangeRequest(ExchangeRequestData request)
  {
    // The request is added before processNextRequest runs so that the call can find it in
    // pendingCards.
    this.screen.pendingCards.add(request);
    this.screen.processNextRequest();
  }

  @Override
  public final void onCardUpdate(String cardId)
  {
    // Looks up the single card id. On a failed response nothing is started or logged; otherwise
    // the first card returned is used.
    CardLookupResponse response = this.screen.apiClient.getCardInfo(new String[] { cardId });
    if (ResponseChecks.isFailure(response))
      return;
    CardInfo card = (CardInfo)response.cards.get(0);
    AppLog.error(String.valueOf(card.street) + card.latitude);
    new ExchangeCardThread(this, card).start();
    this.screen.app.getHelper(this.screen.getActivity()).logEvent("user_send_card", "");
    this.screen.app.getHelper(this.screen.getActivity()).logEvent("user_receive_card", "");
  }

  @Override
  public final void onContactRemoved(String displayName)
  {
    String str = String.format(this.screen.getString(R.string.somebody_accept_card), new Object[] { displayName });
    this.screen.handler.post(new ToastRunnable2(this, str));
    this.screen.app.getHelper(this.screen.getActivity()).logEvent("user_send_card", "");
  }
}
