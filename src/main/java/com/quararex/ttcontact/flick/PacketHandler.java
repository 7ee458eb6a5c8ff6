package com.quararex.ttcontact.flick;

import a.a.a.w;
import a.a.a.b.o;

/**
 * Passes each received packet's body to XmppConnectionManager.
 */
final class PacketHandler implements w {
	private XmppConnectionManager target;
	
	PacketHandler(XmppConnectionManager connectionManager) {
		target = connectionManager;
	}
	
	@Override
	public void a(o packet) {
		String body = packet.c();
		XmppConnectionManager.handleMessage(target, body);
	}
}
