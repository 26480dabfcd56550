/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ClientObjectsMessage;
import com.welrira.net.protocol.messages.EmptyResponse;
import com.welrira.net.protocol.messages.PackagesRequest;
import com.welrira.net.protocol.messages.PromptRequest;
import com.welrira.net.protocol.messages.PurchaseResponse;
import com.welrira.net.protocol.messages.ServiceAcceptanceResponse;
import com.welrira.net.protocol.request.ClientObjectsRequest;
import com.welrira.net.protocol.request.EulaAcknowledgeRequest;
import com.welrira.net.protocol.request.PackagesListRequest;
import com.welrira.net.protocol.request.PromptQuery;
import com.welrira.net.protocol.request.PurchaseRequest;
import com.welrira.net.protocol.request.ServiceAcceptanceRequest;
import com.welrira.net.protocol.request.ServiceConnectionQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Service packages, purchases and service rights. There is no app store or operator behind this
 * server, so nothing is ever bought or granted: the package list offers what packages.tsv lists
 * (group, id, name, title, price; a package's details, shown on its details screen, with the link to
 * its terms and the tick that accepts them) with no granted package, and asks for the licence agreement until
 * the account accepted it (EulaAcknowledgeRequest, or ClientObjectsRequest from the regulations
 * screen, which also answers before log-in and then notes nothing); the try-or-buy prompt lists
 * the same offers, and none when there are none; a purchase report gets no restored
 * purchases back; a service connection (operator billing) is refused with an error; an acceptance of terms is noted
 * and grants nothing.
 */
final class ShopHandler {

	private final File packages;

	private final Accounts accounts;

	ShopHandler(File dataDir, Accounts accounts) {
		this.packages = new File(dataDir, "packages.tsv");
		this.accounts = accounts;
	}

	void registerWith(StandInServer server) {
		server.register(PackagesListRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				PackagesRequest reply = new PackagesRequest();
				reply.getData().put("available.pkgs", offers());
				TypedBundle granted = new TypedBundle();
				granted.put("package.groups", new TypedBundle[0]);
				reply.getData().put("granted.pkgs", granted);
				reply.getData().put("eula.required", !session.account.eulaAccepted);
				return reply;
			}
		});
		server.register(EulaAcknowledgeRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				session.account.eulaAccepted = true;
				accounts.changed();
				return new EmptyResponse();
			}
		});
		server.register(ClientObjectsRequest.TYPE, true, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				if (session.account != null) {
					session.account.eulaAccepted = true;
					accounts.changed();
				}
				return new ClientObjectsMessage();
			}
		});
		server.register(PromptQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return prompt();
			}
		});
		server.register(PurchaseRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				// No store confirms the events, so there is no purchase to restore: no payload.
				return new PurchaseResponse();
			}
		});
		server.register(ServiceConnectionQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				TypedBundle data = request.getData();
				return AccountHandlers.error(5, "The service " + data.getString(ServiceConnectionQuery.SERVICE_ID)
						+ " cannot be connected: no operator bills services here", false);
			}
		});
		server.register(ServiceAcceptanceRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new ServiceAcceptanceResponse();
			}
		});
	}

	/**
	 * The lines of packages.tsv: group, id, name, title, price, payment, details, terms.
	 */
	List<String[]> packages() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (packages.isFile()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(packages), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						rows.add(line.split("\t"));
					}
				}
			} finally {
				reader.close();
			}
		}
		return rows;
	}

	/**
	 * The try-or-buy prompt (MessageTexts): the offers by title and price; no prompt without offers.
	 */
	private BaseResponse prompt() throws IOException {
		PromptRequest reply = new PromptRequest();
		List<String[]> rows = packages();
		if (rows.isEmpty()) {
			return reply;
		}
		StringBuilder html = new StringBuilder("<b>Try it or buy it</b>");
		for (String[] f : rows) {
			html.append("<br>").append(f[3]).append(": ").append(f[4]);
		}
		TypedBundle prompt = new TypedBundle();
		prompt.put("html.msg", html.toString());
		prompt.put("notify.msg", rows.size() + " packages on offer, from " + rows.get(0)[4]);
		prompt.put("vague.msg", "Packages are on offer in the shop");
		reply.getData().put("prompt", prompt);
		return reply;
	}

	/**
	 * Puts the package's failure message and its way of payment in the ServicePackage bundle:
	 * "store:SKU" (app store billing), "operator" or "sms:NUMBER:TEXT".
	 */
	static void payment(TypedBundle offer, String title, String pay) {
		offer.put("failure.msg", title + " is not paid");
		if (pay.startsWith("store:")) {
			TypedBundle product = new TypedBundle();
			product.put("sku", pay.substring(6));
			product.put("purchasable", true);
			offer.put("gp.product", product);
		} else if (pay.equals("operator")) {
			offer.put("welrira.payment", pay);
		} else if (pay.startsWith("sms:")) {
			TypedBundle sms = new TypedBundle();
			sms.put("number", pay.split(":")[1]);
			sms.put("text", pay.split(":", 3)[2]);
			offer.put("sms.messages", new TypedBundle[] {sms});
		}
	}

	/**
	 * The OrderPrompt bundle: one group per group name, in file order, with its packages.
	 */
	TypedBundle offers() throws IOException {
		Map<String, List<TypedBundle>> groups = new LinkedHashMap<String, List<TypedBundle>>();
		for (String[] f : packages()) {
			TypedBundle offer = new TypedBundle();
			offer.put("id", f[1]);
			offer.put("name", f[2]);
			offer.put("title", f[3]);
			offer.put("price", f[4]);
			payment(offer, f[3], f.length > 5 ? f[5] : "");
			if (f.length > 6) {
				offer.put("detailed.desc", f[6]);
				offer.put("desc", f[6]);
			}
			if (f.length > 7) {
				TypedBundle terms = new TypedBundle();
				terms.put("link.text", "Terms of " + f[3]);
				terms.put("url", f[7]);
				offer.put("eula.info", terms);
				offer.put("ack.required", true);
				offer.put("ack.text", "I accept the terms of " + f[3]);
			}
			if (!groups.containsKey(f[0])) {
				groups.put(f[0], new ArrayList<TypedBundle>());
			}
			groups.get(f[0]).add(offer);
		}
		List<TypedBundle> list = new ArrayList<TypedBundle>();
		for (Map.Entry<String, List<TypedBundle>> g : groups.entrySet()) {
			TypedBundle group = new TypedBundle();
			group.put("name", g.getKey());
			group.put("offers", g.getValue().toArray(new TypedBundle[g.getValue().size()]));
			list.add(group);
		}
		TypedBundle prompt = new TypedBundle();
		prompt.put("groups", list.toArray(new TypedBundle[list.size()]));
		return prompt;
	}
}
