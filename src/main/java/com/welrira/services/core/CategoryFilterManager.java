/*
 * Tracks which category ids are enabled and hands out matchers that answer for single ids. Ids
 * added at runtime go into a local sorted set. Stored enabled ids live in a ToggleSet built over
 * the given storage. A matcher checks the union of both sources until rootNode is set. After that
 * it accepts only ids whose node in the loaded category tree is rootNode or lies below it. load,
 * reset and merge change the tree or the store and then notify listeners.
 */
package com.welrira.services.core;

import com.welrira.model.CategoryTree;
import com.welrira.model.Saveable;
import com.welrira.model.ToggleSet;
import com.welrira.model.TreeNode;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.objects.PlanCategoryData;
import com.welrira.utils.SortedIntSet;

public final class CategoryFilterManager extends ServiceBase {
	/**
	 * Wraps the bundle passed to the constructor and is what getStorage returns, so only its state
	 * goes through the service base's storage path.
	 */
	private final ToggleSet store;
	/**
	 * Holds ids from addCategory; kept apart from store, so these ids are not part of what
	 * getStorage exposes.
	 */
	private final SortedIntSet bitSet;
	public volatile TreeNode rootNode;
	private CategoryTree filter = null;
	
	public CategoryFilterManager(ServiceContext context, TypedBundle storage) {
        super(context);
        store = new ToggleSet(storage);
        bitSet = new SortedIntSet();
    }

	@Override
	protected final BundleProvider getStorage() {
		return store;
	}
	
	final synchronized boolean contains(int id) {
		return bitSet.contains(id) || store.isEnabled(id);
	}

    public final synchronized CategoryTree getFilter() {
        return filter;
    }

    public final synchronized ToggleSet getStore() {
		return store;
	}
	
	public final synchronized Saveable createMatcher() {
		return new Saveable() {
			@Override
			public final boolean isEnabled(int id) {
				// Read the volatile field once so the null check and the id below refer to the
				// same node.
				TreeNode rootNode = CategoryFilterManager.this.rootNode;
				if (rootNode == null) {
					return contains(id);
				} else {
					final int rootId = rootNode.id;
					final CategoryTree filter = CategoryFilterManager.this.getFilter();
					// With no tree loaded, node stays null and the method returns false, even for
					// the root's own id.
					TreeNode node = filter == null ? null : filter.findById(id);  
					
					// Walk up the parents looking for the root category.
					while (node != null) {
						if (node.id == rootId) {
							return true;
						}
						
						node = node.parent;
					}
					
					return false;
				}
			}
		};
	}

    public final synchronized void load(PlanCategoryData planCategoryData) {
        this.filter = planCategoryData.tree;
		final SortedIntSet bitSet = new SortedIntSet(planCategoryData.enabledIds);
		// The plan's enabled ids become the store's overrides; the runtime set in bitSet is left
		// as it is.
		store.setOverrides(bitSet);
		notifyChanged();
	}

	public final synchronized void addCategory(int id) {
	    bitSet.addIfAbsent(id);
	}
	
	public final synchronized void clear() {
	    // Empties the runtime set by swapping in a zero-length array; unlike load, reset and
	    // merge, this does not call notifyChanged.
	    bitSet.values = new int[0];
	}

	public final synchronized void refresh() {
		notifyChanged();
	}

	public final synchronized void reset() {
		store.reset();
		notifyChanged();		
	}
	
	public final synchronized void merge(SortedIntSet overrides) {
		store.apply(overrides);
		notifyChanged();
	}
}
