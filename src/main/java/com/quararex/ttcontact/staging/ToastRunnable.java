/*
 * Runnable that shows its message as a long toast, using the activity reached through the owning
 * thread's outer screen, on the thread where it is posted.
 */
package com.quararex.ttcontact.staging;

import android.widget.Toast;

final class ToastRunnable implements Runnable{
	 private final String message;
	private ExchangeCardThread owner;
	ToastRunnable(ExchangeCardThread exchangeCardThread, String message) {
		this.owner = exchangeCardThread;
		this.message = message;
		}
	
	 @Override
	 public final void run()
	    {
		 Toast.makeText(owner.outer.screen.getActivity(), this.message, Toast.LENGTH_LONG).show();
	    }

}
