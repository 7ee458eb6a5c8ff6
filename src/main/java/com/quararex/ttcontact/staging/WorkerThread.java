package com.quararex.ttcontact.staging;

final class WorkerThread extends Thread
{
  private CardFlickFragment screen;

  WorkerThread(CardFlickFragment paramCardFlickFragment)
  {
    this.screen = paramCardFlickFragment;
  }

  public final void run()
  {
    // Connecting blocks, so it runs here rather than on the UI thread.
    this.screen.xmppSession.connect();
  }
}
