package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.objects.ConcreteQuery;
import com.welrira.net.protocol.objects.ServiceQuery;
import com.welrira.net.protocol.request.ClientObjectsRequest;
import com.welrira.net.protocol.request.CtEulaRequest;
import com.welrira.net.protocol.request.EulaRequest;
import com.welrira.net.protocol.request.ObjectRequest;
import com.welrira.net.protocol.request.PlaceQueryRequest;
import com.welrira.net.protocol.request.PrivacyQueryRequest;
import com.welrira.net.protocol.request.PurchaseRequest;
import com.welrira.net.protocol.request.SelectionQuery;
import com.welrira.net.protocol.request.ServiceAcceptanceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyClassesTest {

	@Test
	public void eachRequestsReplyIsReadIntoItsClass() throws Exception {
		int[][] pairs = {
				{ EulaRequest.TYPE, 0 }, { CtEulaRequest.TYPE, 1 }, { PrivacyQueryRequest.TYPE, 2 },
				{ ClientObjectsRequest.TYPE, 3 }, { PlaceQueryRequest.TYPE, 4 }, { SelectionQuery.TYPE, 5 },
				{ ObjectRequest.TYPE, 6 }, { PurchaseRequest.TYPE, 7 }, { ServiceAcceptanceRequest.TYPE, 8 } };
		Class<?>[] replies = { EulaResponse.class, CtEulaResponse.class, PrivacyResponse.class,
				ClientObjectsMessage.class, PlaceQueryResponse.class, SelectionResponse.class, WaypointResponse.class,
				PurchaseResponse.class, ServiceAcceptanceResponse.class };
		for (int[] pair : pairs) {
			assertEquals(replies[pair[1]], ConnectionProtocol.replyClass(0x00020000 | pair[0] & 0xFFFF));
		}

		// A privacy reply sent as plain text, framed and read back as the server's packet would be.
		ConnectionProtocol protocol = new ConnectionProtocol();
		BaseResponse sent = new BaseResponse(0x00020023);
		sent.getData().put("text", "terms");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		protocol.write(out, sent, 7);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		int[] header = protocol.readHeader(in);
		BaseResponse read = protocol.create(header[0]);
		protocol.readBundles(in, read);
		PrivacyResponse privacy = (PrivacyResponse) read;
		assertEquals("terms", privacy.getText());
		assertNull(privacy.getJson());
	}

	@Test
	public void parkingReportGoesUnderItsOwnKeyWithoutContacts() {
		ServiceQuery query = new ConcreteQuery("P1", 3, "24h", "roof", "Ville", "Main", "2", null,
				5, null, "tag", null, Boolean.TRUE, null, null, null);
		TypedBundle data = new PlaceQueryRequest(null, (ConcreteQuery) query).getData();
		assertFalse(data.contains(PlaceQueryRequest.QUERY));
		TypedBundle sent = data.getBundle(PlaceQueryRequest.CONCRETE_QUERY);
		assertEquals("P1", sent.getString("name"));
		assertEquals(Integer.valueOf(5), sent.getInteger("tag.id"));
		assertEquals(Boolean.TRUE, sent.getBoolean("is.public"));
		assertFalse(sent.contains("phone"));
		assertTrue(new PlaceQueryRequest(null, query).getData().contains(PlaceQueryRequest.QUERY));
	}
}
