package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.api.ExchangeRequestData;

/**
 * This interface is used to post xmpp server's message to ui.
 */

public interface InvitationListener {
    /**
     * The server send an exchange request to us.
     * @param data
     */
    public void onExchangeRequest(ExchangeRequestData data);

    /**
     * The server tells us that a card has been updated.
     *
     * @param cardId The id of the card.
     */
    public void onCardUpdate(String cardId);

    /**
     * Called for a push update in block 4 when the detail carries a non-empty display_name.
     */
    public void onContactRemoved(String displayName);
}
