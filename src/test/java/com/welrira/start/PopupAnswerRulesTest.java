package com.welrira.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.MyProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Accounts;

import static org.junit.Assert.assertEquals;

/**
 * A pop-up answer with an action runs it on the phone (here: open my profile) and still sends the
 * answer to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupAnswerRulesTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        File data = StartedApp.dataCopy(folder.getRoot());
        Files.write(new File(data, "popups.tsv").toPath(),
                "profile.1\t0\tPlease complete your profile\tlater|Later|1;open|Open profile|0|show.profile\n".getBytes(StandardCharsets.UTF_8));
        run = new StartedApp(data);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void answerWithActionOpensTheProfileAndIsSent() throws Exception {
        MainMenuActivity menu = run.home();
        StartedApp.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("server_popup_message_dialog") != null);
        AlertDialog popup = (AlertDialog) ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("server_popup_message_dialog")).getDialog();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        run.started(MyProfileActivity.class);
        Accounts.Account account = run.server.accounts().get(run.account.id);
        StartedApp.waitFor(() -> "open".equals(account.popupAnswers.get("profile.1")));
        assertEquals(1, account.popupAnswers.size());
    }
}
