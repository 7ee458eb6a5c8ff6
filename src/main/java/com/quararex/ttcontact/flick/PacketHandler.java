/*
 * Smack message listener that passes each incoming chat message's body text to
 * XmppConnectionManager.handleMessage, together with the manager it was built for.
 */
package com.quararex.ttcontact.flick;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

final class PacketHandler implements MessageListener {
	private XmppConnectionManager target;
	
	PacketHandler(XmppConnectionManager connectionManager) {
		target = connectionManager;
	}
	
	@Override
	public void processMessage(Chat chat, Message packet) {
		String body = packet.getBody();
		XmppConnectionManager.handleMessage(target, body);
	}
}
