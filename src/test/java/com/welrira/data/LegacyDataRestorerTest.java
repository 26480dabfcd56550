package com.welrira.data;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.welrira.bridge.BridgeLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegacyDataRestorerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFlowRestoresTheOldEditionsFilesWhenNoBridgeLibraryIsThere() throws IOException {
        // Application.onCreate loads the bridge; the library is not in the app.
        assertNotNull(BridgeLoader.getBridge());
        assertEquals("FallbackMigrator", BridgeLoader.getBridge().getClass().getSimpleName());

        File oldFiles = installOldEdition("com.welrira.WelriRa" + DataHelper.getPackageSuffix(app, "com.welrira.legacy"));
        write(new File(oldFiles, "mp.points"), new byte[]{1, 2, 3});
        write(new File(oldFiles, "nx.odometer"), new byte[]{4});
        write(new File(app.getFilesDir(), "nx.odometer"), new byte[]{9});

        assertEquals(LegacyDataRestorer.STATUS_RESTORED, new LegacyDataRestorer(app).restore());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app.getFilesDir(), "mp.points").toPath()));
        // A file already here is kept.
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(new File(app.getFilesDir(), "nx.odometer").toPath()));
    }

    @Test
    public void withoutTheOldEditionTheRestoreStaysPending() {
        assertEquals(LegacyDataRestorer.STATUS_PENDING, new LegacyDataRestorer(app).restore());
    }

    @Test
    public void packageSuffixIsWhatFollowsTheBase() {
        // The app's package is com.welrira.legacy.
        assertEquals(".legacy", DataHelper.getPackageSuffix(app, "com.welrira"));
        assertEquals("", DataHelper.getPackageSuffix(app, "com.welrira.legacy"));
        assertEquals("", DataHelper.getPackageSuffix(app, "org.other"));
    }

    private File installOldEdition(String packageName) throws IOException {
        File dataDir = Files.createTempDirectory("old_edition").toFile();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.dataDir = dataDir.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        File files = new File(dataDir, "files");
        assertTrue(files.mkdirs() || files.isDirectory());
        return files;
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
