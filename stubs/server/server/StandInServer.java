/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.request.AddressQuery;
import com.welrira.net.protocol.request.FreeSearchRequest;
import com.welrira.net.protocol.request.ReportQuery;
import com.welrira.net.protocol.request.StatusRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens on 127.0.0.1 for the socket:// transport, one thread per connection. Each connection
 * reads frames with the client's ConnectionProtocol, hands each request to the handler of its
 * type and writes the reply with the request's id. Before the auth packet only the account
 * requests are answered; an unknown type gets an error reply and the connection stays open.
 * <p>
 * Start: {@code main --port N [--data DIR] [--accounts FILE]}; the data folder holds places.tsv,
 * packages.tsv, messages.tsv, popups.tsv, voices.tsv with the voices folder and the terms folder, the accounts file
 * (optional) keeps the accounts between runs; --http-port N moves the roaming limits' HTTP port.
 */
public final class StandInServer {

	public static final int DEFAULT_PORT = 8191;

	/** errno of a request type the server does not answer. */
	static final int UNKNOWN_REQUEST = 1;

	/** errno of a request that needs a logged-in session. */
	static final int NOT_LOGGED_IN = 10;

	/** errno of a request whose handler failed. */
	static final int SERVER_ERROR = 2;

	private final ConnectionProtocol protocol = new ConnectionProtocol();

	private final Map<Integer, RequestHandler> handlers = new HashMap<Integer, RequestHandler>();

	/** Request types answered before the auth packet. */
	private final Set<Integer> open = new HashSet<Integer>();

	private final Set<Socket> connections = new HashSet<Socket>();

	private ServerSocket listener;

	private final Accounts accounts;

	private final Reports reports = new Reports();

	private final PlaceHandlers placeHandlers;

	public StandInServer(File dataDir, File accountsFile) throws IOException {
		accounts = new Accounts(accountsFile);
		PlaceList places = new PlaceList(new File(dataDir, "places.tsv"));
		Notices notices = new Notices(dataDir);
		new AccountHandlers(accounts, notices).registerWith(this);
		new ProfileHandlers(accounts).registerWith(this);
		new SyncHandler().registerWith(this);
		new StatsHandler(accounts).registerWith(this);
		ShopHandler shop = new ShopHandler(dataDir, accounts);
		shop.registerWith(this);
		new CodeHandlers(shop).registerWith(this);
		new SignInHandlers(accounts).registerWith(this);
		new StatsPagesHandler(accounts, reports).registerWith(this);
		placeHandlers = new PlaceHandlers(places, reports);
		placeHandlers.registerWith(this);
		SpeedControls controls = new SpeedControls(new File(dataDir, "speed_controls.tsv"));
		RouteHandler routes = new RouteHandler(new File(dataDir, "countries.tsv"), controls);
		new LiveMediaHandlers(routes).registerWith(this);
		new TermsHandler(dataDir).registerWith(this);
		new DeviceHandlers(dataDir).registerWith(this);
		VoiceHandlers voices = new VoiceHandlers(dataDir);
		voices.registerWith(this);
		new ResourceHandlers(voices, dataDir).registerWith(this);
		register(ReportQuery.TYPE, false, new ReportHandler(reports));
		register(AddressQuery.TYPE, false, new AddressHandler(places));
		register(com.welrira.net.protocol.request.ShareQuery.TYPE, false, new ShareHandler(places));
		register(com.welrira.net.protocol.request.ResolveLinkQuery.TYPE, false, new LinkHandler(places));
		register(com.welrira.net.protocol.request.ListMessagesQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new com.welrira.net.protocol.messages.NotifyResponse();
			}
		});
		register(com.welrira.net.protocol.request.CarParksQuery.TYPE, false, new CarParksHandler(places));
		register(com.welrira.net.protocol.request.MapTilesRequest.TYPE, false, new TileHandler(new PlaceList(new File(dataDir, "places.tsv")), controls));
		register(com.welrira.net.protocol.request.RouteQuery.TYPE, false, routes);
		register(StatusRequest.TYPE, false, new StatusHandler(reports, notices));
		register(FreeSearchRequest.TYPE, false, new SearchHandler(places));
	}

	/**
	 * The server's accounts as it keeps them (synced sections, pop-up answers, points).
	 */
	public Accounts accounts() {
		return accounts;
	}

	/**
	 * The reports users sent, as the server keeps them.
	 */
	public Reports reports() {
		return reports;
	}

	/**
	 * The places users sent (account, place and query bundles), as the server keeps them.
	 */
	public List<com.welrira.model.storage.TypedBundle> suggestions() {
		synchronized (placeHandlers.suggestions) {
			return new java.util.ArrayList<com.welrira.model.storage.TypedBundle>(placeHandlers.suggestions);
		}
	}

	/**
	 * Adds the handler of a request type; an open one also answers before the auth packet.
	 */
	public synchronized void register(int type, boolean answeredBeforeLogin, RequestHandler handler) {
		handlers.put(type, handler);
		if (answeredBeforeLogin) {
			open.add(type);
		}
	}

	/**
	 * The reply code of a request code: 0x10000|n is answered by 0x20000|n.
	 */
	static int replyType(int requestType) {
		return 0x20000 | (requestType & 0xFFFF);
	}

	/**
	 * Binds 127.0.0.1 on the port (0 takes a free one) and accepts connections on a thread of its
	 * own. Returns the port bound.
	 */
	public int start(int port) throws IOException {
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "server-accept");
		acceptor.start();
		return listener.getLocalPort();
	}

	public void stop() throws IOException {
		listener.close();
		synchronized (connections) {
			for (Socket s : connections) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			final Socket socket;
			try {
				socket = listener.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (connections) {
				connections.add(socket);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			}, "server-" + socket.getRemoteSocketAddress()).start();
		}
	}

	private void serve(Socket socket) {
		Session session = new Session(String.valueOf(socket.getRemoteSocketAddress()));
		log(session, "connected");
		try {
			socket.setTcpNoDelay(true);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			while (true) {
				int[] header = protocol.readHeader(in);
				if (header == null) {
					break;
				}
				BaseResponse request = protocol.create(header[0]);
				protocol.readBundles(in, request);
				BaseResponse reply = answer(session, request);
				protocol.write(out, reply, header[1]);
				log(session, String.format("0x%05X -> 0x%05X %s", request.type, reply.type, reply.type == ConnectionProtocol.ERROR ? reply : reply.bundles.size() + " bundle(s)"));
				if (reply.type == ConnectionProtocol.ERROR && Boolean.TRUE.equals(reply.getData().getBoolean("close"))) {
					break;
				}
			}
		} catch (SocketException e) {
			// closed by the peer or by stop()
		} catch (IOException e) {
			log(session, "dropped: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			synchronized (connections) {
				connections.remove(socket);
			}
			log(session, "closed");
		}
	}

	private BaseResponse answer(Session session, BaseResponse request) {
		RequestHandler handler;
		boolean isOpen;
		synchronized (this) {
			handler = handlers.get(request.type);
			isOpen = open.contains(request.type);
		}
		if (handler == null) {
			return AccountHandlers.error(UNKNOWN_REQUEST, String.format("Unknown request 0x%05X", request.type), false);
		}
		if (!isOpen && session.account == null) {
			return AccountHandlers.error(NOT_LOGGED_IN, "Not logged in", true);
		}
		try {
			return handler.handle(session, request);
		} catch (Exception e) {
			log(session, "handler failed: " + e);
			return AccountHandlers.error(SERVER_ERROR, "Server error: " + e, false);
		}
	}

	private static void log(Session session, String message) {
		System.out.println("[server " + session.remote + "] " + message);
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		File data = new File("stubs/server/data");
		File accounts = null;
		int limitsPort = LimitsHttp.DEFAULT_PORT;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port") && i + 1 < args.length) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--data") && i + 1 < args.length) {
				data = new File(args[++i]);
			} else if (args[i].equals("--accounts") && i + 1 < args.length) {
				accounts = new File(args[++i]);
			} else if (args[i].equals("--limits-port") && i + 1 < args.length) {
				limitsPort = Integer.parseInt(args[++i]);
			} else {
				System.err.println("Usage: StandInServer [--port N] [--data DIR] [--accounts FILE] [--limits-port N]");
				System.exit(2);
			}
		}
		int bound = new StandInServer(data, accounts).start(port);
		System.out.println("Stand-in server listening on socket://127.0.0.1:" + bound);
		System.out.println("Roaming limits on http://127.0.0.1:" + LimitsHttp.start(data, limitsPort) + "/roaming/limits");
	}
}
