/*
 * Two package-private id strings that Wp7Attributes reads directly when it builds its nested
 * "wp8.attrs" bundle.
 */
package com.welrira.net.protocol.objects;

public final class Wp8Attributes {
    String idDev2;
    String idUser2;

    @Override
    public final String toString() {
        return "WP8Attributes [idDev2=" + this.idDev2 + ", idUser2=" + this.idUser2 + "]";
    }
}
