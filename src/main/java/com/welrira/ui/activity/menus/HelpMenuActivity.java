/*
 * Builds the help menu list and handles its clicks. createListItems fills the items field, and
 * onListItemClick looks up the clicked entry by position in that same list, so items must be
 * created before any click arrives. About is always listed, What's New depends on a build flag,
 * and EULA and privacy entries appear only for a signed-in credential store.
 */
package com.welrira.ui.activity.menus;

import android.view.View;
import android.widget.ListView;

import com.welrira.AppConfig;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.activity.misc.AboutProgramActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuActivity extends ListScreenActivity {

    /**
     * Kept as a field so list positions can be mapped back to their ListItem and click listener.
     */
    private ArrayList<com.welrira.ui.utils.items.ListItem> items;

    @Override
    public final List<com.welrira.ui.utils.items.ListItem> createListItems(ContextService contextService) {
        items = new ArrayList<com.welrira.ui.utils.items.ListItem>();
        items.add(new com.welrira.ui.utils.items.ListItem(R.string.about_program, new AboutProgramListener(this)));
        if (AppConfig.whatsNewEnabled) {
            items.add(new com.welrira.ui.utils.items.ListItem(R.string.whats_new_dialog_title, new WhatsNewListener(this)));
        }
        final CredentialStore credentialStore = contextService.credentialStore;
        // A null store is treated like having no credentials, so the account-related documents
        // stay hidden.
        if (credentialStore != null && credentialStore.hasCredentials()) {
            items.add(new com.welrira.ui.utils.items.ListItem(R.string.my_account_show_eula_title, new EulaListener(this)));
            items.add(new com.welrira.ui.utils.items.ListItem(R.string.my_account_privacy_policy_title, new PrivacyPolicyListener(this)));
        }
        return items;
    }

    /**
     * Records the About event first and then opens the about screen.
     */
    final void showAboutProgram() {
        trackLabel(Label.ABOUT);

        startActivity(AboutProgramActivity.class);
    }

    /**
     * Every help menu event uses category MENU and action HELP. Only the label varies.
     */
    final void trackLabel(Label label) {
        new EventTracker(getApplication()).withCategory(Category.MENU).withAction(Action.HELP).withLabel(label).send2();
    }

    @Override
    protected final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // The position indexes directly into items, which works because the list is shown in the
        // same order it was built. A disabled item ignores the tap.
        com.welrira.ui.utils.items.ListItem item = items.get(position);
        if (item.enabled) {
            item.performClick(view);
        }
    }

    @Override
    public final int getCaption() {
        return R.string.about_app;
    }
}
