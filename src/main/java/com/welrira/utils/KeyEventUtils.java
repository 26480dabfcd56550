package com.welrira.utils;

import android.view.KeyEvent;

/**
 * Checks on key events that editors hand to their action listeners.
 */
public final class KeyEventUtils {

    private KeyEventUtils() {
    }

    /**
     * True for the press (not the release) of an enter key; an editor action without an event
     * gives null, which is no enter key.
     */
    public static boolean isEnterKey(KeyEvent event) {
        return event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER);
    }
}
