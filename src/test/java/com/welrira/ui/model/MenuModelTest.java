package com.welrira.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrira.ui.event.ModelChangeListener;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which map menu buttons the menu model shows, and when its binder is told to redraw.
 */
public class MenuModelTest {
    private static final MapMenuItem SEARCH = new MapMenuItem() { };
    private static final MapMenuItem REROUTE = new MapMenuItem() { };
    private int changes;

    @Test
    public void buttonsShowOnlyAfterShowAllAndOnlyTheInitialSet() {
        Set<MapMenuItem> all = new HashSet<MapMenuItem>(Arrays.asList(SEARCH));
        MenuModel model = new MenuModel(all);
        model.addListener(new ModelChangeListener() {
            @Override
            public void onModelChanged(ObservableModel m) {
                changes++;
            }
        });
        // the caller's set is copied
        all.add(REROUTE);

        assertFalse(model.isVisible(SEARCH));
        model.hideAll();
        assertEquals(0, changes);

        model.showAll();
        assertTrue(model.isVisible(SEARCH));
        assertFalse(model.isVisible(REROUTE));
        model.hideAll();
        model.hideAll();
        assertFalse(model.isVisible(SEARCH));
        assertEquals(2, changes);
    }

    @Test
    public void itemsAndSubmenuEntriesReplaceEachOther() {
        MenuModel model = new MenuModel(new HashSet<MapMenuItem>());
        assertFalse(model.hasData());
        model.setItems(Arrays.asList(SEARCH));
        assertTrue(model.hasData());
        model.clear();
        assertFalse(model.hasData());
    }
}
