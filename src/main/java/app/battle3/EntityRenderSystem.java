package app.battle3;

import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.SkeletonManager;
import app.battle.state.RenderState;
import app.component.Size;
import app.services.ServiceLocator;
import c.a.a_2;
import c.a.c.b_2;
import c.a.f;
import c.c.a.w;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.FrameContext;
import com.kusoman.game.core.StateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Draws each entity's skeleton in the list's sorted order, switching shaders only when the needed
 * one changes.
 */
public class EntityRenderSystem extends b_2 implements StateListener {
	ArrayList<f> entities = new ArrayList<f>();
	private Comparator<f> depthComparator;
	private Camera camera;
	private SpriteBatch batch;
	private ShaderProgram defaultShader;
	private ShaderProgram currentShader;
	private w<SpriteBatch> spriteBuffer;
	GameLoop gameData;
	
	public EntityRenderSystem() {
		super(a_2.d(Size.class, RenderState.class));
		this.depthComparator = new RenderOrderComparator(this);
	}
	
	/**
	 * Reads the batch's current shader every call. A null state shader means the batch's original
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

	/**
	 * The batch, buffer and default shader are created here, so drawing before this message
	 * arrives fails.
	 */
	@Override
	public void onMessage(FrameContext context) {
		this.camera = context.getCamera();
		batch = new SpriteBatch();
		spriteBuffer = new w<>();
		spriteBuffer.a(false);
		defaultShader = batch.getShader();
	}

	@Override
	protected void b() {
		super.b();
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		int n = entities.size();
		for (int i = 0; i < n; i++) {
			f entity = entities.get(i);	
			Size position = EventChannels.firstChannel.get(entity);	
			RenderState sprState = CacheRegistry.keyCache.get(entity);
			// Clipped entities are skipped before any pose or shader work.
			if (sprState.clipped) {
				continue;
			}
			sprState.animState.a(position.width, position.height);
			sprState.animState.a(sprState.flipX);
			sprState.animState.g();
			
			applyShader(sprState);
			spriteBuffer.a(batch, sprState.animState);
		}
		batch.end();
	}

	@Override
	protected void f() {
		super.f();
		gameData = ServiceLocator.instance().getInstance(GameLoop.class);
	}
	
	@Override
	protected void g(f entity) {
		super.g(entity);
		
		ServiceLocator.instance().getInstance(SkeletonManager.class).attachSkeleton(b, entity);
		
		entities.add(entity);
		// The list is re-sorted on every insert. A sort failure is only logged and leaves the
		// order as it was.
		try {
			Collections.sort(entities, depthComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void h(f entity) {
		super.h(entity);
		entities.remove(entity);
	}
	
	/**
	 * Call this when depth changes after insertion, since inserts alone keep the order.
	 */
	public void sortEntities() {
		try {
			Collections.sort(entities, depthComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void i(f entity) {
	}
}
