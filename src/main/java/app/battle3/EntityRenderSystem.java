/*
 * Draws Spine skeletons for entities with Size and RenderState, in the order of a list kept sorted
 * by RenderOrderComparator. onMessage must run before the first frame, because it creates the
 * camera, batch, renderer and default shader that begin uses. All drawing is done once per frame
 * in begin, not per item.
 */
package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.SkeletonManager;
import app.battle.state.RenderState;
import app.component.Size;
import app.director.ServiceLocator;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.StateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EntityRenderSystem extends EachItemAction implements StateListener {
	/**
	 * Draw order is the order of this list; it is fully re-sorted on each add, while removal keeps
	 * the existing order.
	 */
	ArrayList<Entity> entities = new ArrayList<Entity>();
	private Comparator<Entity> depthComparator;
	private Camera camera;
	private SpriteBatch batch;
	private ShaderProgram defaultShader;
	private ShaderProgram currentShader;
	private SkeletonRenderer spriteBuffer;
	GameLoop gameData;
	
	public EntityRenderSystem() {
		super(Family.all(Size.class, RenderState.class));
		this.depthComparator = new RenderOrderComparator(this);
	}
	
	/**
	 * Calls setShader only when the wanted shader differs from the batch's current one, because
	 * switching a SpriteBatch shader mid-draw flushes the batch; a null state shader means the
	 * default.
	 */
	private void applyShader(RenderState state) {
		this.currentShader = batch.getShader();
		ShaderProgram stateShader = state.shader;
		if (stateShader != null) {
			if (stateShader == this.currentShader) {
				return;
			}
			this.currentShader = stateShader;
		} else {
			if (this.currentShader == this.defaultShader) {
				return;
			}
			this.currentShader = this.defaultShader;
		}
		this.batch.setShader(this.currentShader);
	}

	@Override
	public void onMessage(CameraProvider context) {
		this.camera = context.getCamera();
		batch = new SpriteBatch();
		spriteBuffer = new SkeletonRenderer();
		spriteBuffer.setPremultipliedAlpha(false);
		// The default is the shader of the freshly built batch, restored for any state without its
		// own shader.
		defaultShader = batch.getShader();
	}

	@Override
	protected void begin() {
		super.begin();
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		int n = entities.size();
		for (int i = 0; i < n; i++) {
			Entity entity = entities.get(i);	
			// Size width and height are used as the skeleton's x and y position.
			Size position = EventChannels.sizeMapper.get(entity);	
			RenderState sprState = CacheRegistry.keyCache.get(entity);
			if (sprState.clipped) {
				continue;
			}
			// Position and flip must be set before updateWorldTransform, or the bones are drawn
			// with the previous frame's values.
			sprState.animState.setPosition(position.width, position.height);
			sprState.animState.setFlipX(sprState.flipX);
			sprState.animState.updateWorldTransform();
			
			applyShader(sprState);
			spriteBuffer.draw(batch, sprState.animState);
		}
		batch.end();
	}

	@Override
	protected void initialize() {
		super.initialize();
		gameData = ServiceLocator.get().getInstance(GameLoop.class);
	}
	
	@Override
	protected void onEntityAdded(Entity entity) {
		super.onEntityAdded(entity);
		
		// The skeleton is attached before the entity enters the sorted list.
		ServiceLocator.get().getInstance(SkeletonManager.class).attachSkeleton(engine, entity);
		
		entities.add(entity);
		try {
			// A comparator exception is printed and the entity stays in the list, added at its
			// end.
			Collections.sort(entities, depthComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRemoved(Entity entity) {
		super.onRemoved(entity);
		entities.remove(entity);
	}
	
	/**
	 * Re-sorts the whole list with the same comparator used on add; errors are only printed.
	 */
	public void sortEntities() {
		try {
			Collections.sort(entities, depthComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void applyToItem(Entity entity) {
	}
}
