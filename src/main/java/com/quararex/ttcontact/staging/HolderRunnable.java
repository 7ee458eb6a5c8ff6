/*
 * Scrolls the card container of a SendCardTask's screen back to its first card.
 */
package com.quararex.ttcontact.staging;

final class HolderRunnable implements Runnable {
    private SendCardTask holder;

    HolderRunnable(SendCardTask holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.screen.cardContainer.scrollToFirstCard();
    }
}
