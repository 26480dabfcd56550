/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.MessageRequest;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.request.ReportQuery;

import java.io.IOException;

/**
 * ReportQuery: a user report at the last of the locations sent. It is stored (and counted for
 * the sender's points); the reply (MessageRequest 0x2000D) thanks the sender. A report without a
 * location is refused. A driver's answer whether a warning is still there (the answer as
 * has.traffic, the warning's id as last.update) is thanked for and makes no new warning.
 */
final class ReportHandler implements RequestHandler {

	/** errno of a report the server cannot place. */
	static final int NO_LOCATION = 30;

	private final Reports reports;

	ReportHandler(Reports reports) {
		this.reports = reports;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) throws IOException {
		TypedBundle data = request.getData();
		TypedBundle limits = data.getBundle(ReportQuery.LIMITS);
		LocationInfo last = limits != null ? new LocationInfoList(limits).getLastLocation() : null;
		Integer type = data.getInteger(ReportQuery.REPORT_TYPE);
		if (last == null || type == null) {
			return AccountHandlers.error(NO_LOCATION, "The report has no location", false);
		}
		Boolean confirmed = data.getBoolean(ReportQuery.HAS_TRAFFIC);
		if (confirmed != null) {
			MessageRequest reply = new MessageRequest();
			reply.getData().put("message", String.format(java.util.Locale.ROOT, "Thank you: warning %d %s",
					data.getLong(ReportQuery.LAST_UPDATE), confirmed ? "confirmed" : "denied"));
			return reply;
		}
		reports.add(type.intValue(), last.location, session.account.id);
		synchronized (session.account) {
			session.account.reports++;
		}
		MessageRequest reply = new MessageRequest();
		reply.getData().put("message", String.format(java.util.Locale.ROOT, "Thank you: report of type %d at %.5f, %.5f stored",
				type, last.location.getLatitude(), last.location.getLongitude()));
		return reply;
	}
}
