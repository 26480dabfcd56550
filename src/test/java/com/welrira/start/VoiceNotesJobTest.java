package com.welrira.start;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.SettingsAccountActivity;
import com.welrira.ui.activity.menus.settings.VoiceNotesActivity;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.ui.controller.VoiceNoteStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A voice note the map's recorder left in the notes folder is listed from the
 * account menu, played by the phone's audio player and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceNotesJobTest {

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
    public void noteIsListedPlayedAndDeleted() throws Exception {
        VoiceNoteStorage storage = new VoiceNoteStorage(run.app);
        File note = new File(storage.getVoiceNotesDir(), "101500_16122026.m4a");
        Files.write(note.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });

        MainMenuActivity menu = run.home();
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_MY_ACCOUNT);
        SettingsAccountActivity account = run.open(run.started(SettingsAccountActivity.class));
        ListAdapter rows = account.getListAdapter();
        int row = 0;
        while (!StartedApp.texts(rows.getView(row, null, account.getListView())).equals("Voice notes\n")) {
            row++;
        }
        account.getListView().performItemClick(rows.getView(row, null, account.getListView()), row, row);
        VoiceNotesActivity notes = run.open(run.started(VoiceNotesActivity.class));

        final ListView list = (ListView) notes.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(note.getName() + "\n", StartedApp.texts(list.getAdapter().getView(0, null, list)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent play = org.robolectric.Shadows.shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(note), play.getData());
        assertEquals("audio/*", play.getType());

        assertTrue(notes.onContextItemSelected(new RoboMenuItem(R.id.delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
            }
        }));
        assertFalse(note.exists());
        assertEquals("No notes recorded\n", StartedApp.texts(notes.findViewById(android.R.id.empty)));
    }
}
