/*
 * Holds section letters with per-section count and start arrays.
 */
package com.quararex.ttcontact.group;

public final class SectionIndex {
	Character[] sectionLetters;
	int[] sectionCounts;
	int[] sectionStarts;
}
