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
			// Needs a non-null id and label on the other item.
			if (other.id.equals(this.id) && other.label.equals(this.label)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
