/*
 * One ranking row: a nickname, points and a kms value, read from and written back to a
 * TypedBundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class RankingEntry implements BundleProvider {
    private Long kms;
    public final String nickname;
    public final long points;

    public RankingEntry(TypedBundle bundle) {
        this.nickname = bundle.getString("nickname");
        // points is unboxed and must be present; kms stays boxed, so it may be null.
        this.points = bundle.getLong("points").longValue();
        this.kms = bundle.getLong("kms");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("nickname", this.nickname);
        bundle.put("points", this.points);
        // kms is written as held, including null.
        bundle.put("kms", this.kms);
        return bundle;
    }
}
