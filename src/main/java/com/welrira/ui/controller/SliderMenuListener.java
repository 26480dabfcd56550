package com.welrira.ui.controller;

/**
 * Hears the slider menu's items: the server-messages item reports whether unread messages are
 * waiting, so that the menu's toolbar icon can show it.
 */
public interface SliderMenuListener {
    void updateNotifyIcon(boolean hasUnreadMessages);
}
