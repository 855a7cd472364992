/*
 * Hands ribbon entries to a RibbonRenderer and renders it on each update with the camera from the
 * last onMessage call. onMessage must run before any entity is added or any update happens, since
 * both use the renderer it creates.
 */
package app.battle3;

import app.battle.state.TargetHolder;
import app.battle.skill2.RibbonRenderer;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.StateListener;
import ecs.Action;
import ecs.ComponentMapper;
import ecs.Entity;
import ecs.Family;
import app.collections.EntityBag;

import com.badlogic.gdx.graphics.Camera;

public class SpriteRenderSystem extends Action implements StateListener {
    Camera camera;
    RibbonRenderer renderer;
    ComponentMapper<TargetHolder> spriteMapper;

    public SpriteRenderSystem() {
        super(Family.all(TargetHolder.class));
    }

    @Override
    protected void onUpdate(EntityBag<Entity> entities) {
        renderer.render(camera, engine.deltaTime);
    }

    @Override
    public void onMessage(CameraProvider context) {
        camera = context.getCamera();
        renderer = new RibbonRenderer();
    }

    @Override
    protected void initialize() {
        super.initialize();
        spriteMapper = engine.getMapper(TargetHolder.class);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);

        TargetHolder holder = spriteMapper.get(entity);
        holder.entry.attachTo(renderer);

        // The entity only carries the entry and is destroyed once the entry is attached.
        entity.destroy();
    }
}
