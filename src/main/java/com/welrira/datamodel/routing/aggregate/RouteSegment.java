package com.welrira.datamodel.routing.aggregate;

/**
 * One straight piece of a route line that its strip vertices share: the centre-line position in
 * tile units, the length along the route where it starts, the ratio of the strip width to its
 * length, and the texture coordinate at its start.
 */
public final class RouteSegment {
	private final float positionX;
	private final float positionY;
	private final float length;
	private final float widthToLength;
	private final float textureU;
	private final float textureV;

	public RouteSegment(float positionX, float positionY, float length, float widthToLength, float textureU, float textureV) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.length = length;
		this.widthToLength = widthToLength;
		this.textureU = textureU;
		this.textureV = textureV;
	}

	public final float getPositionX() {
		return positionX;
	}

	public final float getPositionY() {
		return positionY;
	}

	public final float getLength() {
		return length;
	}

	public final float getWidthToLength() {
		return widthToLength;
	}

	public final float getTextureU() {
		return textureU;
	}

	public final float getTextureV() {
		return textureV;
	}
}
