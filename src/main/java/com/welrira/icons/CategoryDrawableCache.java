/*
 * Resolves place-category icons from the icon set loaded for the current map store, caching a
 * DrawableKey per category id. reload resets the cache and category tree before loading icons, and
 * getPlaceIcon walks from a category up through its parents to the first one with an icon, ending
 * at the generic place drawable. The methods declared here synchronize on the instance, so a
 * reload cannot interleave with a lookup.
 */
package com.welrira.icons;

import android.content.res.Resources;
import android.util.SparseArray;

import com.welrira.map.control.MemoryBudgetSource;
import com.welrira.model.CategoryTree;
import com.welrira.model.TreeNode;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.CompactMapStore;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconSet;
import com.welrira.ui.graphics.icons.IconStore;
import com.welrira.ui.graphics.icons.IconStoreKind;

public final class CategoryDrawableCache
  extends IconStore
{
  private CategoryTree categoryTree;
  private final SparseArray<DrawableKey> drawableCache = new SparseArray<>();
  
  public CategoryDrawableCache(Resources resources, MemoryBudgetSource budgetSource)
  {
    super(resources, budgetSource.getMemoryBudget());
  }
  
  public final synchronized void reload(CompactMapStore mapStore)
  {
    // Clearing first drops keys built for the previous store's categories.
    this.drawableCache.clear();
    this.categoryTree = mapStore.store.getPlanCategory().tree;
    load(mapStore.store.sharedValues, this.categoryTree);
  }
  
  public final synchronized DrawableKey getPlaceIcon(int categoryId)
  {
    DrawableKey cached = this.drawableCache.get(categoryId);
    if (cached != null) {
      return cached;
    }
    IconSet iconSet = getIconSet(IconStoreKind.PLACE_CATEGORY);
    if (iconSet != null)
    {
      CategoryTree tree = this.categoryTree;
      if (tree != null)
      {
        // falls back to the nearest parent category that has an icon
        for (TreeNode node = tree.findById(categoryId); node != null; node = node.parent)
        {
          int id = node.id;
          if (iconSet.hasIcon(id)) {
            // Caches under the id that has the icon, not the requested one, so a category
            // inheriting a parent icon repeats this walk on later calls.
            return createPlaceIcon(id);
          }
        }
      }
      else if (iconSet.hasIcon(categoryId))
      {
        return createPlaceIcon(categoryId);
      }
    }
    // The generic fallback is not cached.
    return DrawableKey.fromResource(ResourceIds.DrawableResources.place);
  }
  
  private synchronized DrawableKey createPlaceIcon(int categoryId)
  {
    DrawableKey key = DrawableKey.fromIcon(categoryId, IconStoreKind.PLACE_CATEGORY);
    this.drawableCache.put(categoryId, key);
    return key;
  }
}
