package com.welrira.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;

import com.welrira.ui.activity.core.SimpleWebViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.ServerMessagesActivity;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's pop-up arrives with the status poll and is answered from the home
 * menu; the messages of the log-in are read from the drawer's messages screen. Started for one
 * message (a push notification's id) the screen shows that message at once, and a message read is
 * no longer listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static AlertDialog popup(MainMenuActivity menu) {
        DialogFragment fragment = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("server_popup_message_dialog");
        return fragment != null ? (AlertDialog) fragment.getDialog() : null;
    }

    @Test
    public void popupIsAnsweredAndMessagesAreRead() throws Exception {
        MainMenuActivity menu = run.home();
        StartedApp.waitFor(() -> popup(menu) != null);
        AlertDialog popup = popup(menu);
        assertTrue(StartedApp.texts(popup.getWindow().getDecorView()).contains("Do you find the warnings about speed cameras useful?"));
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's reply comes after the progress dialog of the answer's request, among the
        // dialogs shown since.
        StartedApp.waitFor(15000, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> StartedApp.texts(d.getWindow().getDecorView()).contains("Your answer to survey.1 is noted: yes")));

        menu.onActionSelected(SliderMenuAction.MAIN_MENU_SERVER_MESSAGES);
        ServerMessagesActivity messages = run.open(run.started(ServerMessagesActivity.class));
        ListAdapter rows = messages.getListAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(StartedApp.texts(rows.getView(0, null, messages.getListView())).startsWith("Winter roads\n"));
        messages.getListView().performItemClick(rows.getView(1, null, messages.getListView()), 1, 1);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartedApp.texts(message.getWindow().getDecorView()).contains("The map data of the northern region has been updated."));
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent link = run.started(SimpleWebViewActivity.class);
        assertEquals("http://127.0.0.1/maps", link.getStringExtra("extra.url"));
        assertEquals(1, messages.getServerMessagesManager().countUnread());
    }

    @Test
    public void messageOfThePushIsShownAndThenNoLongerListed() throws Exception {
        run.home();
        ServerMessagesActivity messages = run.open(ServerMessagesActivity.createIntent(run.app, 2L));

        boolean shown = false;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog.isShowing() && StartedApp.texts(dialog.getWindow().getDecorView()).startsWith("New map data\n");
        }
        assertTrue(shown);
        messages.showList(run.service);
        assertEquals(1, messages.getListAdapter().getCount());
        assertEquals("Winter roads\n12/1/26\n", StartedApp.texts(messages.getListAdapter().getView(0, null, messages.getListView())));
    }
}
