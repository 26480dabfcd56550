/*
 * One voice entry: id, name, description, locale, an optional icon id, a free flag and an optional
 * ServicePackage, read from a TypedBundle and written back under the same keys. fromStorage
 * unwraps a StorageHolder and returns null for null.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class VoiceInfo implements BundleProvider {
    public final String description;
    public final boolean free;
    public final Integer iconId;
    public final String id;
    public final String locale;
    public final String name;
    public final ServicePackage servicePackage;

    public VoiceInfo(TypedBundle bundle) {
        this.id = bundle.getString("id");
        this.name = bundle.getString("name");
        this.description = bundle.getString("description");
        this.locale = bundle.getString("locale");
        // iconId stays boxed so a missing icon can be null; free is a primitive, so its Boolean is
        // unboxed and must be present.
        this.iconId = bundle.getInteger("icon.id");
        this.free = bundle.getBoolean("free");
        // The package is built only when its nested bundle exists; otherwise the field stays null.
        TypedBundle packageBundle = bundle.getBundle("service.package");
        this.servicePackage = packageBundle != null?new ServicePackage(packageBundle):null;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("id", this.id);
        bundle.put("name", this.name);
        bundle.put("description", this.description);
        bundle.put("locale", this.locale);
        // A null icon id writes no key, which matches the boxed read in the constructor.
        if(this.iconId != null) {
            bundle.put("icon.id", this.iconId.intValue());
        }

        bundle.put("free", this.free);
        // The package is put as held, including null.
        bundle.put("service.package", this.servicePackage);
        return bundle;
    }

    public static VoiceInfo fromStorage(StorageHolder holder) {
        return holder != null?new VoiceInfo(holder.getBundle()):null;
    }
}
