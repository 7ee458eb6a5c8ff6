/*
 * Dialog listener that, on any click, posts a login event with the context, callback and session
 * id of its parent listener's owner.
 */
package com.quararex.woa;

import android.content.DialogInterface;

final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * 
	 * @param validateCodeClickListener
	 *            Parent listener
	 */
	DialogClickListener(
			ValidateCodeClickListener validateCodeClickListener) {
		m_Listener = validateCodeClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, and the owner fields are read at click time, not when the
		// listener is built.
		LoginDialogHelper.postLoginEvent(m_Listener.owner.context, m_Listener.owner.callback,
				m_Listener.owner.sessionId);
	}

	private ValidateCodeClickListener m_Listener;
}
