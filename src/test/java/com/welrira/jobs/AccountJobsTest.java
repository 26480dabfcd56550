package com.welrira.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.messages.ConsentsRequest;
import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.net.protocol.messages.NicknameRequest;
import com.welrira.net.protocol.objects.Notice;
import com.welrira.net.protocol.objects.UserAccount;
import com.welrira.net.protocol.request.UpdateProfileRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Profile, nickname, consents and e-mail jobs against the stand-in server, as two users.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 2);
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private static UserAccount profile(String nickname, String email, String city) {
        return new UserAccount(nickname, null, null, email, null, city, null, true, false, null, null);
    }

    private static void assertRefused(StandInConnection connection, Job<?> job, int errno) throws Exception {
        try {
            connection.run(job);
            fail();
        } catch (RemoteServiceException e) {
            assertEquals(errno, e.protocolError.getErrno());
        }
    }

    @Test
    public void profileIsKeptAndTakenNicknameRefused() throws Exception {
        connection.logInAs(connection.accounts.get(0));
        UserAccount saved = connection.run(new ConnectionInfoJob(new UpdateProfileRequest(profile("Alice", "alice@example.org", "Riverton")), null)).getProfile();
        assertEquals("Alice", saved.nickname);
        // A later read gives the profile as kept.
        UserAccount read = connection.run(new ConnectionInfoJob()).getProfile();
        assertEquals("alice@example.org", read.email);
        assertEquals("Riverton", read.city);
        assertTrue(read.personalConsent);

        connection.logInAs(connection.accounts.get(1));
        NicknameCheckRequest check = connection.run(new FilteredRequestJob("alice", null, null, null));
        assertTrue(check.doesAccountExist());
        assertArrayEquals(new String[] {"alice1", "alice2", "alice3"}, check.getProposals());
        assertFalse(connection.run(new FilteredRequestJob("bob", null, null, null)).doesAccountExist());
        // A malformed name comes back as the refusal text.
        assertNotNull(connection.run(new FilteredRequestJob("b!", null, null, null)).getNickname());

        assertRefused(connection, new ConnectionInfoJob(new UpdateProfileRequest(profile("ALICE", null, null)), null), 20);
        NicknameRequest found = connection.run(new QueryNicknameJob("al", null));
        assertArrayEquals(new String[] {"Alice"}, found.getProposals());
        // A new password needs the current one.
        assertRefused(connection, new ConnectionInfoJob(new UpdateProfileRequest(new UserAccount("Bob", "wrong", "newpass", null, null, null, null, false, false, null, null)), null), 20);
    }

    @Test
    public void emailAndConsentsPerAccount() throws Exception {
        connection.logInAs(connection.accounts.get(0));
        assertNotNull(connection.run(new ObjectTextRequestJob(null, "alice@example.org")));
        assertRefused(connection, new ObjectTextRequestJob(null, "not-an-address"), 20);

        ConsentsRequest consents = connection.run(new ArrayParamJob(new Notice[] {new Notice("marketing", "Offers", "Send offers", true)}));
        assertEquals(1, consents.getConsents().length);
        // A new answer replaces the one of the same identifier.
        consents = connection.run(new ArrayParamJob(new Notice[] {new Notice("marketing", "Offers", "Send offers", false), new Notice("stats", "Stats", "Share", true)}));
        assertEquals(2, consents.getConsents().length);
        assertFalse(consents.getConsents()[0].value);

        connection.logInAs(connection.accounts.get(1));
        assertRefused(connection, new ObjectTextRequestJob(null, "Alice@example.org"), 20);
        assertEquals(0, connection.run(new ArrayParamJob(null)).getConsents().length);
    }

    @Test
    public void registrationEmailStepAndLinkedOutsideAccount() throws Exception {
        connection.logInAs(connection.accounts.get(0));
        assertFalse(connection.run(new CredentialsJob("alice@example.org", true)).isMmBuy());
        assertNotNull(connection.run(new KeyedRequestJob("fb-1")));
        // The market form sends the nickname with the address.
        connection.logInAs(connection.accounts.get(1));
        assertNotNull(connection.run(new CredentialsJob("bob@example.org", "Bob")));
        UserAccount bob = connection.run(new ConnectionInfoJob()).getProfile();
        assertEquals("Bob", bob.nickname);
        assertEquals("bob@example.org", bob.email);
        assertRefused(connection, new CredentialsJob("alice@example.org", (Boolean) null), 20);
        assertRefused(connection, new KeyedRequestJob("fb-1"), 20);
    }

    @Test
    public void unknownCredentialsAreRefusedWithErrno10() throws Exception {
        connection.logInAs(connection.accounts.get(0));
        connection.credentials.secret = "000";
        assertRefused(connection, new ConnectionInfoJob(), 10);
        assertTrue(connection.credentials.reset);
    }
}
