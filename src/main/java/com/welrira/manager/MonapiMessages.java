package com.welrira.manager;

import android.net.Uri;
import android.telephony.SmsMessage;

import com.welrira.geo.GeoUriParams;
import com.welrira.geo.GeoUriParser;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.MessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Location messages: data SMS (sent by SmsSender to a port) whose text carries points as the
 * app's own point links, welrira://point?lat=..&lon=..&q=name, which GeoUriParser reads.
 */
public final class MonapiMessages {

	private static final Pattern POINT_LINK = Pattern.compile("welrira://point\\?\\S*");

	private MonapiMessages() {
	}

	/**
	 * The points of one received message, given as its parts in order. Each point is named by its
	 * link's q and keeps the message: the sender, the text without the links and the time sent.
	 */
	public static List<FavoriteLocation> parseLocations(SmsMessage[] messages) {
		StringBuilder text = new StringBuilder();
		for (SmsMessage message : messages) {
			text.append(new String(message.getUserData()));
		}
		TypedBundle info = new TypedBundle();
		info.put("sender", messages[0].getOriginatingAddress());
		info.put("text", POINT_LINK.matcher(text).replaceAll("").trim());
		info.put("received", messages[0].getTimestampMillis());

		List<FavoriteLocation> locations = new ArrayList<FavoriteLocation>();
		Matcher links = POINT_LINK.matcher(text);
		while (links.find()) {
			GeoUriParams point = GeoUriParser.parseUri(Uri.parse(links.group()));
			if (point.position != null) {
				locations.add(new FavoriteLocation(point.query, new Date(), point.position, new MessageInfo(info)));
			}
		}
		return locations;
	}
}
