package com.quararex.ttcontact.flick;

import a.a.a.ac;
import a.a.a.g_2;

/**
 * Registered with the XMPP connection in XmppConnectionManager.connect; each call attaches a new
 * PacketHandler for the manager.
 */
final class XmppMessageListener implements ac {

    private XmppConnectionManager activity;
    
    XmppMessageListener(XmppConnectionManager activity) {
        this.activity = activity;
    }

    @Override
    public final void a(g_2 connection) {
        // A fresh handler is made per call, so every connection passed in gets its own handler
        // bound to the same manager.
        PacketHandler xmppLister = new PacketHandler(activity);
        connection.a(xmppLister);
    }

}
