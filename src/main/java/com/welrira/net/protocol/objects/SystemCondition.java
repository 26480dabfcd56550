/*
 * Status figures (an online user count, an array of warning counts and a condition code) read from
 * and written to a TypedBundle. equals and hashCode both cover all three fields, comparing the
 * array by contents.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Arrays;

public final class SystemCondition implements BundleProvider {
    public int onlineUsers;
    public int[] warningCounts;
    private int systemCondition;

    public SystemCondition(TypedBundle bundle) {
        // Read only when present; otherwise onlineUsers keeps the int default of 0.
        if(bundle.contains("online.users#")) {
            this.onlineUsers = bundle.getInteger("online.users#");
        }

        this.warningCounts = bundle.getIntArray("warning.counts");
        // Assigned to an int, so "system.condition" must be present or unboxing fails.
        this.systemCondition = bundle.getInteger("system.condition");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        // Alongside the count, a key spelled with a trailing space is written with a fixed 0; the
        // constructor reads only the key without the space.
        bundle.put("online.users#", this.onlineUsers);
        bundle.put("online.users# ", 0);
        bundle.put("warning.counts", this.warningCounts);
        bundle.put("system.condition", this.systemCondition);
        return bundle;
    }

    @Override
    public final int hashCode() {
        // Example: onlineUsers 2, systemCondition 3 and null warningCounts (Arrays.hashCode gives
        // 0) yield 33, then 1026, then 31806.
        int result = 31 + this.onlineUsers;
        result = 31 * result + this.systemCondition;
        return 31 * result + Arrays.hashCode(this.warningCounts);
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null) {
            return false;
        } else if(this.getClass() != o.getClass()) {
            return false;
        } else {
            SystemCondition other = (SystemCondition)o;
            if(this.onlineUsers != other.onlineUsers) {
                return false;
            } else if(this.systemCondition != other.systemCondition) {
                return false;
            } else {
                // Arrays.equals treats two null arrays as equal.
                if(!Arrays.equals(this.warningCounts, other.warningCounts)) {
                    return false;
                }

                return true;
            }
        }
    }
}
