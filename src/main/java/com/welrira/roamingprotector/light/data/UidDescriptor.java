package com.welrira.roamingprotector.light.data;

/**
 * The package and uid that a traffic record belongs to.
 */
public final class UidDescriptor {

    public final String packageName;
    public final int uid;

    public UidDescriptor(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return this.packageName + " (" + this.uid + ")";
    }
}
