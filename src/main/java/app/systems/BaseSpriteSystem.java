/*
 * Base for sprite-drawing actions. It keeps its own list of entities, re-sorts it with
 * DepthComparator on each add, and draws it in that order inside one SpriteBatch begin and end
 * pair. The camera and batch come from a CameraProvider message, which must arrive before begin
 * runs with a non-empty list. Subclasses set up each new entity in prepareEntity.
 */
package app.systems;

import app.component.Size;
import app.component.SpriteConfig;

import ecs.Family;
import ecs.Entity;
import ecs.Action;
import app.collections.EntityBag;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.StateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseSpriteSystem extends Action implements StateListener {

    Camera camera;
    SpriteBatch batch;
    ShaderProgram defaultShader;
    ShaderProgram currentShader;
    /**
     * True while the batch uses additive blending, so setBlendFunction runs only when the mode
     * changes.
     */
    boolean blendEnabled;

    /**
     * Scratch region for each draw, so flipping never touches the sprite's own region.
     */
    TextureRegion region = new TextureRegion();
    ArrayList<Entity> entities = new ArrayList<>();
    private Comparator<Entity> comparator = new DepthComparator(this);

    public BaseSpriteSystem(Family aspect) {
	super(aspect);
    }

    /**
     * Calls setShader only when the wanted shader differs from the batch's current one, because
     * SpriteBatch flushes pending sprites on setShader while drawing.
     */
    private void applyShader(SpriteConfig sprite) {
	this.currentShader = this.batch.getShader();

	if (sprite.shader != null) {
	    if (sprite.shader == this.currentShader)
		return;
	    this.currentShader = sprite.shader;
	} else {
	    if (this.currentShader == this.defaultShader)
		return;
	    this.currentShader = this.defaultShader;
	}

	this.batch.setShader(this.currentShader);
    }

    /**
     * Ignores the bag passed in and draws its own depth-sorted list instead.
     */
    @Override
    protected void onUpdate(EntityBag<Entity> entities) {
	int n = this.entities.size();
	for (int i = 0; i < n; i++) {
	    drawEntity(this.entities.get(i));
	}
    }

    /**
     * Makes a new batch and keeps its built-in shader as the default that applyShader restores for
     * sprites without a shader.
     */
    @Override
    public void onMessage(CameraProvider event) {
	this.camera = event.getCamera();
	this.batch = new SpriteBatch();
	this.defaultShader = this.batch.getShader();
    }

    /**
     * Skipped for an empty list; end checks the same size, so begin and end stay paired.
     */
    @Override
    protected void begin() {
	if (this.entities.size() > 0) {
	    this.batch.setProjectionMatrix(this.camera.combined);
	    this.batch.begin();
	}
    }

    @Override
    protected void end() {
	if (this.entities.size() > 0)
	    batch.end();
    }

    /**
     * prepareEntity runs first because the comparator reads the entity's SpriteConfig; a sort
     * exception is printed and swallowed, and the entity stays in the list.
     */
    @Override
    protected void onEntityAdded(Entity entity) {
	prepareEntity(entity);

	this.entities.add(entity);
	try {
	    Collections.sort(this.entities, this.comparator);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    @Override
    protected void onRemoved(Entity entity) {
	super.onRemoved(entity);

	this.entities.remove(entity);
    }

    protected abstract void prepareEntity(Entity entity);

    protected void drawEntity(Entity entity) {
	Size size = EventChannels.sizeMapper.get(entity);
	SpriteConfig sprite = EventChannels.spriteConfigMapper.get(entity);

	if (sprite.region.getTexture() == null || sprite.premultiplied) {
	    return;
	}

	applyShader(sprite);

	this.region.setRegion(sprite.region);
	this.batch.setColor(sprite.red, sprite.green, sprite.blue, sprite.alpha);
	if (sprite.flipX || sprite.flipY)
	    this.region.flip(sprite.flipX, sprite.flipY);

	// A non-dirty sprite takes its size from blendSrc and frameCount instead of from the region.
	int width = sprite.dirty ? this.region.getRegionWidth() : sprite.blendSrc;
	int height = sprite.dirty ? this.region.getRegionHeight() : sprite.frameCount;
	float xx, yy;
	// The low nibble of priority picks the x anchor: 2 centers, 4 right-aligns, and anything else
	// leaves x as is. With x 100 and width 30, case 2 gives 100 - 15 = 85.
	switch (sprite.priority & 0xf) {
	case 2:
	    xx = size.width - width / 2;
	    break;
	case 4:
	    xx = size.width - width;
	    break;
	default:
	    xx = size.width;
	    break;
	}
	switch (sprite.priority & 0xf0) {
	case 32:
	    yy = size.height - height / 2;
	    break;
	case 64:
	    yy = size.height - height;
	    break;
	default:
	    yy = size.height;
	    break;
	}

	// additive blending while the visible flag is set
	if (sprite.visible) {
	    if (!this.blendEnabled) {
		this.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		this.blendEnabled = true;
	    }
	} else if (blendEnabled) {
	    this.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    this.blendEnabled = false;
	}

	// Dirty sprites rotate and scale about their center; others use offsetX and offsetY.
	if (sprite.dirty)
	    this.batch.draw(this.region, xx, yy, width / 2, height / 2, width, height, sprite.scaleX, sprite.scaleY,
		sprite.rotation);
	else
	    this.batch.draw(this.region, xx, yy, sprite.offsetX, sprite.offsetY, width, height, sprite.scaleX,
		sprite.scaleY, sprite.rotation);

    }

}
