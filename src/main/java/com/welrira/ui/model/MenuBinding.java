/*
 * Renders a MenuModel into the menu pager, its page indicators and the buttons container. Each
 * update picks one of three states: a paged item menu, a warning submenu (a list or paged buttons,
 * depending on a stored style), or closed. The shared paginationHistoryTracker links updates so
 * that closing a warning list without a pick sends one tracking event.
 */
package com.welrira.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.welrira.legacy.R;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.RegistryKeys;
import com.welrira.view.ButtonListAdapter;
import com.welrira.view.ItemViewAdapter;
import com.welrira.view.MapButtonsContainer;
import com.welrira.view.MenuPagerAdapter;
import com.welrira.view.WarningListAdapter;

import java.util.List;

final class MenuBinding extends ModelBinder<MenuModel>.Binding {
    final MenuBinder binder;
    final ViewGroup checkboxContainer;
    final View container;
    final Boolean[] paginationHistoryTracker;

    MenuBinding(MenuBinder binder, ViewGroup checkboxContainer, View container, Boolean[] paginationHistoryTracker) {
        binder.super();
        this.binder = binder;
        this.checkboxContainer = checkboxContainer;
        this.container = container;
        this.paginationHistoryTracker = paginationHistoryTracker;
    }

    @Override
    public final void update(MenuModel model) {
        ItemViewAdapter adapter;
        WarningListAdapter subMenuAdapter;
        // Indicators are rebuilt on every update, and the pager adapters are handed the emptied
        // container.
        this.checkboxContainer.removeAllViews();
        List<MapMenuItem> items = model.items;
        List<WarningEntry> submenuEntries = model.submenuEntries;
        // Items take precedence over submenu entries; MenuModel's setters keep at most one of them
        // non-null.
        if (items != null) {
            MenuBinder menuBinder = this.binder;
            adapter = new MenuPagerAdapter(menuBinder.menuPager.getContext(), this.checkboxContainer, menuBinder, items, model);
            subMenuAdapter = null;
        } else if (submenuEntries != null) {
            // Style 0 shows the warnings as a list in the buttons container, and any other value
            // pages them as buttons.
            int format = this.binder.settingsStore.getIntFromString(RegistryKeys.PREF_MAP_SETTINGS_CB_WARNING_MENU_STYLE);
            if (format == 0) {
                subMenuAdapter = new WarningListAdapter(this.container.getContext(), submenuEntries, this.binder.uiComponent);
                adapter = null;
            } else {
                MenuBinder menuBinder = this.binder;
                adapter = new ButtonListAdapter(menuBinder.menuPager.getContext(), this.checkboxContainer, menuBinder, submenuEntries, menuBinder.uiComponent);
                subMenuAdapter = null;
            }
            this.binder.popupController.reset();
        } else {
            adapter = null;
            subMenuAdapter = null;
        }
        if (adapter != null) {
            this.binder.menuPager.setAdapter(adapter);
            this.binder.mapController.setLightState(2);
            this.setMenuVisibility(View.VISIBLE);
            // A visible popup over the paged warning buttons is restored into the buttons
            // container and the pager is hidden again.
            if (this.binder.activePopup != null && this.binder.activePopup.visible && adapter instanceof ButtonListAdapter) {
                this.binder.activePopup.restoreState(this.binder.buttonsContainer);
                this.setMenuVisibility(View.GONE);
            }
        } else {
            if (subMenuAdapter != null) {
                // Stays false until an entry is picked; closing without a pick is tracked below
                this.paginationHistoryTracker[0] = false;

                this.binder.buttonsContainer.setAdapter(subMenuAdapter);
                this.binder.buttonsContainer.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuBinding.this.paginationHistoryTracker[0] = true;
                        Object tag = view.getTag();
                        if (tag instanceof WarningEntry) {
                            MenuBinding.this.binder.openSubmenu(MenuBinding.this.binder.buttonsContainer, view);
                        }
                    }
                });
                MapButtonsContainer buttons = this.binder.buttonsContainer;
                // A non-empty submenu pointer means a submenu is already shown, so it is closed;
                // otherwise the submenu listener is told and the list opens at the first anchor
                // position.
                if (((FrameLayout)buttons.findViewById(R.id.submenu_pointer)).getChildCount() > 0) {
                    buttons.closeSubmenu(false);
                } else {
                    if (buttons.submenuListener != null) {
                        buttons.submenuListener.onSubmenuOpened();
                    }
                    buttons.showSubmenu(buttons.getAnchorPositions(buttons.submenuAnchor)[0], -1, buttons.findViewById(R.id.cb_warnings), -1, true);
                }
                if (this.binder.activePopup != null && this.binder.activePopup.visible) {
                    this.binder.activePopup.restoreState(this.binder.buttonsContainer);
                }
                this.binder.mapController.setLightState(2);
                this.setMenuVisibility(View.GONE);
            } else {
                // Closed state, reached when the model has neither items nor entries.
                this.binder.mapController.setLightMode(2);
                this.setMenuVisibility(View.GONE);
                this.binder.buttonsContainer.closeSubmenu(true);
                // Only a list that was opened and closed with no pick sends the event, and
                // resetting to null stops repeats. For example, open then clear gives false, then
                // the event, then null; open, pick, then clear gives true and no event.
                if (this.paginationHistoryTracker[0] != null && !this.paginationHistoryTracker[0].booleanValue()) {
                    this.paginationHistoryTracker[0] = null;
                    Context context;
                    // One ContextWrapper level is unwrapped to reach the Activity whose
                    // Application the tracker needs; without an Activity no event is sent.
                    if (this.container.getContext() instanceof Activity) {
                        context = this.container.getContext();
                    } else {
                        context = ((ContextWrapper)this.container.getContext()).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        new EventTracker(((Activity)context).getApplication()).withCategory(this.binder.sessionController.getTrackingCategory()).withAction(Action.CB).withLabel(Label.CLOSE).send2();
                    }
                }
                if (this.binder.activePopup != null) {
                    this.binder.activePopup.dismiss();
                }
            }
        }
    }

    /**
     * The pager and the indicators always share one visibility.
     */
    private void setMenuVisibility(int visibility) {
        this.binder.menuPager.setVisibility(visibility);
        this.checkboxContainer.setVisibility(visibility);
    }
}
