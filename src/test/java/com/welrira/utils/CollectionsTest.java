package com.welrira.utils;

import com.welrira.model.CategoryTree;
import com.welrira.model.storage.TypedBundle;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CollectionsTest {

    @Test
    public void categoryTreeListsChildrenInOrderPastTheInitialCapacity() {
        // One root with ten children and a second root with one, so IntList has to grow.
        String[] names = new String[13];
        int[] ids = new int[13];
        int[] parents = new int[13];
        ids[0] = 1; parents[0] = -1; names[0] = "Food";
        ids[1] = 2; parents[1] = -1; names[1] = "Fuel";
        for (int i = 2; i < 12; i++) {
            ids[i] = 100 + i; parents[i] = 1; names[i] = "Food" + i;
        }
        ids[12] = 200; parents[12] = 2; names[12] = "Diesel";
        TypedBundle bundle = new TypedBundle();
        bundle.putStringArray("names", names);
        bundle.putIntArray("ids", ids);
        bundle.putIntArray("parents", parents);

        CategoryTree tree = new CategoryTree(bundle);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, tree.childIndices(0, 0));
        assertArrayEquals(new int[]{10}, tree.childIndices(0, 1));
        assertArrayEquals(new int[0], tree.childIndices(1, 0));
    }

    @Test
    public void limitedListKeepsTheMostRecentEntries() {
        List<Integer> list = new LimitedList<>(3);
        for (int i = 1; i <= 5; i++) {
            list.add(i);
        }
        assertEquals(Arrays.asList(3, 4, 5), list);
        list.addAll(Arrays.asList(6, 7));
        assertEquals(Arrays.asList(5, 6, 7), list);
        list.clear();
        list.addAll(Arrays.asList(1, 2, 3, 4));
        assertEquals(Arrays.asList(2, 3, 4), list);
    }
}
