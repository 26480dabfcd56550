package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The prompt that a push notification carries to change settings: its title and message (HTML),
 * the texts of its two buttons, and the feature settings that "yes" applies (see
 * SettingChangeActivity). Every text is optional.
 */
public final class NotificationPayload implements BundleProvider {
	public final String title;
	public final String message;
	public final String positiveText;
	public final String negativeText;
	public final FeatureSettings featureSettings;

	/**
	 * These keys must match the ones written in toBundle one for one.
	 */
	private NotificationPayload(TypedBundle bundle) {
		title = bundle.getString("title");
		message = bundle.getString("message");
		positiveText = bundle.getString("positive.text");
		negativeText = bundle.getString("negative.text");
		featureSettings = FeatureSettings.fromStorage(bundle.getBundle("feature.settings"));
	}

	/**
	 * Null for a null chunk.
	 */
	public static NotificationPayload fromChunk(StorageHolder chunk) {
		return chunk != null ? new NotificationPayload(chunk.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("message", message);
		bundle.put("positive.text", positiveText);
		bundle.put("negative.text", negativeText);
		bundle.put("feature.settings", featureSettings);
		return bundle;
	}
}
