package app.battle3;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import ecs.PositionMapper;
import ecs.SpriteMapper;
import ecs.system.TickingSystem;
import service.ServiceLocator;

/**
 * Advances SaveProfile on every frame, at the real rate as long as the screen's time scale is at
 * most 1.
 */
public class TimeScaleSystem extends TickingSystem {

    SaveProfile gameState;
    float elapsed;

    PositionMapper positionMapper;
    SpriteMapper spriteMapper;

    @Override
    protected void init() {
        super.init();
        gameState = ServiceLocator.instance().getInstance(SaveProfile.class);

        positionMapper = engine.getPositionMapper();
        spriteMapper = engine.getSpriteMapper();
    }

    @Override
    protected void update() {
        GameLoop screen = ServiceLocator.instance().getInstance(GameLoop.class);
        // A time scale above 1 is cancelled out. For example, at scale 4 the profile gets delta /
        // 4, so a faster screen does not speed up the profile.
        gameState.update(engine.deltaTime * (screen.getTimeScale() > 1 ? (1 / screen.getTimeScale()) : 1));
        // Always counts real frame time, with no scaling.
        elapsed += engine.deltaTime;
    }
}
