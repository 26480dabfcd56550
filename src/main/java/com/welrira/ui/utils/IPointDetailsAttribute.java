package com.welrira.ui.utils;

import android.view.View;

/**
 * One block of a point's detail rows, each row filled into a view given by the list.
 */
public interface IPointDetailsAttribute {

    enum PointDetailAttributeType {
        CONTACT,
        ADDRESS,
        DESCRIPTION,
        PARKING
    }

    int size();

    PointDetailAttributeType getType();

    View getView(int index, View fillThis);
}
