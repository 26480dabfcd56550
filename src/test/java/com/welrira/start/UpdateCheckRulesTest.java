package com.welrira.start;

import com.welrira.legacy.R;
import com.welrira.ui.activity.misc.AboutProgramActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The update check's other answer: a client at the server's latest version is told it is up to
 * date and gets no update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckRulesTest {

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
    public void latestVersionIsUpToDate() throws Exception {
        run.home();
        AboutProgramActivity about = run.open(new android.content.Intent(run.app, AboutProgramActivity.class));
        about.findViewById(R.id.update).performClick();
        StartedApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Update up to date", ShadowToast.getTextOfLatestToast());
        assertNull(about.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }
}
