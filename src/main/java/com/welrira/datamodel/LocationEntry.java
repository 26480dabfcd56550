package com.welrira.datamodel;

/**
 * A location the user keeps in a list (a favourite, a recent place).
 */
public interface LocationEntry extends Describable {
}
