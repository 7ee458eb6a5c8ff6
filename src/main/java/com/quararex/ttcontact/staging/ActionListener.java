/*
 * Callback contract with one handler for a primary action and one for a secondary action.
 */
package com.quararex.ttcontact.staging;

public abstract interface ActionListener
{
  public abstract void onPrimaryAction();

  public abstract void onSecondaryAction();
}
