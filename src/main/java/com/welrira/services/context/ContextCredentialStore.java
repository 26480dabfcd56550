package com.welrira.services.context;

import android.content.Context;

import com.welrira.services.core.CredentialStore;

/**
 * A CredentialStore that keeps its record in files of its own, apart from the plain store's.
 */
public final class ContextCredentialStore extends CredentialStore {

    public ContextCredentialStore(Context context) {
        super(context);
    }

    @Override
    protected final String primaryFileName() {
        return "nx.context.reginfo";
    }

    @Override
    protected final String backupFileName() {
        return "nx.context.reginfo.bak";
    }
}
