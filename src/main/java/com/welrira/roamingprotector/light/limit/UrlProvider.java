package com.welrira.roamingprotector.light.limit;

/**
 * Gives the URL that the data limits are fetched from.
 */
public interface UrlProvider {

	String url();
}
