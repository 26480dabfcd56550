package com.welrira.datamodel.aggregate.tiles;

import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.LandmarkItem;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.datamodel.maps.compact.ColorResolver;
import com.welrira.datamodel.maps.compact.ColorScheme;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.datamodel.maps.compact.ZoomLevel;
import com.welrira.model.Saveable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the features of one stored tile into TileData. The tile is checked out of the store
 * here; the caller releases it.
 */
public final class TileDataBuilder implements ItemVisitor {
	private final MapDataCache cache;
	private final ColorResolver colors;
	private final Saveable categories;
	private final List<AreaItem> areas = new ArrayList<AreaItem>();
	private final List<Integer> areaColors = new ArrayList<Integer>();
	private final List<LineItem> lines = new ArrayList<LineItem>();
	private final List<ZoomLevel> levelsAlong = new ArrayList<ZoomLevel>();
	private final List<ZoomLevel> levelsAgainst = new ArrayList<ZoomLevel>();
	private final List<FeatureSource> objects = new ArrayList<FeatureSource>();

	private TileDataBuilder(MapDataCache cache, ColorResolver colors, Saveable categories) {
		this.cache = cache;
		this.colors = colors;
		this.categories = categories;
	}

	public static TileData build(TileIndexView tiles, long version, MapDataCache cache, ColorResolver colors,
								 TileIdentifier tile, Saveable categories) {
		tiles.store.checkout(tile);
		TileDataBuilder builder = new TileDataBuilder(cache, colors, categories);
		tiles.fullView().visitKey(tile.code, builder);

		int[] styles = new int[builder.areaColors.size()];
		for (int i = 0; i < styles.length; i++) {
			styles[i] = builder.areaColors.get(i);
		}
		return new TileData(version, tile, builder.areas, styles, builder.lines,
				builder.levelsAlong.toArray(new ZoomLevel[0]), builder.levelsAgainst.toArray(new ZoomLevel[0]),
				builder.objects);
	}

	@Override
	public final void onPosition(FeatureSource feature) {
		// Landmarks only of the categories shown; everything else (warnings) always.
		if (feature instanceof LandmarkItem && !categories.isEnabled(((LandmarkItem) feature).getType())) {
			return;
		}
		objects.add(feature);
	}

	@Override
	public final void onMapItem(MapItem item) {
		if (item instanceof LineItem) {
			LineItem line = (LineItem) item;
			lines.add(line);
			levelsAlong.add(levelOf(line.getDynamicFirst()));
			levelsAgainst.add(levelOf(line.getDynamicSecond()));
		}
	}

	@Override
	public final void onAreaItem(AreaItem item) {
		ColorScheme scheme = cache.getNodeById(item.getCategory());
		areas.add(item);
		areaColors.add(colors.colorFor(scheme));
	}

	private ZoomLevel levelOf(int id) {
		return id < 0 ? null : cache.levelAt(id);
	}
}
