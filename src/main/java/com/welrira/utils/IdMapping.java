package com.welrira.utils;

/**
 * Maps an icon id to the frame index of its icon in a sprite sheet.
 */
public interface IdMapping {

    /**
     * The frame index, or -1 when the id has no icon.
     */
    int getIndex(int id);
}
