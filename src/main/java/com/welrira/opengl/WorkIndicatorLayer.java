package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welrira.services.WorkIndicator;

import java.util.EnumMap;
import java.util.Map;

/**
 * The work indicator and the horizon of a tilted map: one sprite per work type (the level of the
 * download indicator drawable with that ordinal), faded in while there is work and shown at a
 * screen point, and the fog and cloud strips drawn along the horizon, darker at night.
 */
final class WorkIndicatorLayer {

	/**
	 * Where a sprite is drawn on the screen: its centre (x in units of the screen height from the
	 * centre, y in clip units), its size, how far its repeating texture has turned (in texture
	 * widths) and its alpha, with the camera of the frame.
	 */
	static final class Transform {
		float alpha = 1.0f;
		private float x;
		private float y;
		private float width = 1.0f;
		private float height = 1.0f;
		private float rotation;
		private Camera camera;

		void update(Camera camera) {
			this.camera = camera;
		}

		void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
		}

		void setSize(float width, float height) {
			this.width = width;
			this.height = height;
		}

		void setRotation(float rotation) {
			this.rotation = rotation;
		}
	}

	/**
	 * The sprite program with the quad the sprites are drawn on.
	 */
	static final class SpriteShader {
		private final LabelShader program = new LabelShader(true);
		final DrawableBuffer quad = new UnitQuad(program);

		/**
		 * Puts the program in use with the transform.
		 */
		void setTransform(Transform transform) {
			program.use();
			program.reset();
			program.setCamera(transform.camera);
			program.setTransform(transform.x, transform.y, transform.width, transform.height);
			program.setAlpha(transform.alpha);
			program.setScroll(transform.rotation);
		}
	}

	/**
	 * A textured strip drawn on the quad of the shader it was made for.
	 */
	static final class Layer {
		private final MarkerSet sprite;
		private SpriteShader shader;

		Layer(MarkerSet sprite) {
			this.sprite = sprite;
		}

		Layer init(SpriteShader shader) {
			this.shader = shader;
			return this;
		}

		void draw() {
			sprite.texture.bind();
			shader.quad.bind();
			sprite.draw();
			shader.quad.unbind();
			sprite.texture.unbind();
		}

		void release() {
			sprite.release();
		}
	}

	/**
	 * The horizon fog of the day and the night theme: a strip, as wide as the screen's aspect
	 * ratio makes it, that runs from clear at its top to white by day and black at night at its
	 * bottom.
	 */
	static final class Pair {
		final Layer day;
		final Layer night;

		Pair(float aspectRatio) {
			this.day = new Layer(MarkerSet.fromBitmap(gradient(Color.WHITE, aspectRatio)));
			this.night = new Layer(MarkerSet.fromBitmap(gradient(Color.BLACK, aspectRatio)));
		}

		private static Bitmap gradient(int color, float aspectRatio) {
			int height = 64;
			int width = Math.max(1, Math.round(height * aspectRatio));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < height; y++) {
				int alpha = 255 * y / (height - 1);
				for (int x = 0; x < width; x++) {
					bitmap.setPixel(x, y, Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
				}
			}
			return bitmap;
		}
	}

	final Map<WorkIndicator.WorkType, MarkerSet> indicatorSprites = new EnumMap<>(WorkIndicator.WorkType.class);
	final Transform spriteTransform = new Transform();
	final Transform cloudTransform = new Transform();
	final SpriteShader spriteShader = new SpriteShader();
	final SpriteShader cloudShader = new SpriteShader();
	final ViewState fogBlend = new ViewState();
	final ViewState indicatorBlend = new ViewState();
	final Layer dayClouds;
	final Layer nightClouds;
	final AnimatedValue fade = new AnimatedValue() {
	};
	Pair fogLayers;
	PointF center;
	boolean working;
	boolean loading;
	WorkIndicator.WorkType workType = WorkIndicator.WorkType.NONE;
	WorkIndicator.WorkType loadingType = WorkIndicator.WorkType.NONE;

	/**
	 * Needs a current GL context.
	 */
	WorkIndicatorLayer(Drawable levels, Texture clouds) {
		int width = Math.max(1, levels.getIntrinsicWidth());
		int height = Math.max(1, levels.getIntrinsicHeight());
		for (WorkIndicator.WorkType type : WorkIndicator.WorkType.values()) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			levels.setLevel(type.ordinal());
			levels.setBounds(0, 0, width, height);
			levels.draw(new Canvas(bitmap));
			indicatorSprites.put(type, MarkerSet.fromBitmap(bitmap));
		}
		this.dayClouds = new Layer(new MarkerSet(clouds).build()).init(cloudShader);
		// The same clouds, in the grey blue of the night sky.
		this.nightClouds = new Layer(new MarkerSet(clouds).tint(0xFF404858).build()).init(cloudShader);
	}
}
