package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x1000A: map tiles of one level by their codes. The reply is streamed as 0x2000A, one
 * "ts.N" bundle per tile. The simple flag (simplified tiles) is sent as TRUE or left out.
 */
public final class MapTilesRequest extends BaseResponse {

	public static final int TYPE = 0x0001000A;
	public static final String TILES = "tiles";
	public static final String LEVEL = "level";
	public static final String SIMPLE = "simple";

	public MapTilesRequest(int[] tileCodes, byte level, Boolean simple) {
		super(TYPE);
		getData().put(TILES, tileCodes);
		getData().put(LEVEL, level);
		getData().put(SIMPLE, simple);
	}

	public final int[] getTileCodes() {
		return getData().getIntArray(TILES);
	}

	public final byte getLevel() {
		return getData().getByte(LEVEL);
	}

	public final boolean isSimple() {
		return Boolean.TRUE.equals(getData().getBoolean(SIMPLE));
	}
}
