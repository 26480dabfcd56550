/*
 * Carries the descriptive attributes of a warning, such as confirmation data, speed limit, text
 * and frequency, and maps them one to one onto twelve TypedBundle keys. The bundle constructor
 * reads every key, and toBundle writes the same keys, so a round trip keeps all fields.
 * createDefault builds a placeholder with zeros and empty strings, which Warning uses when its
 * bundle has no attributes. equals and hashCode use all twelve fields and treat null as a value of
 * its own.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class WarningAttributes implements BundleProvider {

    /**
     * Deprecated but still read, written, compared and hashed, so removing it changes the bundle
     * format and equality.
     */
    @Deprecated
    private final Long lastConfirmed;
    public final String lastNickname;
    /**
     * Set to 100 by the private constructor; read from warning.priority otherwise.
     */
    public final int warningPriority;
    /**
     * Set to 0 by the private constructor; it is not exposed publicly, but it still takes part in
     * equals, hashCode and serialization.
     */
    private final int sources;
    private final String address;
    public final Integer confirmedCount;
    public final Short speedLimit;
    public final String text;
    public final String lastConfirmedText;
    public final String frequency;
    private final Byte lookAtSpeedLimitId;
    private final Byte mirrorSpeedLimitId;

    /**
     * Reached only through createDefault. warningPriority and sources are not parameters and are
     * always fixed to 100 and 0 here.
     */
    private WarningAttributes(Long lastConfirmed, String lastNickname, String address, Integer confirmedCount, Short speedLimit,
            String text, String lastConfirmedText, String frequency, Byte lookAtSpeedLimitId,
            Byte mirrorSpeedLimitId) {
        this.lastConfirmed = lastConfirmed;
        this.lastNickname = lastNickname;
        this.warningPriority = 100;
        this.sources = 0;
        this.address = address;
        this.confirmedCount = confirmedCount;
        this.speedLimit = speedLimit;
        this.text = text;
        this.lastConfirmedText = lastConfirmedText;
        this.frequency = frequency;
        this.lookAtSpeedLimitId = lookAtSpeedLimitId;
        this.mirrorSpeedLimitId = mirrorSpeedLimitId;

    }

    /**
     * Reads all twelve keys. Nullable fields keep whatever the bundle returns for a missing key.
     */
    public WarningAttributes(TypedBundle attributesBundle) {
        this.lastConfirmed = attributesBundle.getLong("last.confirmed");
        this.lastNickname = attributesBundle.getString("last.nickname");
        this.warningPriority = attributesBundle.getInteger("warning.priority");
        this.sources = attributesBundle.getInteger("sources");
        this.address = attributesBundle.getString("address");
        // The key confirmed# holds the confirmation count and must match the key written in
        // toBundle.
        this.confirmedCount = attributesBundle.getInteger("confirmed#");
        this.speedLimit = attributesBundle.getShort("speed.limit");
        this.text = attributesBundle.getString("text");
        this.lastConfirmedText = attributesBundle.getString("last.confirmed.text");
        this.frequency = attributesBundle.getString("frequency");
        this.lookAtSpeedLimitId = attributesBundle.getByte("look.at.speed.limit.id");
        this.mirrorSpeedLimitId = attributesBundle.getByte("mirror.speed.limit.id");
    }

    /**
     * Writes exactly the keys the bundle constructor reads, including the deprecated
     * last.confirmed, so a value read from a bundle serializes back unchanged.
     */
    @Override
    public TypedBundle toBundle() {
        TypedBundle info = new TypedBundle();
        info.put("last.confirmed", lastConfirmed);
        info.put("last.nickname", lastNickname);
        info.put("warning.priority", warningPriority);
        info.put("sources", sources);
        info.put("address", address);
        info.put("confirmed#", confirmedCount);
        info.put("speed.limit", speedLimit);
        info.put("text", text);
        info.put("last.confirmed.text", lastConfirmedText);
        info.put("frequency", frequency);
        info.put("look.at.speed.limit.id", lookAtSpeedLimitId);
        info.put("mirror.speed.limit.id", mirrorSpeedLimitId);
        return info;
    }

    /**
     * Uses the same twelve fields as equals, with null contributing 0, so objects that are equal
     * always hash equally.
     */
    @Override
    public int hashCode() {
        int result = 31 + ((address == null) ? 0 : address.hashCode());
        result = result * 31 + ((lastConfirmed == null) ? 0 : lastConfirmed.hashCode());
        result = result * 31 + ((lastNickname == null) ? 0 : lastNickname.hashCode());
        result = result * 31 + ((confirmedCount == null) ? 0 : confirmedCount.hashCode());
        result = result * 31 + sources;
        result = result * 31 + ((text == null) ? 0 : text.hashCode());
        result = result * 31 + warningPriority;
        result = result * 31 + ((speedLimit == null) ? 0 : speedLimit.hashCode());
        result = result * 31 + ((lastConfirmedText == null) ? 0 : lastConfirmedText.hashCode());
        result = result * 31 + ((frequency == null) ? 0 : frequency.hashCode());
        result = result * 31 + ((lookAtSpeedLimitId != null) ? lookAtSpeedLimitId.hashCode() : 0);
        result = result * 31 + ((mirrorSpeedLimitId != null) ? mirrorSpeedLimitId.hashCode() : 0);
        return result;
    }

    /**
     * Each nullable field is equal when both sides are null or both are non-null and equal. The
     * int fields warningPriority and sources are compared directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WarningAttributes other = (WarningAttributes) obj;
        if (lastConfirmed == null) {
            if (other.lastConfirmed != null) {
                return false;
            }
        } else if (!lastConfirmed.equals(other.lastConfirmed)) {
            return false;
        }
        if (lastNickname == null) {
            if (other.lastNickname != null) {
                return false;
            }
        } else if (!lastNickname.equals(other.lastNickname)) {
            return false;
        }
        if (warningPriority != other.warningPriority) {
            return false;
        }
        if (sources != other.sources) {
            return false;
        }
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (confirmedCount == null) {
            if (other.confirmedCount != null) {
                return false;
            }
        } else if (!confirmedCount.equals(other.confirmedCount)) {
            return false;
        }
        if (text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!text.equals(other.text)) {
            return false;
        }
        if (speedLimit == null) {
            if (other.speedLimit != null) {
                return false;
            }
        } else if (!speedLimit.equals(other.speedLimit)) {
            return false;
        }
        if (lastConfirmedText == null) {
            if (other.lastConfirmedText != null) {
                return false;
            }
        } else if (!lastConfirmedText.equals(other.lastConfirmedText)) {
            return false;
        }
        if (frequency == null) {
            if (other.frequency != null) {
                return false;
            }
        } else if (!frequency.equals(other.frequency)) {
            return false;
        }
        // The null-safe comparison is written as a ternary here, but it follows the same rule as
        // the fields above.
        if (lookAtSpeedLimitId != null ? !lookAtSpeedLimitId.equals(other.lookAtSpeedLimitId) : other.lookAtSpeedLimitId != null) {
            return false;
        }
        if (mirrorSpeedLimitId != null) {
            if (!mirrorSpeedLimitId.equals(other.mirrorSpeedLimitId)) {
                return false;
            }
        } else if (other.mirrorSpeedLimitId != null) {
            return false;
        }
        return true;
    }

    /**
     * Uses empty strings and zero values instead of nulls, so callers reading text, lastNickname
     * or speedLimit from a default get "" or 0 rather than null. Priority comes out as 100 and
     * sources as 0.
     */
    public static WarningAttributes createDefault() {
        return new WarningAttributes(0l, "", "", 0, (short)0, "", "", "", (byte)0, (byte)0);
    }

}
