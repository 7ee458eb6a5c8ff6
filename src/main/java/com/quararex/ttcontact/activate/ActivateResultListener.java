/*
 * Relays an activation status to the manager's callback, passing only the code and uuid.
 */
package com.quararex.ttcontact.activate;

final class ActivateResultListener implements com.quararex.woa.openapi.callback.ResultCallbackEx {
	
    private ActivationManager manager;
    ActivateResultListener(ActivationManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onStatus(int code, String message, String message2,
    		String uuid) {
        // With no callback set, the status is dropped.
        if (manager.callback != null) {
            manager.callback.onActivation(code, uuid);
        }
    }
    
}
