package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;

/**
 * An online notification that the server pushes: its texts and icons, what a click does (the
 * action type with its URI, popup message, settings screen or setting-change payload), and its
 * light, vibration and sound. Every part but the id is optional.
 */
public final class NotifyDefinition {

	public final long id;
	public final String title;
	public final String text;
	public final String ticker;
	public final String iconName;
	public final String iconSetName;
	public final Integer iconId;
	public final Integer actionType;
	public final String actionUri;
	public final String popupMessage;
	public final String settingsScreen;
	public final NotificationPayload payload;
	public final LightSettings lights;
	public final Boolean sound;
	private final long[] vibration;

	private NotifyDefinition(TypedBundle bundle) {
		Long id = bundle.getLong("id");
		this.id = id != null ? id : -1L;
		title = bundle.getString("title");
		text = bundle.getString("text");
		ticker = bundle.getString("ticker");
		iconName = bundle.getString("icon");
		iconSetName = bundle.getString("icon.set");
		iconId = bundle.getInt("icon.id");
		actionType = bundle.getInt("action.type");
		actionUri = bundle.getString("action.uri");
		popupMessage = bundle.getString("popup.message");
		settingsScreen = bundle.getString("settings.screen");
		payload = NotificationPayload.fromChunk(bundle.getBundle("payload"));
		Integer light = bundle.getInt("light.color");
		lights = light != null ? new LightSettings(light) : null;
		sound = bundle.getBoolean("sound");
		vibration = bundle.getLongArray("vibration");
	}

	public static NotifyDefinition parse(StorageHolder holder) {
		return holder != null ? new NotifyDefinition(holder.getBundle()) : null;
	}

	public final long[] getVibration() {
		return vibration;
	}
}
