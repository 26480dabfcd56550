/*
 * Describes one warning type, such as its id, name, voice, report mapping, icon and category. The
 * type is read from a TypedBundle, and toBundle writes only the optional fields that are non-null.
 * Because of that, keys missing from the source stay missing after a round trip. toString builds a
 * readable summary that lists the same optional fields only when they are present.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class WarningType implements BundleProvider {

    public final int typeId;
    public final String name;
    private final Integer staticId;
    public final String voiceId;
    public final Integer reportAs, menuIconId;
    private final String shortName;
    public final Short category;
    private final Boolean speedLimitSound;
    public final String alertQuestion;

    /**
     * Reads ten keys. Optional ones stay null when the bundle returns null for a missing key.
     */
    public WarningType(TypedBundle bundle) {
        this.typeId = bundle.getInteger("type.id");
        this.name = bundle.getString("name");
        this.staticId = bundle.getInteger("static.id");
        this.voiceId = bundle.getString("voice.id");
        this.reportAs = bundle.getInteger("report.as");
        this.menuIconId = bundle.getInteger("menuicon.id");
        this.shortName = bundle.getString("short.name");
        this.category = bundle.getShort("category");
        this.speedLimitSound = bundle.getBoolean("speed.limit.sound");
        this.alertQuestion = bundle.getString("alert.question");
    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("type.id", typeId);
        bundle.put("name", name);
        // Optional keys are written only when set, so a missing key on input stays missing on
        // output. type.id, name and voice.id are always written.
        if (staticId != null)
            bundle.put("static.id", staticId.intValue());
        bundle.put("voice.id", voiceId);
        if (reportAs != null)
            bundle.put("report.as", reportAs.intValue());
        if (menuIconId != null)
            bundle.put("menuicon.id", menuIconId.intValue());
        if (shortName != null)
            bundle.put("short.name", shortName);
        if (category != null)
            bundle.put("category", category);
        if (speedLimitSound != null)
            bundle.put("speed.limit.sound", speedLimitSound);
        if (alertQuestion != null)
            bundle.put("alert.question", alertQuestion);
        return bundle;
    }

    /**
     * name must be non-null, because StringBuffer(String) throws NullPointerException on null.
     * Example: a type named X with id 3 and voice v1 prints as X [id=3, voice=v1].
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(name);
        buf.append(" [id=");
        buf.append(typeId);
        if (staticId != null) {
            buf.append(", statId=");
            buf.append(staticId);
        }
        if (voiceId != null) {
            buf.append(", voice=");
            buf.append(voiceId);
        }
        if (reportAs != null) {
            buf.append(", rptAs=");
            buf.append(reportAs);
        }
        if (menuIconId != null) {
            buf.append(", menuIcon=");
            buf.append(menuIconId);
        }
        if (shortName != null) {
            buf.append(", shortName=");
            buf.append(shortName);
        }
        if (category != null) {
            buf.append(", category=");
            buf.append(category);
        }
        if (speedLimitSound != null) {
            buf.append(", speedLimitSound=");
            buf.append(speedLimitSound);
        }
        if (alertQuestion != null) {
            buf.append(", alertQuestion=");
            buf.append(alertQuestion);
        }
        buf.append(']');
        return buf.toString();
    }

}
