package com.quararex.ttcontact.flick;

/**
 * Receives a position.
 */
public interface PositionListener {
    /**
     * @param position The position.
     */
    public void onPosition(int position);
}
