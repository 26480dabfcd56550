/*
 * Reads three configuration lists from the data of command 131117; every getter goes through
 * fetchConfig and differs only in the key.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.objects.IdentifierList;

public class ConfigRequest extends com.welrira.net.protocol.BaseResponse {

    public ConfigRequest() {
        super(131117);
    }

    /**
     * Shared lookup that fetches the named bundle and converts it with IdentifierList.fromHolder.
     */
    private IdentifierList fetchConfig(String key) {

        return IdentifierList.fromHolder(this.getData().getBundle(key));
    }

    public final IdentifierList getStatsConfig() {
        return this.fetchConfig("stats.config");
    }

    public final IdentifierList getRankingConfig() {
        return this.fetchConfig("ranking.config");
    }

    public final IdentifierList getFacebookRankingConfig() {
        return this.fetchConfig("facebook.ranking.config");
    }
}
