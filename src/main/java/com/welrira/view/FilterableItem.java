package com.welrira.view;

/**
 * An item of a FilterAdapter: the text that the adapter's filter matches queries against.
 */
public interface FilterableItem {

    String getFilterText();
}
