package com.quararex.ttcontact.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerJniHelperTest {

    private DialerJniHelper helper;

    @Before
    public void setUp() {
        // As MatchThread loads the contacts cursor: row index = cursor position.
        helper = DialerJniHelper.getInstance();
        helper.allocNameMem(3);
        helper.insertName("张三".toCharArray(), "13800138000", 0);
        helper.insertName("李四".toCharArray(), "021-6543 2100", 1);
        helper.insertName("John Smith".toCharArray(), "5551234", 2);
    }

    @Test
    public void pinyinMatchesInFullInitialsOrMixedWithTheirRanges() {
        assertEquals("zhang san", helper.getPinyin(0));
        assertArrayEquals(new int[] {0}, helper.getMatchNumber("94264726"));
        assertEquals(4, helper.getStyleLen(0));
        assertArrayEquals(new int[] {0, 5, 6, 3}, helper.getStyle(0));

        assertArrayEquals(new int[] {0}, helper.getMatchNumber("97"));
        assertArrayEquals(new int[] {0, 1, 6, 1}, helper.getStyle(0));

        // A run may start at a later syllable and end inside one.
        assertArrayEquals(new int[] {0}, helper.getMatchNumber("72"));
        assertArrayEquals(new int[] {6, 2}, helper.getStyle(0));

        // Latin words are one syllable each.
        assertArrayEquals(new int[] {2}, helper.getMatchNumber("5647"));
        assertArrayEquals(new int[] {0, 3, 5, 1}, helper.getStyle(2));
    }

    @Test
    public void numberMatchGivesStartAndEndInTheStoredNumber() {
        assertArrayEquals(new int[] {1}, helper.getMatchNumber("6543"));
        assertEquals(0, helper.getStyleLen(1));
        assertArrayEquals(new int[] {4, 8}, helper.getStyle(1));
    }

    @Test
    public void filterNarrowsAnEarlierResult() {
        int[] first = helper.getMatchNumber("5");
        assertArrayEquals(new int[] {1, 2}, first);
        assertArrayEquals(new int[] {2}, helper.getFilterMatchNumber("56", first));
        assertArrayEquals(new int[0], helper.getFilterMatchNumber("568", first));
    }
}
