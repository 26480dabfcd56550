/*
 * Immutable tree node holding an id, a name and a parent link; equality and hash are structural
 * and cover the whole chain of ancestors.
 */
package com.welrira.model;

/**
 * Tree item.
 */
public final class TreeNode {
  public final int id;
  public final String name;
  public final TreeNode parent;

  public TreeNode(final int id, final String name) {
    this(id,name,null);
  }

  public TreeNode(final int id, final String name, final TreeNode parent) {
    this.id = id;
    this.name = name;
    this.parent = parent;
  }

  public final int hashCode() {
    // Adds the id, the name's hash and the parent's hash recursively; a null name throws
    // NullPointerException.
    return id + name.hashCode() + (parent != null ? parent.hashCode() : 0);
  }

  public final boolean equals(final Object o) {
    if (o instanceof TreeNode) {
      final TreeNode treeNode = (TreeNode) o;

      // Parents match when they are the same object or equal recursively, so two roots with the
      // same id and name are equal.
      return id == treeNode.id && name.equals(treeNode.name) && (parent == treeNode.parent || (parent != null && parent.equals(treeNode.parent)));
    } else {
      // For anything that is not a TreeNode, identity comparison gives false.
      return super.equals(o);
    }
  }
}
