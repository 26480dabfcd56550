/*
 * Device and user attributes serialized to a TypedBundle, with the Wp8Attributes fields written as
 * their own bundle under "wp8.attrs". Each field except version is written only when non-null, so
 * an absent value leaves no key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Wp7Attributes implements BundleProvider {
    private String idDev;
    private String idUser;
    private String idUserFull;
    private Boolean trial;
    private String version;
    private Wp8Attributes wp8Attributes;

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        if(this.idDev != null) {
            bundle.put("id.dev", this.idDev);
        }

        if(this.idUser != null) {
            bundle.put("id.user", this.idUser);
        }

        if(this.idUserFull != null) {
            bundle.put("id.user.full", this.idUserFull);
        }

        if(this.trial != null) {
            // Unboxed only after the null check, so only a present flag is stored.
            bundle.put("trial", this.trial.booleanValue());
        }

        // version is the one field written even when null.
        bundle.put("version", this.version);
        if(this.wp8Attributes != null) {
            // Reads the package-private Wp8Attributes fields directly and adds each only when
            // non-null; an object with both fields null still yields an empty "wp8.attrs" bundle.
            Wp8Attributes wp8 = this.wp8Attributes;
            TypedBundle wp8Bundle = new TypedBundle();
            if(wp8.idDev2 != null) {
                wp8Bundle.put("id.dev.2", wp8.idDev2);
            }

            if(wp8.idUser2 != null) {
                wp8Bundle.put("id.user.2", wp8.idUser2);
            }

            bundle.put("wp8.attrs", wp8Bundle);
        }

        return bundle;
    }

    @Override
    public final String toString() {
        // The nested attributes appear through their own toString, or as "null".
        return "WP7Attributes [idDev=" + this.idDev + ", idUser=" + this.idUser + ", idUserFull=" + this.idUserFull + ", trial=" + this.trial + ", version=" + this.version + ", wp8Attributes=" + this.wp8Attributes + "]";
    }
}
