package com.welrira.start;

import com.welrira.ui.activity.menus.ServerMessagesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The messages screen's rules: started for one message (a push notification's id) it shows that
 * message at once, and a message read is no longer listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesRulesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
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
