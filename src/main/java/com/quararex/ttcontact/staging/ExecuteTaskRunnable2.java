/*
 * Starts a new CardFlickTask on each run and keeps it in searchTask; a fresh task is needed
 * because an AsyncTask can execute only once.
 */
package com.quararex.ttcontact.staging;

final class ExecuteTaskRunnable2
  implements Runnable
{
  private CardFlickFragment screen;

  ExecuteTaskRunnable2(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    this.screen.searchTask = new CardFlickTask(this.screen);
    this.screen.searchTask.execute(new Void[0]);
  }
}
