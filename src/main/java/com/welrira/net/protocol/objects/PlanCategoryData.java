package com.welrira.net.protocol.objects;

import com.welrira.model.CategoryTree;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The category tree of the trip planner and the ids switched on by default.
 */
public final class PlanCategoryData implements BundleProvider {

	public static final PlanCategoryData EMPTY = new PlanCategoryData(CategoryTree.EMPTY, new int[0]);

	public final CategoryTree tree;

	public final int[] enabledIds;

	public PlanCategoryData(CategoryTree tree, int[] enabledIds) {
		this.tree = tree;
		this.enabledIds = enabledIds;
	}

	/**
	 * A missing tree or id list gives the empty one.
	 */
	public PlanCategoryData(TypedBundle bundle) {
		TypedBundle treeBundle = bundle.getBundle("tree");
		this.tree = treeBundle != null ? new CategoryTree(treeBundle) : CategoryTree.EMPTY;
		int[] ids = bundle.getIntArray("enabled.ids");
		this.enabledIds = ids != null ? ids : new int[0];
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("tree", tree);
		bundle.put("enabled.ids", enabledIds);
		return bundle;
	}
}
