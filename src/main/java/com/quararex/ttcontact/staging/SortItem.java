/*
 * Holds a position, a sort order and a label; compareTo orders items by ascending order.
 */
package com.quararex.ttcontact.staging;

public final class SortItem implements Comparable {
    @Override
    public final int compareTo(Object another) {
        SortItem item = (SortItem) another;
        // Example: orders 3 and 7 give -4, so this item sorts first.
        return this.order - item.order;
    }

    int position, order;
    String label;

    public static SortItem create(int position, int order, String label) {
        SortItem item = new SortItem();
        item.position = position;
        item.order = order;
        item.label = label;
        return item;
    }
}
