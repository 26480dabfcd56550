/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.BareRequest131102;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.MessageTextRequest;
import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.messages.VariantMessageRequest;
import com.welrira.net.protocol.request.IndexQuery;
import com.welrira.net.protocol.request.MessageTextQueryRequest;
import com.welrira.net.protocol.request.ScopeQuery;
import com.welrira.net.protocol.request.VariantQuery;

import java.io.IOException;

/**
 * Service codes, pop-up answers, promotion variants and feature rights (voices: VoiceHandlers).
 * Nothing here is ever granted:
 * <ul>
 * <li>ScopeQuery, a service code the user typed: the code of a package of packages.tsv is pointed
 * to the shop (action 1 opens the payment screen), any other code is unknown; no variant is set;</li>
 * <li>MessageTextQueryRequest, the user's answer to a pop-up: kept per pop-up id on the account,
 * and the reply repeats what was noted (under "messasge", the key the client reads);</li>
 * <li>VariantQuery: no account takes part in a promotion here, so no variant comes back; the
 * message tells what the request asked;</li>
 * <li>IndexQuery, a feature right: refused with errno 5, on which the client does not ask again, and
 * the shop's packages to buy; answered (an empty reply) only for a right a test granted the account.</li>
 * </ul>
 */
final class CodeHandlers {

	/** errno of a right that is not granted; the client does not retry on it. */
	static final int NOT_GRANTED = 5;

	/** Action of a pop-up that opens the payment screen. */
	static final int ACTION_PAYMENT = 1;

	private final ShopHandler shop;

	CodeHandlers(ShopHandler shop) {
		this.shop = shop;
	}

	void registerWith(StandInServer server) {
		server.register(ScopeQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				return serviceCode(request.getData().getString(ScopeQuery.SCOPE));
			}
		});
		server.register(MessageTextQueryRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				String popup = request.getData().getString(MessageTextQueryRequest.NAME);
				String answer = request.getData().getString(MessageTextQueryRequest.QUERY);
				if (popup == null) {
					return AccountHandlers.error(ProfileHandlers.REFUSED, "The answer names no pop-up", false);
				}
				synchronized (session.account) {
					session.account.popupAnswers.put(popup, answer);
				}
				MessageTextRequest reply = new MessageTextRequest();
				reply.getData().put("messasge", "Your answer to " + popup + " is noted: " + answer);
				return reply;
			}
		});
		server.register(VariantQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				byte variant = request.getData().getByte(VariantQuery.VARIANT).byteValue();
				VariantMessageRequest reply = new VariantMessageRequest();
				reply.getData().put("message", variant == 0 ? "Your account takes part in no promotion"
						: "The promotion " + variant + " is not available on this server");
				return reply;
			}
		});
		server.register(IndexQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				if (session.account.rights.contains(request.getData().getInteger(IndexQuery.LINK_CODE))) {
					return new BareRequest131102();
				}
				ErrorResponse refusal = AccountHandlers.error(NOT_GRANTED, "The right " + request.getData().getInteger(IndexQuery.LINK_CODE)
						+ " is not granted: this server grants no feature rights", false);
				// The packages that would grant it, as an order prompt.
				refusal.getData().put("order.prompt", shop.offers());
				return refusal;
			}
		});
	}

	private BaseResponse serviceCode(String code) throws IOException {
		String typed = code == null ? "" : code.trim();
		PopupRequest reply = new PopupRequest();
		for (String[] f : shop.packages()) {
			if (f[1].equalsIgnoreCase(typed)) {
				reply.getData().put("message", f[3] + " is sold in the shop for " + f[4] + "; a code does not activate it here");
				reply.getData().put("action", ACTION_PAYMENT);
				return reply;
			}
		}
		reply.getData().put("message", "The code " + typed + " is not known: no service was activated");
		return reply;
	}
}
