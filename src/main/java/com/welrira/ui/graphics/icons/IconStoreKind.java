/*
 * Lists the icon resource kinds, each with the shared-values code its sprite sheet loads from and
 * a scale factor that defaults to 1.0. fromCode returns the first kind in declaration order whose
 * code matches, so "icons.lim" yields SPEED_LIMIT; unknown codes give null.
 */
package com.welrira.ui.graphics.icons;

public enum IconStoreKind implements com.welrira.net.protocol.types.ProtocolEnum {
    PLACE_CATEGORY("icons.plc"),
    PUBLIC_TRANSPORT("icons.pub"),
    RESULT_MARKER("icons.mrk"),
    RESULT_GROUP("icons.grp"),
    SPEED_LIMIT("icons.lim"),
    SPEED_LIMIT_SCALED("icons.lim", 0.17f),
    COUPON("icons.cpn"),
    SERVICE("icons.srv"),
    DECORATION("icons.dec"),
    VOICE("icons.snd"),
    PLACE_INFO_BUTTON("icons.pib"),
    WARNING("icons.wrn"),
    NOTIFICATIONS("icons.not"),
    PARKING_TYPE("icons.par");

    public final String code;
    public final float scale;

    private IconStoreKind(String code, float scale) {
        this.code = code;
        this.scale = scale;
    }

    public static IconStoreKind fromCode(String code) {

        for (IconStoreKind iconStoreKind : values()) {

            if (iconStoreKind.code.equals(code))
                return iconStoreKind;
        }

        return null;
    }

    private IconStoreKind(String code) {
        this(code, 1.0f);
    }

    /**
     * This is an exact comparison with 1, so among the listed kinds only SPEED_LIMIT_SCALED counts
     * as scaled.
     */
    public final boolean isScaled() {
        return scale != 1;
    }
}
