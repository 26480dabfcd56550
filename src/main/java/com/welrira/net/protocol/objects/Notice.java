/*
 * A notice with an identifier, title, content and a boolean value, stored under keys of the same
 * names. The four-argument constructor rejects null strings, while the bundle constructor copies
 * whatever the bundle holds without checks.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Notice implements BundleProvider {
    public final String content;
    public final String identifier;
    public final String title;
    public final boolean value;

    public Notice(String identifier, String title, String content, boolean value) {
        if(identifier == null) {
            // Checks run in the order identifier, title, content, so with several nulls the
            // message names the first of these.
            throw new NullPointerException("identifier cannot be null");
        } else if(title == null) {
            throw new NullPointerException("title cannot be null");
        } else if(content == null) {
            throw new NullPointerException("content cannot be null");
        } else {
            this.identifier = identifier;
            this.title = title;
            this.content = content;
            this.value = value;
        }
    }

    public Notice(TypedBundle bundle) {
        this.identifier = bundle.getString("identifier");
        this.title = bundle.getString("title");
        this.content = bundle.getString("content");
        // Assigned to a primitive boolean, so the Boolean from getBoolean is unboxed and must not
        // be null.
        this.value = bundle.getBoolean("value");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("identifier", this.identifier);
        bundle.put("title", this.title);
        bundle.put("content", this.content);
        bundle.put("value", this.value);
        return bundle;
    }
}
