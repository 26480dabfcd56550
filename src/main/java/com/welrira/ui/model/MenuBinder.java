/*
 * Binds the map menu overlay. createBinder finds the menu pager, the page indicator container and
 * the buttons container, installs listeners on them and returns a MenuBinding that renders
 * MenuModel updates. Clicks send Command tags to the atlas listener and warning-entry tags to
 * openSubmenu, which swaps the pager for a warning popup. The open popup is held in activePopup,
 * which the container listener, MenuBinding and openSubmenu all read or reset. Every close path
 * ends in refreshMenu, which clears the model.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrira.AppConfig;
import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.AbstractMapButton;
import com.welrira.ui.controller.LightNavigatorListener;
import com.welrira.ui.controller.MapController;
import com.welrira.ui.controller.NaviEventListener;
import com.welrira.ui.controller.OppositeDirectionWarning;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.controller.VoiceNoteWarning;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.mapview.Command;
import com.welrira.view.MapButtonsContainer;

public final class MenuBinder extends OverlayModelBinder<MenuModel> implements View.OnClickListener {
    /**
     * Popup opened by openSubmenu; it is reset when the buttons container reports itself hidden,
     * and MenuBinding reads it to restore the popup.
     */
    AbstractMapButton activePopup;
    /**
     * Set in createBinder and null before that, which onClick checks before opening a warning
     * popup.
     */
    MapButtonsContainer buttonsContainer;
    /**
     * Set in createBinder; when the layout has no pager the binder returns a NoOpBinding.
     */
    ViewPager menuPager;
    final DrawableFactory uiComponent;
    final LightNavigatorListener mapController;
    private final MapAtlasListener atlasListener;
    private final NaviEventListener menuListener;
    final MapController sessionController;
    final RouteInfoFormatter popupController;
    final DefaultRegistry settingsStore;

    public MenuBinder(Handler handler, ModelCallbacks callbacks, MenuModel model, DrawableFactory uiComponent, LightNavigatorListener mapController, MapAtlasListener atlasListener, NaviEventListener menuListener, MapController sessionController, RouteInfoFormatter popupController, DefaultRegistry settingsStore) {
        super(handler, callbacks, model, R.id.map_overlay_container);
        this.uiComponent = uiComponent;
        this.mapController = mapController;
        this.atlasListener = atlasListener;
        this.menuListener = menuListener;
        this.sessionController = sessionController;
        this.popupController = popupController;
        this.settingsStore = settingsStore;
    }

    @Override
    public final void onClick(View view) {
        // A command runs and then closes the menu, a warning entry opens its popup, and any other
        // tag is ignored.
        Object tag = view.getTag();
        if (tag instanceof Command) {
            this.atlasListener.onCommand((Command)tag);
            this.refreshMenu();
            return;
        }
        if (tag instanceof WarningEntry && this.buttonsContainer != null) {
            this.openSubmenu(this.buttonsContainer, view);
        }
    }

    private void refreshMenu() {
        // Dropping both items and submenu entries is what MenuBinding renders as a closed menu.
        this.getModel().clear();
    }

    @Override
    protected final ModelBinder<MenuModel>.Binding createBinder(View container) {
        this.menuPager = (ViewPager)container.findViewById(R.id.map_menu_pager_view);
        if (this.menuPager == null) {
            return new NoOpBinding();
        }
        final ViewGroup checkboxContainer = (ViewGroup)container.findViewById(R.id.map_menu_switcher_cheboxes_container);
        // One-element holder shared with MenuBinding: null means no warning list is being tracked,
        // false means a list was opened with no pick yet, and true means an entry was picked.
        final Boolean[] paginationHistoryTracker = new Boolean[]{null};
        this.buttonsContainer = (MapButtonsContainer)container.findViewById(R.id.map_buttons);
        this.buttonsContainer.setMenuListener(new MapButtonsContainer.MenuListener(){

            @Override
            public final void onVisibilityChanged(boolean visible) {
                // Hiding the container forgets the popup; while the container stays visible, the
                // popup is flagged visible so a later update can restore it.
                if (!visible) {
                    MenuBinder.this.activePopup = null;
                }
                if (MenuBinder.this.activePopup != null) {
                    MenuBinder.this.activePopup.visible = true;
                }
            }

            @Override
            public final void onCloseRequested() {
                MenuBinder.this.refreshMenu();
            }

            @Override
            public final void onDismissRequested() {
                // A dismiss request closes the menu unless an open popup refuses dismissal.
                if (MenuBinder.this.activePopup == null || MenuBinder.this.activePopup.isDismissible()) {
                    MenuBinder.this.refreshMenu();
                }
            }

            @Override
            public final void onExpanded() {
            }
        });
        this.menuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                // Checks the indicator at the selected index and unchecks the rest; for example,
                // position 1 of 3 children checks only the second image.
                int childCount = checkboxContainer.getChildCount();
                int x = 0;
                while (x < childCount) {
                    ImageView i = (ImageView)checkboxContainer.getChildAt(x);
                    i.setImageResource(x == position ? R.drawable.switcher_checked : R.drawable.switcher_unchecked);
                    ++x;
                }
            }
        });
        return new MenuBinding(this, checkboxContainer, container, paginationHistoryTracker);
    }

    protected final void openSubmenu(MapButtonsContainer parent, View target) {
        if (this.menuPager != null) {
            this.menuPager.setVisibility(View.GONE);
        }
        // Warning type 26 gets the voice note popup when that feature is enabled
        this.activePopup = ((WarningEntry)target.getTag()).warningType.typeId != 26 || !AppConfig.voiceNotesEnabled ? new OppositeDirectionWarning(parent, target, this.menuListener) : new VoiceNoteWarning(parent, target, this.menuListener);
        AbstractMapButton abstractMapButton = this.activePopup;
        // Closing the popup clears the model through refreshMenu.
        AbstractMapButton.CloseListener onClose = new AbstractMapButton.CloseListener(){

            @Override
            public final void perform() {
                MenuBinder.this.refreshMenu();
            }
        };
        if (!abstractMapButton.listeners.contains(onClose)) {
            abstractMapButton.listeners.add(onClose);
        }
        this.activePopup.open(false);
    }
}
