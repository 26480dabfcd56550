/*
 * Pairs a byte digest with an optional object id and revision, and stores it in a TypedBundle.
 * fromParts builds a digest from any BundleProvider values by writing their bundles in order
 * through a RouteWriter and keeping the resulting bytes, so the same parts in the same order give
 * equal digests. equals and hashCode compare the bytes by content, and toString prints them as
 * uppercase hex.
 */
package com.welrira.net.protocol.objects;

import com.welrira.io.BytesOutput;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.io.IOException;
import java.util.Arrays;

public final class RevisionDigest implements BundleProvider {

    /**
     * Never null: each constructor routes through the three-argument one, which rejects null.
     */
    public final byte[] sha1;

    public final Long objectId;

    public final Integer revision;

    /**
     * A digest with zero bytes and no id or revision; it prints as "[digest=]".
     */
    public RevisionDigest() {
        this(new byte[0]);
    }

    public RevisionDigest(byte[] sha1) {
        this(null, null, sha1);
    }

    public RevisionDigest(Long objectId, Integer revision, byte[] sha1) {
        if (sha1 == null)
            throw new NullPointerException();

        this.objectId = objectId;
        this.revision = revision;
        this.sha1 = sha1;
    }

    /**
     * Reads "id" and "revision" as boxed values that may be null; a bundle without "sha1" makes
     * the delegated constructor throw.
     */
    public RevisionDigest(TypedBundle tb) {
        this(tb.getLong("id"), tb.getInteger("revision"), tb.getByteArray("sha1"));
    }

    /**
     * id and revision are written only when set, so a digest built from bytes alone stores just
     * "sha1".
     */
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        if (objectId != null)
            bundle.put("id", objectId.longValue());

        if (revision != null)
            bundle.put("revision", revision.intValue());

        bundle.put("sha1", sha1);

        return bundle;
    }

    /**
     * Parts are written in argument order, so swapping two parts changes the bytes; calling with
     * no parts gives the bytes RouteWriter produces for an empty write.
     */
    public static RevisionDigest fromParts(BundleProvider... parts) {
        return new RevisionDigest(serialize(parts));
    }

    /**
     * The writer is flushed and the stream closed before its bytes are read, so buffered output is
     * included. An IOException is rethrown as an unchecked RuntimeException so callers need no
     * throws clause.
     */
    private static byte[] serialize(BundleProvider... parts) {
        try {
            BytesOutput stream = new BytesOutput();
            RouteWriter writer = new RouteWriter(stream);

            for (BundleProvider part : parts)
                writer.write(part.toBundle());

            writer.flush();
            stream.close();
            return stream.bytes;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Masking with 0xFF keeps negative bytes from sign-extending, and single-digit results get a
     * leading zero, so -1 gives "FF" and 10 gives "0A", two characters for every byte.
     */
    private static StringBuffer appendHex(StringBuffer sb, byte[] a) {
        String s;

        for (int i = 0; i < a.length; ++i) {
            s = Integer.toHexString(a[i] & 0xFF).toUpperCase();
            if (s.length() < 2)
                sb.append('0');

            sb.append(s);
        }
        return sb;
    }

    /**
     * Arrays.hashCode uses the digest contents, matching Arrays.equals in equals.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
        result = prime * result + ((revision == null) ? 0 : revision.hashCode());
        result = prime * result + Arrays.hashCode(sha1);
        return result;
    }

    /**
     * Accepts any RevisionDigest, including subclass checks by instanceof; a null obj fails that
     * test and returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof RevisionDigest) {
            RevisionDigest other = (RevisionDigest) obj;
            if (objectId == null) {
                if (other.objectId != null)
                    return false;
            } else if (!objectId.equals(other.objectId))
                return false;

            if (revision == null) {
                if (other.revision != null)
                    return false;
            } else if (!revision.equals(other.revision))
                return false;

            return Arrays.equals(sha1, other.sha1);
        }
        return false;
    }
    
    /**
     * For id 5, no revision and bytes {10, -1} it gives "[id=5, digest=0AFF]".
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        
        if (objectId != null) {
            sb.append("id=");
            sb.append(objectId);
            sb.append(", ");
        }
        
        if (revision != null) {
            sb.append("rev=");
            sb.append(revision);
            sb.append(", ");
        }
        
        sb.append("digest=");
        appendHex(sb, sha1);
        sb.append(']');
        
        return sb.toString();
    }
    
    /**
     * A null holder gives null.
     */
    public static RevisionDigest fromHolder(StorageHolder sh) {
        return sh != null ? new RevisionDigest(sh.getBundle()) : null;
    }
}
