/*
 * Builds an immutable category tree from three parallel arrays (names, ids and parent ids, with -1
 * marking a root) and writes it back to a TypedBundle under the same three keys. The constructor
 * links each entry to its parent's TreeNode over repeated passes, then groupByDepth sorts the
 * nodes into levels by their distance from a root. Callers address a node by a (level, index)
 * pair: rootIndices gives the positions in level 0, childIndices gives the positions in the next
 * level, and getNode resolves a pair. Only the arrays are persisted; nodes and levels are rebuilt
 * on every construction.
 */
package com.welrira.model;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.util.IntList;

import java.util.HashMap;

/**
 * Category tree.
 */
public final class CategoryTree implements BundleProvider {

  /**
   * A tree with no entries, so levels has length 0 and rootIndices returns an empty array.
   */
  public static final CategoryTree EMPTY = new CategoryTree();

  /**
   * Parallel arrays read at the same position; only the first ids.length entries of names and
   * parents are used.
   */
  private final String[] names;
  private final int[] ids, parents;
  /**
   * Rebuilt from the arrays in the constructor; toBundle never writes these.
   */
  private final transient TreeNode[] nodes;
  private final transient TreeNode[][] levels;

  private CategoryTree() {
    this(new String[0], new int[0], new int[0]);
  }

  private CategoryTree(final String[] names, final int[] ids, final int[] parents) {
    boolean loop;
    final HashMap<Integer, TreeNode> index = new HashMap<Integer, TreeNode>();
    this.names = names;
    this.ids = ids;
    this.parents = parents;
    final int size = this.ids.length;
    // names and parents must each have at least ids.length entries.
    if (this.parents.length < this.ids.length) {
      throw new IllegalArgumentException();
    }
    if (this.names.length < this.ids.length) {
      throw new IllegalArgumentException();
    }
    this.nodes = new TreeNode[size];
    // Each pass builds every entry whose parent was built earlier, so a child may appear before
    // its parent: ids [2,1] with parents [1,-1] builds id 1 in the first pass and id 2 in the
    // second.
    do {
      loop = false;
      boolean progress = false;
      for (int i = 0; i < size; i++) {
        if (this.nodes[i] == null) {
          TreeNode node;
          if (this.parents[i] == -1) {
            node = new TreeNode(this.ids[i], this.names[i]);
          } else {
            final TreeNode parent = index.get(this.parents[i]);
            if (parent != null) {
              node = new TreeNode(this.ids[i], this.names[i], parent);
            } else {
              loop = true;
              continue;
            }
          }
          // Keyed by id, so a repeated id replaces the earlier node and later children link to the
          // last one built.
          index.put(node.id, node);
          this.nodes[i] = node;
          progress = true;
        }
      }
      // A pass that builds nothing while entries remain means some parent id is absent or the
      // parents form a cycle.
      if (loop && !progress) {
        throw new IllegalStateException();
      }
    } while (loop);
    // Runs only after every slot of nodes has been filled.
    this.levels = groupByDepth();
  }

  public CategoryTree(final TypedBundle bundle) {
    this(bundle.getStringArray("names"), bundle.getIntArray("ids"), bundle.getIntArray("parents"));
  }

  @Override
  public final TypedBundle toBundle() {
    TypedBundle bundle = new TypedBundle();
    bundle.putStringArray("names", this.names);
    bundle.putIntArray("ids", this.ids);
    bundle.putIntArray("parents", this.parents);
    return bundle;
  }

  /**
   * level is the depth and index the position within that depth's array, as returned by
   * rootIndices and childIndices.
   */
  public final TreeNode getNode(final int level, final int index) {
    return this.levels[level][index];
  }

  public final int[] rootIndices() {
    if (this.levels.length == 0) {
      return new int[0];
    }
    final int[] roots = new int[this.levels[0].length];
    for (int i = 0; i < roots.length; i++) {
      roots[i] = i;
    }
    return roots;
  }

  /**
   * Returns positions in level + 1 whose parent equals the given node by TreeNode.equals; the
   * deepest level yields an empty array.
   */
  public final int[] childIndices(final int level, final int index) {
    if (this.levels.length <= level) {
      throw new ArrayIndexOutOfBoundsException();
    }
    final int childDepth = level + 1;
    if (childDepth == this.levels.length) {
      return new int[0];
    }
    final TreeNode parent = this.getNode(level, index);
    final TreeNode[] peers = this.levels[childDepth];
    final IntList children = new IntList();
    for (int i = 0; i < peers.length; i++) {
      if (parent.equals(peers[i].parent)) {
        children.add(i);
      }
    }
    return children.toArray();
  }

  /**
   * Linear scan that returns the node of the first matching id, or null when none matches.
   */
  public final TreeNode findById(final int id) {
    for (int i = 0; i < this.ids.length; i++) {
      if (this.ids[i] == id) {
        return this.nodes[i];
      }
    }
    return null;
  }

  /**
   * Every level up to the greatest depth ends up filled, since each non-root node's parent is also
   * in nodes; order within a level follows the order of nodes.
   */
  private TreeNode[][] groupByDepth() {
    TreeNode[][] levels = new TreeNode[0][];
    for (int i = 0; i < this.nodes.length; i++) {
      final TreeNode node = this.nodes[i];
      int depth = -1;
      // Counts the nodes on the chain up to the root, starting from -1: a root gives depth 0 and a
      // child of a root gives depth 1.
      for (TreeNode p = node; p != null; p = p.parent, depth++);
      if (levels.length <= depth) {
        final TreeNode[][] enlarged = new TreeNode[depth + 1][];
        System.arraycopy(levels, 0, enlarged, 0, levels.length);
        levels = enlarged;
      }
      final TreeNode[] current = levels[depth];
      // A node equal to one already in its level is skipped, so structurally identical entries
      // appear once.
      if (current != null) {
        boolean contains = false;
        for (int j = 0; j < current.length; j++) {
          if (current[j].equals(node)) {
            contains = true;
            break;
          }
        }
        if (!contains) {
          final TreeNode[] enlarged = new TreeNode[current.length + 1];
          System.arraycopy(current, 0, enlarged, 0, current.length);
          enlarged[current.length] = node;
          levels[depth] = enlarged;
        }
      } else {
        levels[depth] = new TreeNode[]{node};
      }
    }
    return levels;
  }

}
