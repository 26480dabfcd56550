package com.welrira.ui.controller;

import com.welrira.ui.model.MenuModel;
import com.welrira.ui.options.MenuButton;

import java.util.EnumSet;

/**
 * Builds the map screen's menu model.
 */
public final class MenuModels {

    private MenuModels() {
    }

    /**
     * A menu model that knows every map menu button; which of them show is decided when the menu
     * opens.
     */
    public static MenuModel createDefault() {
        MenuModel model = new MenuModel(EnumSet.allOf(MenuButton.class));
        model.showAll();
        return model;
    }
}
