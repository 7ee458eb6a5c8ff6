/*
 * Maps the primary action to showing the host's keyboard and the secondary action to hiding it.
 */
package com.quararex.ttcontact.staging;

final class StateCallbackAdapter implements StateCallback {
    private DialerFragment host;

    StateCallbackAdapter(DialerFragment host) {
        this.host = host;
    }

    @Override
    public void onPrimaryAction() {
        host.showKeyboard();
    }

    @Override
    public void onSecondaryAction() {
        host.hideKeyboard();
    }
}
