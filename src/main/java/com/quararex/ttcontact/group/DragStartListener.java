/*
 * Callback GroupListView.startDrag runs after showing the floating drag image.
 */
package com.quararex.ttcontact.group;

public interface DragStartListener {
    void onDragStarted();
}
