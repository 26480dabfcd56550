package com.welrira.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrira.audio.voices.Phrase;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.net.protocol.objects.VoiceList;
import com.welrira.services.core.SoundDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The voices page against the stand-in server: the voice list, choosing a voice and its samples
 * written where the phrasebook looks for them, and the paid voice that stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;
    private SoundDataStore store;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 1);
        connection.logInAs(connection.accounts.get(0));
        store = new SoundDataStore((manager, storage) -> { }, connection.app, new TypedBundle(), new String[] {"en_GB", "pl_PL"});
    }

    @After
    public void tearDown() throws Exception {
        store.shutdown();
        connection.close();
    }

    private VoiceInfo listed(String id) {
        for (VoiceInfo voice : ((VoiceList) store.storage.getVoiceList().entry).voices) {
            if (voice.id.equals(id)) {
                return voice;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void listChooseAndDownloadAVoice() throws Exception {
        store.applyResponse(connection.run(new VoiceListJob(store.buildRequest())));
        List<VoiceInfo> voices = store.filterAvailable((VoiceList) store.storage.getVoiceList().entry);
        assertEquals(3, voices.size());
        // The default is a free voice of the device's language, never the paid one.
        assertEquals("emma", store.storage.getSelectedVoiceId());
        assertFalse(listed("rex").free);
        assertEquals("4.99", listed("rex").servicePackage.price);

        VoiceInfo olek = listed("olek");
        store.handleUpdate(olek.id, connection.run(new ConfigRequestJob(olek)));
        assertEquals("olek", store.storage.getSelectedVoiceId());
        // The samples are written in name order on the store's thread: straight.mp3 comes last.
        File dir = SoundDataStore.voiceFile(connection.app.getFilesDir(), "olek");
        for (int i = 0; i < 200 && !new File(dir, "straight.mp3").isFile(); i++) {
            Thread.sleep(10);
        }
        File left = new File(dir, "left.mp3");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/voices/olek/left.mp3").toPath()), Files.readAllBytes(left.toPath()));
        assertFalse(store.isPhraseMuted(Phrase.TURN_LEFT));
        assertTrue(store.isPhraseMuted(Phrase.REROUTING));

        // The next request carries the digests now stored: the shared samples are not sent again.
        VoiceSamplesResponse again = connection.run(new VoiceListJob(store.buildRequest()));
        assertNull(again.getSamples());
        assertNotNull(again.getVoices());
    }

    @Test
    public void paidOrUnknownVoiceIsNotDownloaded() throws Exception {
        store.applyResponse(connection.run(new VoiceListJob(store.buildRequest())));
        try {
            connection.run(new ConfigRequestJob(listed("rex")));
            fail();
        } catch (RemoteServiceException e) {
            // Not bought: the same errno as a feature right that is not granted.
            assertEquals(5, e.protocolError.getErrno());
        }
        TypedBundle unknown = new TypedBundle();
        unknown.put("id", "nobody");
        unknown.put("free", true);
        try {
            connection.run(new ConfigRequestJob(new VoiceInfo(unknown)));
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(41, e.protocolError.getErrno());
        }
        assertFalse(SoundDataStore.voiceFile(connection.app.getFilesDir(), "rex").exists());
    }
}
