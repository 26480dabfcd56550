package com.welrira.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.messages.ConfigRequest;
import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.net.protocol.objects.DriveCardData;
import com.welrira.net.protocol.objects.Identifier;
import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.ui.activity.menus.stats.RankingPage;
import com.welrira.ui.activity.menus.stats.RankingPageData;
import com.welrira.ui.activity.menus.stats.StatsAndRankingsData;
import com.welrira.ui.activity.menus.stats.StatsPage;
import com.welrira.ui.activity.menus.stats.StatsPageData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My points and the ranking as the stats screen holds them, from the stand-in
 * server's replies, kept through the screen's saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsScreenJobsTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StandInConnection connection;

    @Before
    public void setUp() throws Exception {
        connection = new StandInConnection(folder, 3);
        connection.logInAs(connection.accounts.get(0));
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] result = parcel.marshall();
        parcel.recycle();
        return result;
    }

    @Test
    public void pointsAndRankingPagesSurviveTheSavedState() throws Exception {
        IdentifierList overall = new IdentifierList(new Identifier[] { new Identifier(0, "overall") });
        StatsPageData stats = new StatsPageData(new IdentifierList(new Identifier[] { new Identifier(-1, "") }));
        RankingPageData region = new RankingPageData(overall);
        RankingPageData friends = new RankingPageData(overall);

        StatsPage points = new StatsPage(connection.run(new CountedRequestJob(null, null, 0)));
        RangeRequestJob range = new RangeRequestJob(0, 0, 2, -1, null, null);
        RankingRequest reply = connection.run(range);
        assertEquals(2, reply.getRankingPage().size());
        region.putPage(range.total, new RankingPage(range.start, range.end, reply, range.step));
        stats.putPage(0, points);

        // onSaveInstanceState puts the data into the state bundle; a recreated screen reads it back.
        Bundle state = new Bundle();
        state.putParcelable("state.stats_and_rankings_data", new StatsAndRankingsData(stats, region, friends));
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restoredState = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        StatsAndRankingsData restored = restoredState.getParcelable("state.stats_and_rankings_data");

        assertTrue(restored.statsSpec.isLoaded(0));
        assertTrue(restored.regionRankingSpec.isLoaded(0));
        // The friends ranking was never asked for: it stays to be requested.
        assertFalse(restored.friendRankingSpec.isLoaded(0));
        assertEquals("overall", ((Identifier) restored.regionRankingSpec.identifiers.elements[0]).name);
        assertArrayEquals(bytes(points), bytes(restored.statsSpec.getPage(0)));
        assertArrayEquals(bytes(region.getPage(0)), bytes(restored.regionRankingSpec.getPage(0)));
    }

    @Test
    public void configNamesThePagesAndTheCardImageIsSentOnce() throws Exception {
        ConfigRequest config = connection.run(new LookupJob(null));
        assertEquals(1, config.getStatsConfig().size());
        assertNull(config.getFacebookRankingConfig());

        DriveCardData card = connection.run(new TripleArgRequestJob(null, null, 300)).getCardPage();
        assertEquals((byte) 0x89, card.image[0]);
        assertEquals('P', card.image[1]);
        // PzuStatsActivity sends the digest of the cached card: the image is not sent again.
        assertNull(connection.run(new TripleArgRequestJob(null, card.imageDigest, 300)).getCardPage().image);
    }
}
