/*
 * Describes how to draw one sprite: region, visibility, offset, scale, rotation, RGBA tint, flips,
 * blending and shader, plus sheet layout (columns, rows, frame range, play mode) and ordering by
 * render layer and priority.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class SpriteConfig implements ChapterListener {
    /**
     * Render groups a sprite can be placed in; reset puts sprites in ACTORS_1, while new instances
     * start in DEFAULT.
     */
    public enum RenderLayer {
        DEFAULT,
        BACKGROUND,
        ACTORS_1,
        ACTORS_2,
        ACTORS_3,
        DECORATOR,
        PARTICLES;
    }
    public String name;
    public TextureRegion region = new TextureRegion();
    public boolean visible;
    public float offsetX;
    public float offsetY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
    public boolean dirty;
    public float red = 1;
    public float green = 1;
    public float blue = 1;
    /**
     * alpha with ranges [0, 1]
     */
    public float alpha = 1;
    public int columns = 1;
    public int rows = 1;
    public float tolerance = 0.05f;
    public int frameCount;
    public Animation.PlayMode playMode;
    public int startFrame = -1;
    public int endFrame = -1;
    public int priority = 34;
    public RenderLayer layer = RenderLayer.DEFAULT;

    public boolean flipX;

    public boolean flipY;

    public boolean premultiplied;
    public int blendSrc;

    public ShaderProgram shader;

    public SpriteConfig() {

    }

    /**
     * Copies the four components instead of keeping the Color, so later changes to that Color do
     * not affect this sprite.
     */
    public void setColor(Color color) {
        this.red = color.r;
        this.green = color.g;
        this.blue = color.b;
        this.alpha = color.a;
    }

    @Override
    public void reset() {
        // Restores transform, tint, flips, frame range and ordering, and hides the sprite; name,
        // region, tolerance, frameCount and blendSrc keep their values.
        columns = rows = 1 ;
        green = red = alpha = blue = 1;
        startFrame = endFrame =  -1;
        scaleY = scaleX =  1.0f;
        this.offsetX = 0;
        offsetY = 0;
        rotation = 0;
        premultiplied = false;
        dirty = false;
        // Flip
        flipY = flipX = false;
        playMode = null;
        visible =  false;
        shader = null;
        layer =  RenderLayer.ACTORS_1;
        priority =  34;
    }

    @Override
    public String toString() {
        // Appends the name to the default class-and-hash string.
        return super.toString()+ " name="+name;
    }
}
