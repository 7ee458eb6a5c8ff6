/*
 * Orders cards by addTime, newest first. For example, addTime 100 against 200 returns 100, so the
 * card with 200 sorts ahead.
 */
package com.quararex.ttcontact.flick.manager;

import com.quararex.ttcontact.api.response.CardInfo;

import java.util.Comparator;

final class HolderTimeComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        CardInfo o1 = (CardInfo) object1;
        CardInfo o2 = (CardInfo) object2;
        return (int) (o2.addTime - o1.addTime);
    }
}
