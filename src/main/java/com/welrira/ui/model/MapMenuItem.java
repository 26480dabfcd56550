package com.welrira.ui.model;

/**
 * A button of the map screen's menu (the map menu's button constants are MapMenuItems). A
 * MenuModel holds the buttons to show and tells which of them are visible.
 */
public interface MapMenuItem {
}
