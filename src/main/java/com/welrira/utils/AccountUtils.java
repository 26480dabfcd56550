/*
 * Collects the names of the device's Google accounts through AccountManager and can turn each name
 * into a lowercase hex MD5 digest. getGoogleAccountNameHashes calls getGoogleAccountNames and
 * hashes the names in the same order, so the two arrays line up index by index. Both methods
 * return null when no AccountManager is available.
 */
package com.welrira.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AccountUtils {

    public static String[] getGoogleAccountNames(Context context) {
        List<String> accountNames = new ArrayList<>();
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            for (Account account : accountManager.getAccountsByType("com.google")) {
                final String name = account.name;
                // Blank names are skipped, so the array can be shorter than the number of
                // accounts.
                if (FormatUtils.isNotBlank(name)) {
                    accountNames.add(name);
                }
            }

            return accountNames.toArray(new String[accountNames.size()]);
        } else {
            return null;
        }
    }

    public static String[] getGoogleAccountNameHashes(Context context) {
        final String[] accountNames = getGoogleAccountNames(context);
        final String[] accountNameHashes;
        if (accountNames != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                accountNameHashes = new String[accountNames.length];
                for (int i = 0; i < accountNames.length; ++i) {
                    md.reset();
                    byte[] digest = md.digest(accountNames[i].getBytes());
                    StringBuilder builder = new StringBuilder();
                    for (byte digestByte : digest) {
                        // Masking turns the signed byte into 0..255, so -1 gives "ff" rather than
                        // "ffffffff". A value such as 0x0a gives "a", which is padded to "0a", so
                        // every digest becomes 32 characters.
                        String hex = Integer.toHexString(0xff & digestByte);
                        if (hex.length() == 1)
                            builder.append('0');
                        builder.append(hex);
                    }
                    accountNameHashes[i] = builder.toString();
                }
            } catch (NoSuchAlgorithmException e) {
                AccountUtils.class.getSimpleName();
                return null;
            }
        } else {
            return null;
        }
        return accountNameHashes;
    }
}
