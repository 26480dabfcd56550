package com.welrira.services.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationManagerTest {

    @Test
    public void savedCredentialsRegisterUntilARegistrationIsForced() {
        Context app = RuntimeEnvironment.application;
        RegistrationManager manager = new RegistrationManager(new CredentialStore(app));
        assertFalse(manager.isRegistered());

        assertTrue(manager.saveCredentials("cert", "1234", false));
        assertTrue(manager.isRegistered());
        assertTrue(manager.isInProgress());
        assertEquals("1234", manager.getRegistrationId());
        CredentialStore reloaded = new CredentialStore(app);
        reloaded.load();
        assertTrue(reloaded.hasCredentials());

        // A forced registration sends the user through it again; the next stored one ends it.
        manager.setForceRegistration(true);
        assertFalse(manager.isRegistered());
        manager.reset();
        assertFalse(manager.isInProgress());
        manager.register("012345678901234567", "0123456789", true);
        assertTrue(manager.isRegistered());
        assertTrue(manager.isInProgress());
    }
}
