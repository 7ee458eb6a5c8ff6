/*
 * Runnable that calls clearCache on the PortraitLoader it was built with; PortraitLoader posts it
 * with a delay after each load.
 */
package com.quararex.ttcontact.utils;

final class CacheClearTask implements Runnable {
    private PortraitLoader loader;

    CacheClearTask(PortraitLoader portraitLoader) {
        this.loader = portraitLoader;
    }

    @Override
    public final void run() {
        this.loader.clearCache();
    }
}
