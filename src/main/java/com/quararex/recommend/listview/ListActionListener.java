/*
 * Callback with a single no-argument onAction hook for list actions.
 */
package com.quararex.recommend.listview;

public interface ListActionListener {
    void onAction();
}
