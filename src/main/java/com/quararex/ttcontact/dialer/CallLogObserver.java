/*
 * Reruns the detail activity's call-log query when the watched cursor's content changes, keeping
 * the call-type filter that activity has selected.
 */
package com.quararex.ttcontact.dialer;

import android.database.ContentObserver;

final class CallLogObserver extends ContentObserver {

		private CallLogQueryHandler handler;
		
		CallLogObserver(CallLogQueryHandler handler) {
			super(null);
			this.handler = handler;
		}

		public final void onChange(boolean selfChange) {
			// callType 0 to 3 selects all, outgoing, incoming or missed calls; any other value
			// queries nothing.
			switch (handler.activity.callType) {
			case 0:
				handler.activity.queryAll();
				break;
			case 1:
				handler.activity.queryOutgoing();
				break;
			case 2:
				handler.activity.queryIncoming();
				break;
			case 3:
				handler.activity.queryMissed();
				break;
			}

		}
	}
