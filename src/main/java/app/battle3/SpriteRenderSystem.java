package app.battle3;

import app.battle.state.TargetHolder;
import app.battle.skill2.RibbonRenderer;
import com.kusoman.game.core.GameContext;
import com.kusoman.game.core.StateListener;
import ecs.BagProcessingSystem;
import ecs.ComponentAccess;
import ecs.Entity;
import ecs.EntityFilter;
import ecs.utils.EntityBag;

import com.badlogic.gdx.graphics.Camera;

/**
 * Every matching entity is used only to hand the shared ribbon renderer to its holder and is then
 * deleted. The renderer is drawn once per frame, whatever the bag holds.
 */
public class SpriteRenderSystem extends BagProcessingSystem implements StateListener {
    Camera camera;
    RibbonRenderer renderer;
    ComponentAccess<TargetHolder> spriteMapper;

    public SpriteRenderSystem() {
        super(EntityFilter.all(TargetHolder.class));
    }

    @Override
    protected void processEntities(EntityBag<Entity> entities) {
        renderer.render(camera, world.delta);
    }

    @Override
    public void onMessage(GameContext context) {
        camera = context.getCamera();
        // A new renderer is made on each context message, so holders added earlier keep the
        // previous instance.
        renderer = new RibbonRenderer();
    }

    @Override
    protected void initialize() {
        super.initialize();
        spriteMapper = world.getMapper(TargetHolder.class);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);

        TargetHolder holder = spriteMapper.get(entity);
        // Entities added before any context message get a null renderer.
        holder.entry.add(renderer);

        entity.delete();
    }
}
