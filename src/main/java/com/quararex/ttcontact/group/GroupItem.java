/*
 * Value object for a group entry, with equality and hashing on both id and label, and two checks
 * of the id against fixed marker values.
 */
package com.quararex.ttcontact.group;

public final class GroupItem {
	public String label;
	public String id;

	public GroupItem() {
	}

	public GroupItem(String label, String id) {
		this.label = label;
		this.id = id;
	}

	public final boolean isSpecialGroup() {
		return id == null ? false : id.equals("\uff0d1");
	}

	public final boolean isAddItem() {
		return id == null ? false : id.equals("-2");
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof GroupItem)) {
			return false;
		} else {
			GroupItem other = (GroupItem) obj;
			// Compares id and label; either may be null.
			if ((other.id == null ? this.id == null : other.id.equals(this.id))
					&& (other.label == null ? this.label == null : other.label.equals(this.label))) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public final int hashCode() {
		// Null fields hash as 0, so an item with null id and label hashes to 0; this matches
		// equals, which treats two nulls as equal.
		int result = id == null ? 0 : id.hashCode();
		result = 31 * result + (label == null ? 0 : label.hashCode());
		return result;
	}
}
