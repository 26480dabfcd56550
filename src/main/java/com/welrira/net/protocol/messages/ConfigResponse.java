/*
 * Read-only view over a configuration response. Each getter looks up one fixed key in the data
 * bundle that BaseResponse provides through getData(), and wraps nested bundles in protocol object
 * types. No state is kept apart from the key constants, so the getters can be called in any order
 * and any number of times, and every call reads the bundle again. Boxed return types such as
 * Boolean and Integer pass on whatever the bundle returns, with no default filled in.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FeatureCustomization;
import com.welrira.net.protocol.objects.NaviMessageList;
import com.welrira.net.protocol.objects.UpdateInfo;

public final class ConfigResponse extends BaseResponse {

	/**
	 * Keys under which the payload stores each field; any change here must match the format of the
	 * data that is parsed.
	 */
	private static final String LOGIN = "login";
	private static final String CERTIFICATE = "cert";
	private static final String SERVERS = "servers";
	private static final String TIME = "time";
	private static final String XCG_URL = "xcg.url";
	private static final String EMAIL = "email";
	private static final String MARKETING_CONSENT = "mktg.consent";
	private static final String UPDATE = "update";
	private static final String VARIANT = "variant";
	private static final String GCM_REGISTRATIONS = "gcm.reg";
	private static final String GCM_UNREGISTER = "gcm.unreg";
	private static final String INDIVIDUAL_CT_AGREEMENT = "individual.ct.agreement";
	private static final String VALID_EMAIL = "valid.email";
	private static final String NAVI_MESSSAGE_LIST = "navi.message.list";
	private static final String LAST_LOG_LINES = "last.log.lines";
	private static final String FEATURE_CUSTOMIZATION = "feature.customization";
	
	public ConfigResponse() {

		super(0x00020003);
	}

	public final String getLogin() {

		return getData().getString(LOGIN);
	}

	public final String getCertificate() {

		return getData().getString(CERTIFICATE);
	}

	public final String[] getServers() {

		return getData().getStringArray(SERVERS);
	}

	public final long getServerTime() {

		// The value is unboxed into a primitive long, so this getter expects the time key to be
		// present.
		return getData().getLong(TIME);
	}
	
	public final String getXcgUrl() {
		
		return getData().getString(XCG_URL);
	}
	
	public final String getEmail() {

		return getData().getString(EMAIL);
	}
	
	public final Boolean getMarketingConsent() {
		
		return getData().getBoolean(MARKETING_CONSENT);
	}
	
	public final UpdateInfo getUpdate() {
		
		// The nested entry comes back as a holder, and its bundle is unwrapped before UpdateInfo
		// is built. A missing entry gives null rather than an empty object.
		StorageHolder h = getData().getBundle(UPDATE);
		if(h != null) {
			
			return new UpdateInfo(h.getBundle());
		}
		else {
			
			return null;
		}
	}
	
	public final String getVariant() {

		return getData().getString(VARIANT);
	}

	public final String[] getGcmRegistrations() {

		return getData().getStringArray(GCM_REGISTRATIONS);
	}

	public final boolean isGcmUnregistered() {

		// Presence is checked first so that an absent flag reads as false; for example, a response
		// without gcm.unreg gives false.
		return getData().contains(GCM_UNREGISTER) ? getData().getBoolean(GCM_UNREGISTER) : false;
	}
	
	public final Boolean getIndividualCtAgreement() {
		
		return getData().getBoolean(INDIVIDUAL_CT_AGREEMENT);
	}
	
	public final Boolean getValidEmail() {
		
		return getData().getBoolean(VALID_EMAIL);
	}
	
	public final NaviMessageList getNaviMessages() {
		
		// The nested bundle is handed to NaviMessageList.fromHolder even when it is null, so that
		// factory decides what an absent list becomes.
		return NaviMessageList.fromHolder(getData().getBundle(NAVI_MESSSAGE_LIST));
	}
	
	public final Integer getLastLogLines() {
		
		// The boxed Integer is returned exactly as the bundle gives it, with no default for a
		// missing key.
		return getData().getInt(LAST_LOG_LINES);
	}
	
	public final FeatureCustomization getFeatureCustomization() {
		
		// Uses the same holder-unwrapping pattern as getUpdate, so the result is null when the
		// feature.customization entry is absent.
		StorageHolder h = getData().getBundle(FEATURE_CUSTOMIZATION);
		if(h != null) {
			
			return new FeatureCustomization(h.getBundle());
		}
		else {
			
			return null;
		}
	}
}
