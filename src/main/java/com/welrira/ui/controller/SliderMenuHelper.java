/*
 * Builds and drives the app's slider menu drawer for a CoreActivity that must also implement
 * SliderMenuActionListener. create runs the constructor, which finds the toolbar, list and drawer
 * views, and then buildMenu. buildMenu fills the item list according to flavor flags and config,
 * binds it to the ListView and wires an ActionBarDrawerToggle. refresh rebuilds the menu only when
 * the activity's app variant changes. Online statistics arrive through onOnlineStatsReceived into
 * a volatile field and are drawn by updateOnlineUsers, either when the drawer opens or at once if
 * it is already open. Each build creates a new serverMessagesItem, and registerServerMessages
 * attaches whichever item exists when it is called.
 */
package com.welrira.ui.controller;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.SystemCondition;
import com.welrira.net.protocol.objects.SystemConditionContainer;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.services.remote.ServerEventListener;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.adapters.MenuAdapter;
import com.welrira.utils.FormatUtils;
import com.welrira.view.SliderMenuItem;
import com.welrira.view.ServerMessagesItem;

import java.util.ArrayList;
import java.util.List;

public final class SliderMenuHelper implements ServerEventListener, SliderMenuListener {
    /**
     * The toggle stays null until buildMenu gets past the drawerLayout null check, and
     * updateNotifyIcon tests for that.
     */
    public ActionBarDrawerToggle drawerToggle;

    protected final CoreActivity activity;
    protected final Toolbar toolbar;
    protected final DrawerLayout drawerLayout;
    protected final ListView menuList;
    protected final List<SliderMenuItem> menuItems;
    protected SliderMenuAction.SliderMenuActionListener executor;
    /**
     * Volatile because the stats are written in onOnlineStatsReceived and read later on the UI
     * thread in updateOnlineUsers.
     */
    private volatile SystemCondition onlineStats;
    /**
     * Holds the last variant seen by refresh. create never sets it, so it starts as null.
     */
    private volatile String appVariant;
    private ServerMessagesItem serverMessagesItem;

    private SliderMenuHelper(final CoreActivity activity) {
        this.menuItems = new ArrayList<SliderMenuItem>();
        this.activity = activity;

        // The type is checked before the cast, so a wrong activity fails here with a descriptive
        // IllegalArgumentException instead of a ClassCastException.
        if (!(activity instanceof SliderMenuAction.SliderMenuActionListener)) {
            throw new IllegalArgumentException("Actvity using SliderMenuHelper must implement SliderMenuAction.Executor interface");
        }

        this.executor = (SliderMenuAction.SliderMenuActionListener) activity;

        this.toolbar = (Toolbar) activity.findViewById(R.id.search_toolbar);
        // The toolbar is dereferenced right away, so the layout must contain search_toolbar.
        this.toolbar.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.hide_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                hideMenu();
            }
        });

        this.menuList = (ListView) activity.findViewById(R.id.slider_menu);
        this.drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);
    }

    public final void refresh() {
        String newAppVariant = this.activity.getAppVariant();
        // Traced cases: a stored "A" and new null count as cleared, so the menu rebuilds. A stored
        // null and new "B" count as changed, so it rebuilds. "A" to "A", and null to null, leave
        // the menu unchanged.
        final boolean hasAppVariantBeenCleared = newAppVariant == null && this.appVariant != null;
        final boolean hasAppVariantChanged = newAppVariant != null && !newAppVariant.equals(this.appVariant);
        if (hasAppVariantBeenCleared || hasAppVariantChanged) {
            this.appVariant = newAppVariant;
            buildMenu();
        }
    }

    protected final void hideMenu() {
        closeDrawerIfOpen();
    }

    @SuppressWarnings("unchecked")
    private void buildMenu() {
        // The title is cleared before the toolbar is installed as the action bar, presumably so no
        // title text shows beside the menu button.
        activity.setTitle(null);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        // The list is cleared first so a rebuild from refresh does not append duplicate items.
        menuItems.clear();
        menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_MY_ACCOUNT));

        // Which items appear depends on the isGetne flags of specific Flavor constants. Statistics
        // requires GOOGLE or PLAY, the promo item requires GOOGLE, and traffic info requires
        // GOOGLE or GETNE.
        if (Flavor.GOOGLE.isGetne || Flavor.PLAY.isGetne) {
            menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_STATISTICS));
        }

        if (Flavor.GOOGLE.isGetne) {
            // The variant is read from the activity again rather than from this.appVariant. A key
            // with no PromoVariant gives null and no promo item.
            PromoVariant promoVariant = PromoVariant.fromKey(activity.getAppVariant());
            if (promoVariant != null) {
                menuItems.add(new SliderMenuItem(activity, promoVariant.menuAction));
            }
        }

        menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_BUY_SERVICES));
        menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_MANAGE_VOICES));
        // A new item is created on every build. Any observer registered on the previous item keeps
        // pointing at that old object.
        this.serverMessagesItem = new ServerMessagesItem(this.activity, this, SliderMenuAction.MAIN_MENU_SERVER_MESSAGES);
        menuItems.add(this.serverMessagesItem);

        if (Flavor.GOOGLE.isGetne || Flavor.GETNE.isGetne) {
            menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_TRAFFIC_INFO));
        }

        menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_SETTINGS));
        menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_ABOUT));

        if (AppConfig.rateAppEnabled) {
            menuItems.add(new SliderMenuItem(activity, SliderMenuAction.MAIN_MENU_RATE_APP));
        }

        final MenuAdapter adapter = new MenuAdapter(this.activity, menuItems);
        this.menuList.setAdapter(adapter);
        this.menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int item, long id) {
                // The clicked row is mapped back to its SliderMenuItem, and its action goes to the
                // activity through executor. The drawer is then closed.
                SliderMenuItem menuItem = adapter.getItem(item);
                executor.onActionSelected(menuItem.action);
                drawerLayout.closeDrawers();
            }
        });

        // Without a drawer layout the list is still filled and clickable, but no toggle, toolbar
        // sizing, shadow or listeners are set up.
        if (this.drawerLayout == null) {
            return;
        }

        // These final locals are captured by the anonymous toggle and listeners below.
        final CoreActivity act = this.activity;
        final DrawerLayout drawerLayout = this.drawerLayout;
        final Toolbar toolbar = this.toolbar;
        // The same string resource is used for both the open and close descriptions.
        this.drawerToggle = new ActionBarDrawerToggle(act, drawerLayout, toolbar, R.string.no_data, R.string.no_data) {
            @Override
            public final void onDrawerClosed(View view) {
                act.invalidateOptionsMenu();
            }

            @Override
            public final void onDrawerOpened(View view) {
                act.invalidateOptionsMenu();
                // Statistics are redrawn on every open, so values that arrived while the drawer
                // was closed appear when it next opens.
                updateOnlineUsers();
            }
        };

        // With the indicator disabled, the toggle does not handle the navigation button itself.
        // The click listener set below opens and closes the drawer instead.
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        // Height and width are both set to navi_layout_size_medium with zero padding, making the
        // toolbar a square that holds only the menu button.
        this.toolbar.getLayoutParams().height = this.toolbar.getContext().getResources().getDimensionPixelSize(R.dimen.navi_layout_size_medium);
        this.toolbar.setPadding(0,0,0,0);
        this.toolbar.getLayoutParams().width = this.toolbar.getContext().getResources().getDimensionPixelSize(R.dimen.navi_layout_size_medium);
        // The normal menu icon. updateNotifyIcon later switches between this and the notify
        // variant.
        this.drawerToggle.setHomeAsUpIndicator(R.drawable.navi_slider_menu_selector);
        this.drawerLayout.setDrawerShadow(R.drawable.slider_shadow, GravityCompat.START);
        // Consume all touches so they don't pass through the slider menu
        activity.findViewById(R.id.slider_menu_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Same open/close switch as toggleMenu, keyed on whether slider_menu_layout is open.
        this.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (drawerLayout.isDrawerOpen(activity.findViewById(R.id.slider_menu_layout))) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(activity.findViewById(R.id.slider_menu_layout));
                }
            }
        });

        // Registering the toggle as the drawer listener is what triggers the onDrawerOpened and
        // onDrawerClosed overrides above.
        this.drawerLayout.setDrawerListener(this.drawerToggle);
    }

    protected final void updateOnlineUsers() {
        // This method touches views, so it must run on the UI thread. onOnlineStatsReceived posts
        // it for that reason.
        TextView usersLoggedIn = (TextView) this.activity.findViewById(R.id.users_logged_in);

        if (onlineStats != null) {
            // The user count is formatted by FormatUtils.formatThousands and followed by the
            // "online" string.
            String online = FormatUtils.formatThousands(onlineStats.onlineUsers) + this.activity.getResources().getString(R.string.online);
            usersLoggedIn.setText(online);
            usersLoggedIn.setVisibility(View.VISIBLE);
            // The progress indicator is hidden and the warning counts are filled from
            // warningCounts indexes 0, 1 and 6, so the array needs at least seven entries.
            this.activity.findViewById(R.id.online_users_progress).setVisibility(View.GONE);
            ((TextView) this.activity.findViewById(R.id.fotoradars_count)).setText(Integer.toString(onlineStats.warningCounts[0]));
            ((TextView) this.activity.findViewById(R.id.controls_count)).setText(Integer.toString(onlineStats.warningCounts[1]));
            ((TextView) this.activity.findViewById(R.id.road_works_count)).setText(Integer.toString(onlineStats.warningCounts[6]));
            this.activity.findViewById(R.id.warnings_count_panel).setVisibility(View.VISIBLE);
        } else if (!FormatUtils.isNotEmpty(usersLoggedIn.getText())) {
            this.activity.findViewById(R.id.online_users_progress).setVisibility(View.VISIBLE);
            usersLoggedIn.setVisibility(View.GONE);
            this.activity.findViewById(R.id.warnings_count_panel).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the helper and builds the slider menu for the given activity.
     * 
     * @param activity - activity hosting the slider menu
     * @return new SliderMenuHelper instance
     */
    public static SliderMenuHelper create(final CoreActivity activity) {
        SliderMenuHelper composer = new SliderMenuHelper(activity);
        composer.buildMenu();
        return composer;
    }

    /**
     * Returns true only when the drawer was open and closeDrawers was called, and false when
     * nothing changed.
     */
    public final boolean closeDrawerIfOpen() {
        if(this.drawerLayout.isDrawerOpen(this.activity.findViewById(R.id.slider_menu_layout))) {
            this.drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    public final void toggleMenu() {
        if(this.drawerLayout.isDrawerOpen(this.activity.findViewById(R.id.slider_menu_layout))) {
            this.drawerLayout.closeDrawers();
        } else {
            this.drawerLayout.openDrawer(this.activity.findViewById(R.id.slider_menu_layout));
        }
    }

    @Override
    public final void onOnlineStatsReceived(SystemConditionContainer systemConditionContainer) {
        // The stats are stored first, so a closed drawer picks them up in onDrawerOpened. An open
        // drawer is updated through post, which runs the update on the view's UI thread.
        this.onlineStats = (SystemCondition) systemConditionContainer.entry;
        if (this.drawerLayout.isDrawerOpen(this.activity.findViewById(R.id.slider_menu_layout))) {
            this.drawerLayout.post(new Runnable() {
                @Override
                public final void run() {
                    updateOnlineUsers();
                }
            });
        }
    }

    public final void registerServerMessages() {
        NotificationBadge notifications = activity.getServerMessagesManager();
        // When the activity has no manager, the item gets no observer and its unread count is left
        // as it was.
        if (notifications != null) {
            notifications.setObserver(this.serverMessagesItem);
            // The count is seeded right after setting the observer, so the badge is correct before
            // any change is reported.
            this.serverMessagesItem.setUnreadCount(notifications.countUnread());
        }
    }

    @Override
    public final void updateNotifyIcon(boolean hasUnreadMessages) {
        // This does nothing until buildMenu has created the toggle, and nothing at all when there
        // is no drawer layout.
        if (this.drawerToggle != null) {
            this.drawerToggle.setHomeAsUpIndicator(hasUnreadMessages
                ? R.drawable.navi_slider_menu_notify_selector
                : R.drawable.navi_slider_menu_selector);
        }
    }

    public final void setToolbarVisibility(int visible) {
        this.toolbar.setVisibility(visible);
    }
}
