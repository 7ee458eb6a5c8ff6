/*
 * Calls connect on the screen's xmppSession on its own thread, away from the caller's thread.
 */
package com.quararex.ttcontact.staging;

final class WorkerThread extends Thread
{
  private CardFlickFragment screen;

  WorkerThread(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    this.screen.xmppSession.connect();
  }
}
