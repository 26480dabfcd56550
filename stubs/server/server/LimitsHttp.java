/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The roaming protector's data limits over plain HTTP: GET /roaming/limits on 127.0.0.1:8192
 * answers {"limit": bytes, "lifetime": seconds} from the data folder's roaming_limits.tsv, the URL
 * that ProtectorSettings.configUrl names.
 */
public final class LimitsHttp {

	static final int DEFAULT_PORT = 8192;

	public static int start(File dataDir, int port) throws IOException {
		String[] row = null;
		for (String line : Files.readAllLines(new File(dataDir, "roaming_limits.tsv").toPath(), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.trim().isEmpty())
				row = line.split("\t");
		final String limits = "{\"limit\": " + row[0].trim() + ", \"lifetime\": " + row[1].trim() + "}";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/roaming/limits", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = limits.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}
}
