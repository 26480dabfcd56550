package com.welrira.utils.collections;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SortedInsertionListTest {

    @Test
    public void keepsOrderWithEqualKeysInAddOrderAndDropsTheLowestPastTheLimit() {
        // Compares by the first letter only.
        List<String> list = new SortedInsertionList<>(4, Comparator.comparing((String s) -> s.charAt(0)));
        for (String s : new String[]{"c1", "a1", "b1", "a2", "c2"}) {
            list.add(s);
        }
        assertEquals(Arrays.asList("a2", "b1", "c1", "c2"), list);
    }
}
