package com.welrira.model.storage;

import com.welrira.net.protocol.objects.PlanCategoryData;
import com.welrira.net.protocol.objects.RevisionDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class SettingsStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static TypedBundle cached(TypedBundle data) {
        TypedBundle cached = new TypedBundle();
        cached.put("hash", new RevisionDigest(7L, 3, new byte[]{1, 2}));
        cached.put("data", data);
        return cached;
    }

    @Test
    public void storeWrittenToAFileComesBackTheSame() throws IOException {
        TypedBundle plan = new TypedBundle();
        plan.putIntArray("enabled.ids", new int[]{4, 9});
        TypedBundle stored = new TypedBundle();
        stored.put("plc.cat", cached(plan));
        stored.put("icons.plc", cached(new TypedBundle()));
        SettingsStore store = new SettingsStore(stored);

        File file = folder.newFile("resources");
        OutputStream out = new FileOutputStream(file);
        RouteWriter writer = new RouteWriter(out);
        writer.write(store.toBundle());
        writer.finish();
        out.close();
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        SettingsStore read = new SettingsStore(new JsonStreamReader(in).read());
        in.close();

        assertEquals(store.toBundle(), read.toBundle());
        assertArrayEquals(new int[]{4, 9}, read.getPlanCategory().enabledIds);
    }

    @Test
    public void onlyListedSharedValuesAreRestoredAndMissingOnesFallBackToEmpty() {
        TypedBundle stored = new TypedBundle();
        stored.put("icons.unknown", cached(new TypedBundle()));
        SettingsStore store = new SettingsStore(stored);
        assertFalse(store.toBundle().contains("icons.unknown"));
        assertSame(PlanCategoryData.EMPTY, store.getPlanCategory());
        assertEquals(0, new SettingsStore().toBundle().size());
    }
}
