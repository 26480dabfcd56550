/*
 * Builds a map from icon-category keys to pixel sizes once, at construction, and answers every
 * lookup from it. Keys not in the map give 0. Most sizes scale one base value taken from a
 * dimension resource.
 */
package com.welrira.configuration;

import android.content.Context;
import android.content.res.Resources;

import com.welrira.model.storage.SettingsStore;
import com.welrira.resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class IconSizeProvider implements SettingsStore.KeyIndexer {
    private final Map<String, Integer> sizes;

    public IconSizeProvider(Context context) {
        HashMap<String, Integer> sizes = new HashMap<>();

        Resources resources = context.getResources();
        // Integer math truncates. Example: a 50 px dimension gives 50*34/25 = 68; the marker and
        // sound sizes are then 68*5/4 = 85 and the group size 68*3/4 = 51.
        int placeIconSize = resources.getDimensionPixelSize(ResourceIds.dimen.place_icon_size) * 34 / 25;
        int placeDetailsIconSize = resources.getDimensionPixelSize(ResourceIds.dimen.place_details_icon_size);
        sizes.put("icons.plc", placeIconSize);
        sizes.put("icons.pub", placeIconSize);
        sizes.put("icons.mrk", placeIconSize * 5 / 4);
        sizes.put("icons.grp", placeIconSize * 3 / 4);
        sizes.put("icons.lim", resources.getDimensionPixelSize(ResourceIds.dimen.speed_limit_icon_size_big));
        sizes.put("icons.cpn", placeIconSize);
        sizes.put("icons.srv", placeIconSize);
        sizes.put("icons.snd", placeIconSize * 5 / 4);
        sizes.put("icons.pib", placeIconSize);
        // Dividing by 0.625 scales by 1.6, and the cast truncates the float, so 68 gives 108.
        sizes.put("icons.wrn", (int) (placeIconSize / 0.625F));
        sizes.put("icons.not", placeIconSize);
        sizes.put("icons.par", placeDetailsIconSize);


        this.sizes = sizes;
    }

    @Override
    public final int indexOf(String key) {
        final Integer size = sizes.get(key);
        return size != null ? size : 0;
    }
}
