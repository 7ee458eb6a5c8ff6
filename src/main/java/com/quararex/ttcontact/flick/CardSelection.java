package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.card.NativeCard;

/**
 * Holds a card together with its selection state.
 */
public final class CardSelection {
    /**
     * Package-private so ThemePagerAdapter can toggle the flag and assign the card directly.
     */
    boolean selected;
    NativeCard card;
    private ThemePagerAdapter owner;
    
    public CardSelection(ThemePagerAdapter outerInstance) {
        this.owner = outerInstance;
    }
}
