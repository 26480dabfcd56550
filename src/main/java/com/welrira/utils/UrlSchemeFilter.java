/*
 * Sorts server addresses by scheme prefix and returns those the client may use, optionally only
 * https ones.
 */
package com.welrira.utils;

import com.welrira.exceptions.NoHostException;
import com.welrira.services.core.AbstractRequestHandler;
import com.welrira.services.core.logs.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class UrlSchemeFilter {

    private static final String TAG = "ao";

    /**
     * Copies element by element into a new array of the same length; the strings themselves are
     * shared, not copied.
     */
    public static String[] cloneArray (String[] addressList) {
        String[] result = new String[addressList.length];
        int index = 0;
        for (String item : addressList)
            result[index++] = item;
        if (index == result.length)
            return result;
        String[] truncated = new String[index];
        System.arraycopy(result, 0, truncated, 0, index);
        return truncated;
    }

    public static String[] filterUrls(String[] addressList, boolean onlySecuredUrls, EventLogger eventLogger) {
        List<String> addresses = new ArrayList<String>();
        List<String> insecure = new ArrayList<String>();
        List<String> secure = new ArrayList<String>();

        for(String address : addressList) {
            if (!onlySecuredUrls && hasPrefixAndBody(address, "socket://")) {
                addresses.add(address);
            } else if (!onlySecuredUrls && (hasPrefixAndBody(address, "http://") || hasPrefixAndBody(address, "https://"))) {
                insecure.add(address);
            } else if (hasPrefixAndBody(address, "https://")) {
                secure.add(address);
            }
        }

        if (onlySecuredUrls) {
            if (eventLogger != null && secure.isEmpty()) {
                eventLogger.logSystem(AbstractRequestHandler.class.getSimpleName(), "Client handling only https schema received only non https urls!");
                eventLogger.reportCrash(new NoHostException());
            }

            return secure.toArray(new String[secure.size()]);
        } else {
            addresses.addAll(insecure);
            return addresses.toArray(new String[addresses.size()]);
        }
    }

    private static boolean hasPrefixAndBody(String url, String prefix) {
        return url.startsWith(prefix) && url.length() > prefix.length();
    }

}
