/*
 * Tracks which ids are on by combining persisted enabled and disabled sets with an in-memory
 * overrides set of ids that count as on by default. isEnabled is true for an explicitly enabled
 * id, or for an override that is not explicitly disabled. Only enabled and disabled are saved to
 * the bundle; overrides starts empty after loading until setOverrides supplies it.
 */
package com.welrira.model;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.utils.SortedIntSet;

public final class ToggleSet implements Saveable, BundleProvider {
  /**
   * Ids on by default; never saved.
   */
  private SortedIntSet overrides;
  private final SortedIntSet enabled;
  /**
   * Holds an id only while that id is in overrides, since only then is an explicit off needed.
   */
  private final SortedIntSet disabled;

  public ToggleSet(final TypedBundle bundle) {
    this.overrides = new SortedIntSet();
    this.enabled = loadSet(bundle, "enabled");
    this.disabled = loadSet(bundle, "disabled");
  }

  private static SortedIntSet loadSet(final TypedBundle bundle, final String name) {
    final int[] values = bundle.getIntArray(name);
    return values != null ? new SortedIntSet(values) : new SortedIntSet();
  }

  @Override
  public final synchronized TypedBundle toBundle() {
    final TypedBundle bundle = new TypedBundle();
    bundle.putIntArray("enabled", this.enabled.toArray());
    bundle.putIntArray("disabled", this.disabled.toArray());
    return bundle;
  }

  @Override
  public final synchronized boolean isEnabled(final int x) {
    // With overrides {3}, id 3 is on until setState(3, false) adds it to disabled.
    return this.enabled.contains(x) || (this.overrides.contains(x) && !this.disabled.contains(x));
  }

  public final boolean isEnabled(final TreeNode node) {
    return this.isEnabled(node.id);
  }

  public final synchronized void setEnabled(final TreeNode node, final boolean on) {
    setState(node.id, on);
  }

  private synchronized void setState(final int id, final boolean on) {
    if (on) {
      this.enabled.addIfAbsent(id);
      this.disabled.remove(id);
    } else {
      this.enabled.remove(id);
      if (this.overrides.contains(id)) {
        this.disabled.addIfAbsent(id);
      } else {
        this.disabled.remove(id);
      }
    }
  }

  public final synchronized void reset() {
    // Empties the sets by replacing their backing arrays directly.
    this.enabled.values = new int[0];
    this.disabled.values = new int[0];
  }

  public final synchronized void setOverrides(final SortedIntSet overrides) {
    this.overrides = overrides;
  }

  /**
   * With overrides {1,2} and enabled {2,5}, the result is enabled {5} and disabled {1}; id 2 stays
   * on through its override.
   */
  public final synchronized void apply(final SortedIntSet enabled) {
    this.reset();
    for (final int x : enabled.toArray()) {
      if (!this.overrides.contains(x)) {
        this.setState(x, true);
      }
    }
    for (final int x : this.overrides.toArray()) {
      if (!enabled.contains(x)) {
        this.setState(x, false);
      }
    }
  }
}
