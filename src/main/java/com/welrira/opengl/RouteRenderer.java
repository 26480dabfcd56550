package com.welrira.opengl;

/**
 * The route line program. Vertices come from RouteVertexFormat: the centre-line position and the
 * sideways offset of each strip corner (in tile units), the length along the line, the width to
 * length ratio, the texture coordinate and the route progress. The line is textured with the
 * route texture, tinted with the route colour and faded by its alpha; dashed lines stretch the
 * texture along the line.
 */
public final class RouteRenderer extends Program {

    /**
     * How one route's line is drawn this frame.
     */
    public static final class Style {
        /** Dashed (the way to the start) rather than solid. */
        public boolean highlighted;
        public float alpha = 1.0f;
        public float[] color = {0.0f, 0.0f, 1.0f};
        /** Scale of the strip width baked into the mesh offsets. */
        public float width = 1.0f;
    }

    static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
            + "uniform mat4 uProjection;\n"
            + "uniform vec2 uOffset;\n"
            + "uniform float uWidth;\n"
            + "uniform float uDashScale;\n"
            + "uniform float uDashOffset;\n"
            + "attribute vec2 aPosition;\n"
            + "attribute vec2 aOffset;\n"
            + "attribute float aLength;\n"
            + "attribute float aWidthToLength;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "attribute vec2 aRouteProgress;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  vec2 position = aPosition + uOffset + aOffset * uWidth;\n"
            + "  gl_Position = uProjection * uMatrix * vec4(position, 0.0, 1.0);\n"
            + "  float along = aTextureCoord.y + aLength * aWidthToLength;\n"
            + "  vTextureCoord = vec2(aTextureCoord.x, along / uDashScale + uDashOffset);\n"
            + "}\n";

    static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform vec3 uColor;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  vec4 texel = texture2D(uTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(uColor * texel.rgb, texel.a * uAlpha);\n"
            + "}\n";

    public final int matrixHandle;
    public final int projectionHandle;
    public final int offsetHandle;
    public final int widthHandle;
    public final int dashScaleHandle;
    public final int dashOffsetHandle;
    public final int colorHandle;
    public final int alphaHandle;

    public RouteRenderer() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.matrixHandle = uniform("uMatrix");
        this.projectionHandle = uniform("uProjection");
        this.offsetHandle = uniform("uOffset");
        this.widthHandle = uniform("uWidth");
        this.dashScaleHandle = uniform("uDashScale");
        this.dashOffsetHandle = uniform("uDashOffset");
        this.colorHandle = uniform("uColor");
        this.alphaHandle = uniform("uAlpha");
    }
}
