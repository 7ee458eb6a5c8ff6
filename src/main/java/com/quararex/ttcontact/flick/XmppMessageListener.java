/*
 * For every chat Smack creates, local or remote, attaches a new PacketHandler bound to the
 * manager, so each chat's messages go to a handler of its own.
 */
package com.quararex.ttcontact.flick;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

final class XmppMessageListener implements ChatManagerListener {

    private XmppConnectionManager activity;
    
    XmppMessageListener(XmppConnectionManager activity) {
        this.activity = activity;
    }

    @Override
    public final void chatCreated(Chat connection, boolean createdLocally) {
        PacketHandler xmppLister = new PacketHandler(activity);
        connection.addMessageListener(xmppLister);
    }

}
