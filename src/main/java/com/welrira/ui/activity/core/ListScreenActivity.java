/*
 * Base for list screens. onCreate installs a titled list layout and sets the caption the subclass
 * supplies. When the service binding callback arrives, the subclass builds items from the service,
 * and they are shown through a ListViewAdapter with the icon row layout.
 */
package com.welrira.ui.activity.core;

import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.ListViewAdapter;
import com.welrira.view.ScreenTitle;

import java.util.List;

public abstract class ListScreenActivity extends CoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_with_title);
        ScreenTitle title = (ScreenTitle) this.findViewById(R.id.screen_title);
        title.setCaption(getCaption());
    }

    @Override
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        // The list is built on a successful bind; a subclass can override shouldLoadOnBind to
        // build it even when bound is false.
        if (bound || this.shouldLoadOnBind()) {
            this.showList(service);
        }
    }

    public final void showList(ContextService service) {
        List<ListItem> listItems = this.createListItems(service);
        this.setListAdapter(new ListViewAdapter(this, R.layout.listview_item_with_icon, listItems));
    }

    public abstract List<ListItem> createListItems(ContextService serviceContext);

    public boolean shouldLoadOnBind() {
        return false;
    }

    public abstract int getCaption();

}
