/*
 * Orders visitor cards by visitTime, newest first. For example, visitTime 300 against 500 returns
 * 200, which places the card with 500 ahead.
 */
package com.quararex.ttcontact.flick.manager;

import com.quararex.ttcontact.api.response.VisitorCard;

import java.util.Comparator;

final class UpdateTimeComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
    	VisitorCard card1 = (VisitorCard) object1;
    	VisitorCard card2 = (VisitorCard) object2;
        return (int) (card2.visitTime - card1.visitTime);
    }
}
