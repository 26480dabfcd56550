package com.welrira.utils;

import android.util.SparseIntArray;

import com.welrira.model.CategoryTree;
import com.welrira.model.TreeNode;

/**
 * Place category ids mapped to frame indices: a category without an icon of its own takes the icon
 * of its nearest parent category that has one.
 */
public final class CategoryIdMapping extends SparseIdMapping {

    private final CategoryTree categories;

    public CategoryIdMapping(SparseIntArray indices, CategoryTree categories) {
        super(indices);
        this.categories = categories;
    }

    @Override
    public final int getIndex(int id) {
        if (categories != null) {
            for (TreeNode node = categories.findById(id); node != null; node = node.parent) {
                final int index = indices.get(node.id, -1);
                if (index != -1) {
                    return index;
                }
            }
        }
        return indices.get(id, -1);
    }
}
