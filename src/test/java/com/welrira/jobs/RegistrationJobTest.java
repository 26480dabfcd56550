package com.welrira.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.services.core.CredentialStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration of a new account against the stand-in server, on a session without credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 0);
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    @Test
    public void newAccountIsStoredAndTheNextSessionLogsIn() throws Exception {
        // As RegisterEmailActivity sends it: the e-mail as the login, no terms, no promo flag.
        LoginRequest reply = connection.run(new RegistrationJob(null, "new@example.org", null, null, () -> null,
                null, null, null, null, false, null, null, ClientConnectionType.WIFI));
        assertNotNull(reply.getId());
        assertNotNull(reply.getPassword());
        assertEquals(0, connection.logIns.get());

        // The credentials are kept in the store's files: a new store reads them back.
        new CredentialStore(connection.app).saveCredentials(reply.getCert(), reply.getId(), false);
        CredentialStore stored = new CredentialStore(connection.app);
        stored.load();
        assertTrue(stored.hasCredentials());
        assertEquals(reply.getCert(), stored.login);

        // The plain session ends; the next job's session logs in as the new account.
        connection.credentials.login = reply.getId();
        connection.credentials.secret = stored.login;
        connection.scheduler.onRegistered();
        assertNotNull(connection.run(new ConnectionInfoJob()));
        assertEquals(1, connection.logIns.get());
    }
}
