/*
 * Holds one shared vertex shader and a common fragment header, and builds each batch program from
 * them as a static field. compile pairs a fragment with VERTEX. check turns a failed compile into
 * a GdxRuntimeException carrying the compile log. Because the programs are static fields, a
 * failure is thrown during class initialisation and surfaces as an ExceptionInInitializerError at
 * first use.
 */
package app.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The batch shaders of the game. They are compiled when this class is first used, which happens
 * while drawing, so a GL context exists by then.
 */
public final class Shaders {

    /**
     * Passes colour and texture coordinates through unchanged except for alpha. Packed batch
     * colours carry at most 254/255 alpha, and 254/255 × 255/254 gives back a full 1.0.
     */
    static final String VERTEX = ""
            + "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "    v_color.a = v_color.a * (255.0/254.0);\n"
            + "    v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "    gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "}\n";

    /**
     * Every fragment below starts with this header. Grayscale weights red, green and blue by
     * 0.299, 0.587 and 0.114, so pure red becomes 0.299 grey. Highlight maps 0.5 to 0.5·1.4+0.1 =
     * 0.8 and clamps 0.7 to 1.0. Tint with batch alpha 0.5 lands halfway to the flash colour. In
     * light, radius 0.2 gives alpha 0 within 0.16, 0.5 at 0.18 and 1 beyond 0.2. The 0.001 floor
     * keeps the two smoothstep edges apart.
     */
    static final String HEADER = ""
            + "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n";

    /** Grey picture for locked or unavailable things. */
    public static final ShaderProgram grayscale = compile(HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords);\n"
            + "    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(vec3(grey), c.a) * v_color;\n"
            + "}\n");

    /** Brighter picture for the selected item. */
    public static final ShaderProgram highlightShader = compile(HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords) * v_color;\n"
            + "    gl_FragColor = vec4(min(c.rgb * 1.4 + 0.1, 1.0), c.a);\n"
            + "}\n");

    /** Coloured outline around the picture's opaque part, for pressed or glowing frames. */
    public static final ShaderProgram glow = check(new OutlineShader(VERTEX, HEADER
            + "uniform vec2 u_viewportInverse;\n"
            + "uniform float u_offset;\n"
            + "uniform float u_step;\n"
            + "uniform vec3 u_color;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords) * v_color;\n"
            + "    float around = 0.0;\n"
            + "    for (float x = -2.0; x <= 2.0; x += 1.0) {\n"
            + "        for (float y = -2.0; y <= 2.0; y += 1.0) {\n"
            + "            vec2 d = vec2(x, y) * u_viewportInverse * u_offset * 8.0;\n"
            + "            around += texture2D(u_texture, v_texCoords + d).a * u_step;\n"
            + "        }\n"
            + "    }\n"
            + "    float edge = clamp(around, 0.0, 1.0) * (1.0 - c.a);\n"
            + "    gl_FragColor = vec4(mix(c.rgb, u_color, edge), max(c.a, edge * v_color.a));\n"
            + "}\n"));

    /**
     * Dims everything but a round spot. u_light holds the spot centre in 0..1 of the drawn sprite
     * (y from the top) and its radius in parts of the sprite height.
     */
    public static final ShaderProgram light = compile(HEADER
            + "uniform vec3 u_light;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords) * v_color;\n"
            + "    vec2 d = (v_texCoords - u_light.xy) * vec2(16.0 / 9.0, 1.0);\n"
            + "    float r = max(u_light.z, 0.001);\n"
            + "    float a = smoothstep(r * 0.8, r, length(d));\n"
            + "    gl_FragColor = vec4(c.rgb, c.a * a);\n"
            + "}\n");

    /**
     * Flash tint: the batch colour's rgb is the flash colour and its alpha how far the picture
     * turns into it; the picture's own alpha is kept.
     */
    public static final ShaderProgram tint = compile(HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords);\n"
            + "    gl_FragColor = vec4(mix(c.rgb, v_color.rgb, v_color.a), c.a);\n"
            + "}\n");

    /** Flat silhouette: the picture's shape filled with the batch colour. */
    public static final ShaderProgram plain = compile(HEADER
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords);\n"
            + "    gl_FragColor = vec4(v_color.rgb, c.a * v_color.a);\n"
            + "}\n");

    /**
     * No instances; everything here is static.
     */
    private Shaders() {
    }

    /**
     * Every program except glow is built through here with the shared vertex shader.
     */
    static ShaderProgram compile(String fragment) {
        return check(new ShaderProgram(VERTEX, fragment));
    }

    /**
     * Called directly for glow, which is built as an OutlineShader. Glow sums 25 neighbour alphas
     * times u_step, so a u_step of 0.04 gives a transparent pixel surrounded by opaque ones a full
     * edge of 1.
     */
    static ShaderProgram check(ShaderProgram program) {
        if (!program.isCompiled()) {
            throw new GdxRuntimeException("Shader failed: " + program.getLog());
        }
        return program;
    }
}
