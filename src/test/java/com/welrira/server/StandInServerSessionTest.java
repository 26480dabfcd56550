package com.welrira.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.PacketConnection;
import com.welrira.net.protocol.PendingResponse;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.ResponseHandler;
import com.welrira.net.protocol.Transport;
import com.welrira.net.protocol.messages.CertRequest;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.LoginRequest;
import com.welrira.net.protocol.request.AccountRegistrationRequest;
import com.welrira.net.protocol.request.FreeSearchRequest;
import com.welrira.net.protocol.request.LoginQuery;
import com.welrira.search.results.Place;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * Sessions of the client's packet layer (Transport, PacketConnection, the request and reply
 * classes) against the stand-in server started in this process.
 */
public class StandInServerSessionTest {

	private static StandInServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new StandInServer(new File("stubs/server/data"), null);
		port = server.start(0);
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.stop();
	}

	private static PacketConnection connect() throws IOException {
		Transport transport = Transport.open("socket://127.0.0.1:" + port, Collections.<String, String>emptyMap(), 5000, 5000);
		return new PacketConnection(transport, new ConnectionProtocol(), new ResponseHandler());
	}

	private static BaseResponse exchange(PacketConnection connection, BaseResponse packet) throws IOException {
		connection.send(packet);
		return connection.receive();
	}

	private static LoginRequest register(PacketConnection connection) throws IOException {
		return (LoginRequest) exchange(connection, new LoginQuery(null, null, false, false, "std", null, null, null,
				null, "1.0", "app", null, "en", null, null, null, null));
	}

	@Test
	public void registrationThenLoginOpensTheSession() throws IOException {
		PacketConnection connection = connect();
		LoginRequest account = register(connection);
		assertTrue(account.getId().matches("\\d{10}"));
		assertTrue(account.getPassword().matches("\\d{8}"));

		BaseResponse reply = exchange(connection, new com.welrira.net.protocol.request.LoginRequest(account.getCert(), account.getId(), null, null, null));
		ConfigResponse config = (ConfigResponse) reply;
		assertTrue(Math.abs(config.getServerTime() - System.currentTimeMillis()) < 60000);
		assertEquals(0, config.getServers().length);

		// An unknown request type gets an error, and the session goes on.
		ErrorResponse unknown = (ErrorResponse) exchange(connection, new BaseResponse(0x1FFFF));
		assertEquals(1, unknown.getErrno());
		assertEquals(0x20009, exchange(connection, new FreeSearchRequest("zzz", null, null, null, null)).type);
		connection.close();

		// On another device the id and password give the account's certificate back.
		connection = connect();
		CertRequest cert = (CertRequest) exchange(connection, new AccountRegistrationRequest(account.getId(), account.getPassword(), null));
		assertEquals(account.getCert(), cert.getCert());
		connection.close();
	}

	@Test
	public void wrongPasswordIsRefusedWithErrno10AndCloses() throws IOException {
		PacketConnection connection = connect();
		LoginRequest account = register(connection);
		ErrorResponse error = (ErrorResponse) exchange(connection, new com.welrira.net.protocol.request.LoginRequest(account.getCert() + "0", account.getId(), null, null, null));
		assertEquals(10, error.getErrno());
		assertTrue(error.isClose());
		assertNotNull(error.getTokenSet());
		assertNull(connection.receive());

		// Without the auth packet a session gets no search either.
		connection = connect();
		assertEquals(10, ((ErrorResponse) exchange(connection, new FreeSearchRequest("station", null, null, null, null))).getErrno());
	}

	@Test
	public void searchStreamsPlacesNearestFirst() throws IOException {
		PacketConnection connection = connect();
		LoginRequest account = register(connection);
		exchange(connection, new com.welrira.net.protocol.request.LoginRequest(account.getCert(), account.getId(), null, null, null));

		final List<String> names = new ArrayList<String>();
		final List<Place> places = new ArrayList<Place>();
		ProtocolHandler handler = new ProtocolHandler(new LiveRoutesOptions() {
			public void onResponseStatus(BaseResponse response, BaseResponse.Status status) {
			}
			public void onDataReceived(String name, TypedBundle bundle) {
			}
			public void onIdle() {
			}
		}) {
			@Override
			protected int getMessageCode() {
				return 0x20009;
			}

			@Override
			protected void onBundleStored(String name, TypedBundle bundle) {
				names.add(name);
				if (name.startsWith("place")) {
					places.add(new Place(bundle));
				}
			}
		};
		FreeSearchRequest search = new FreeSearchRequest("central st", null, new GridPoint(50.06, 19.94), null, null);
		connection.send(search);
		assertTrue(connection.awaitResponse(new PendingResponse(search, handler)));
		assertEquals(2, places.size());
		assertEquals("Central Station", places.get(0).name);
		assertTrue(places.get(0).distance < places.get(1).distance);
		assertTrue(places.get(1).distance > 100000);

		// Places of several categories come after a group bundle for each category.
		names.clear();
		places.clear();
		search = new FreeSearchRequest("riverton park", null, null, null, null);
		connection.send(search);
		assertTrue(connection.awaitResponse(new PendingResponse(search, handler)));
		assertEquals("[group0, group1, place0, place1, place2]", names.toString());
		connection.close();
	}
}
