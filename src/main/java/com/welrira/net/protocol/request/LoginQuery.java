package com.welrira.net.protocol.request;

import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.net.protocol.objects.ServiceTerms;

/**
 * Request 0x10001: registers a new account. The reply is a LoginRequest (0x20001) with the new id,
 * password and certificate. Absent values are left out of the bundle.
 */
public final class LoginQuery extends BaseResponse {

	public static final int TYPE = 0x00010001;
	public static final String CLIENT_CONFIG = "client.config";
	public static final String SCOPE = "scope";
	public static final String ACCOUNTS_PERMISSION = "accounts.permission";
	public static final String FORCED = "forced";
	public static final String MODE = "mode";
	public static final String MSISDN = "msisdn";
	public static final String SETTINGS = "settings";
	public static final String TOKEN_SET = "token.set";
	public static final String ST = "st";
	public static final String BUILD_VERSION = "build.version";
	public static final String PACKAGE = "package";
	public static final String BRAND = "brand";
	public static final String LANGUAGE = "lang";
	public static final String MARKETING_CONSENT = "mktg.consent";
	public static final String EMAIL = "email";
	public static final String SERVICE_ID = "service.id";
	public static final String CONNECTION_TYPE = "connection.type";

	public LoginQuery(ClientConfig clientConfig, String scopeId, boolean accountsPermission,
			boolean forced, String mode, String msisdn, BundleProvider settings,
			ServiceTerms serviceTerms, String st, String buildVersion, String packageName,
			String brandName, String language, Boolean marketingExtraConsent, String email,
			String serviceId, ClientConnectionType connectionType) {
		super(TYPE);
		getData().put(CLIENT_CONFIG, clientConfig);
		getData().put(SCOPE, scopeId);
		getData().put(ACCOUNTS_PERMISSION, accountsPermission);
		getData().put(FORCED, forced);
		getData().put(MODE, mode);
		getData().put(MSISDN, msisdn);
		getData().put(SETTINGS, settings);
		getData().put(TOKEN_SET, serviceTerms);
		getData().put(ST, st);
		getData().put(BUILD_VERSION, buildVersion);
		getData().put(PACKAGE, packageName);
		getData().put(BRAND, brandName);
		getData().put(LANGUAGE, language);
		getData().put(MARKETING_CONSENT, marketingExtraConsent);
		getData().put(EMAIL, email);
		getData().put(SERVICE_ID, serviceId);
		getData().put(CONNECTION_TYPE, connectionType != null ? connectionType.name() : null);
	}
}
