package com.welrira.model;

/**
 * A filter over category ids, such as the categories the user shows on the map.
 */
public interface Saveable {
  boolean isEnabled(int id);
}
