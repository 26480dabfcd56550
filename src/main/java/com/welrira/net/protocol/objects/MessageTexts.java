/*
 * Three message strings kept under "html.msg", "notify.msg" and "vague.msg". The only way to build
 * one is fromStorage, which takes a TypedBundle directly, not a StorageHolder, and returns null
 * for a null bundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public class MessageTexts implements BundleProvider {
    public final String htmlMessage;
    public final String notifyMessage;
    public final String vagueMessage;

    private MessageTexts(TypedBundle bundle) {
        // Strings are stored as read, with no checks, and written back unchanged by toBundle.
        this.htmlMessage = bundle.getString("html.msg");
        this.notifyMessage = bundle.getString("notify.msg");
        this.vagueMessage = bundle.getString("vague.msg");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("html.msg", this.htmlMessage);
        bundle.put("notify.msg", this.notifyMessage);
        bundle.put("vague.msg", this.vagueMessage);
        return bundle;
    }

    public static MessageTexts fromStorage(TypedBundle bundle) {
        return bundle == null?null:new MessageTexts(bundle);
    }
}
