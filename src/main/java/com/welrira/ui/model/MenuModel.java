/*
 * Observable menu state with two content modes and a visibility filter. setItems and
 * setSubmenuEntries each fill one mode and null the other, clear nulls both, and all three notify
 * listeners. Separately, isVisible answers the MenuItemFilter check against a set that is either
 * empty or the full item set given at construction.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MenuModel extends ObservableModel implements MenuItemFilter {
    List<MapMenuItem> items;
    public List<WarningEntry> submenuEntries;
    private final Set<MapMenuItem> allItems;
    private Set<MapMenuItem> visibleItems;

    public MenuModel(Set<? extends MapMenuItem> allItems) {
        // Copied into a HashSet, so later changes to the caller's set do not alter what showAll
        // reveals; membership follows MapMenuItem equality.
        this.allItems = new HashSet<MapMenuItem>(allItems);
        this.visibleItems = Collections.emptySet();
    }

    public final void setItems(List<MapMenuItem> items) {
        this.items = items;
        this.submenuEntries = null;
        this.notifyListeners();
    }

    public final void setSubmenuEntries(LocationInfoList locationInfos, WarningTypeList warningTypes) {
        this.items = null;
        ArrayList<WarningEntry> submenuEntries = new ArrayList<WarningEntry>();
        Iterator iterator = warningTypes.iterator();
        while (iterator.hasNext()) {
            WarningType type = (WarningType)iterator.next();
            int warningId = type.typeId;
            Integer reportedAs = type.reportAs;
            // Only types that are reported as themselves get a submenu entry
            if (reportedAs == null || reportedAs.intValue() != warningId) continue;
            // Every kept entry shares the same locationInfos. For example, id 5 with reportAs 5 is
            // kept, while reportAs 7 or null is skipped.
            submenuEntries.add(new WarningEntry(type, locationInfos));
        }
        this.submenuEntries = submenuEntries;
        this.notifyListeners();
    }

    public final void clear() {
        this.items = null;
        this.submenuEntries = null;
        this.notifyListeners();
    }

    public final boolean hasData() {
        return this.items != null || this.submenuEntries != null;
    }

    public final void hideAll() {
        // Notifies only when something was visible, so repeated hides are silent, whereas showAll
        // notifies every time.
        if (!this.visibleItems.isEmpty()) {
            this.visibleItems = Collections.emptySet();
            this.notifyListeners();
        }
    }

    public final void showAll() {
        this.visibleItems = this.allItems;
        this.notifyListeners();
    }

    @Override
    public final boolean isVisible(MapMenuItem item) {
        return this.visibleItems.contains(item);
    }
}
