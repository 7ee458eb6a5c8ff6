/*
 * Callback with one primary and one secondary action.
 */
package com.quararex.ttcontact.staging;

public interface StateCallback {

    void onPrimaryAction();
    void onSecondaryAction();

}
