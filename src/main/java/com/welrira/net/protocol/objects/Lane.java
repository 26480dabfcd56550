/*
 * Describes one lane as two byte values plus optional allow and prefer codes, a disabled flag and
 * a text, and moves them to and from a TypedBundle. Optional values are kept as boxed types so an
 * absent key stays distinct from a zero or false value; toBundle writes them only when present,
 * and getAllow and isDisabled turn absence into 0 and false for callers.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Lane implements BundleProvider {

    public final byte left;

    public final byte right;

    /**
     * Null when the bundle had no "allow" entry; read it through getAllow to get 0 instead.
     */
    private final Short allow;

    public final Short prefer;

    private final Boolean disabled;

    private final String text;

    /**
     * Reads left and right as primitive bytes, and reads the other four values without checks so
     * that missing entries stay null.
     */
    public Lane(TypedBundle bundle) {
        this.left = bundle.getByte("left");
        this.right = bundle.getByte("right");
        this.allow = bundle.getShort("allow");
        this.prefer = bundle.getShort("prefer");
        this.disabled = bundle.getBoolean("disabled");
        this.text = bundle.getString("text");
    }

    /**
     * Skips allow, prefer and disabled when they are null, so a lane read from a bundle without
     * them writes a bundle without them again.
     */
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();

        bundle.put("left", left);
        bundle.put("right", right);

        if (allow != null)
            bundle.put("allow", allow.shortValue());

        if (prefer != null)
            bundle.put("prefer", prefer.shortValue());

        if (disabled != null)
            bundle.put("disabled", disabled.booleanValue());

        bundle.put("text", text);

        return bundle;
    }

    public final short getAllow() {
        return allow == null ? 0 : allow;
    }

    public final boolean isDisabled(){
        return disabled != null && disabled;
    }

    /**
     * Builds a short form; for example left 1, right 2, no allow, no prefer, not disabled, no text
     * gives "Lane [|1 2|, a=0]", while a disabled lane with text "x" ends in ", [X], <x>]".
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Lane [|");
        sb.append(left);
        sb.append(' ');
        sb.append(right);
        sb.append("|, a=");
        sb.append(getAllow());
        
        if (prefer != null) {
            sb.append(", p=");
            sb.append(prefer);
        }
        
        if (isDisabled())
            sb.append(", [X]");
        
        if (text != null) {
            sb.append(", <");
            sb.append(text);
            sb.append('>');
        }
        
        sb.append(']');
        
        return sb.toString();
    }

}
