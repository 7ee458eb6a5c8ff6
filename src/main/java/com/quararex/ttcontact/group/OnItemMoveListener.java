/*
 * Callback that receives the source and target positions of a moved list item.
 */
package com.quararex.ttcontact.group;

public interface OnItemMoveListener {
	void onItemMove(int fromPosition, int toPosition);
}
