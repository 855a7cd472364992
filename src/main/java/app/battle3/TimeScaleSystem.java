/*
 * Each frame advances the SaveProfile by the engine's frame time divided by the GameLoop time
 * scale when that scale is above 1, and by the plain frame time otherwise. At scale 4, a 0.04 s
 * frame advances it by 0.01 s. elapsed sums the unscaled frame time.
 */
package app.battle3;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.ComponentMapper;
import app.timing.OneShotAction;
import app.director.ServiceLocator;

public class TimeScaleSystem extends OneShotAction {

    SaveProfile gameState;
    float elapsed;

    ComponentMapper<Size> positionMapper;
    ComponentMapper<SpriteConfig> spriteMapper;

    @Override
    protected void initialize() {
        super.initialize();
        gameState = ServiceLocator.get().getInstance(SaveProfile.class);

        positionMapper = engine.getMapper(Size.class);
        spriteMapper = engine.getMapper(SpriteConfig.class);
    }

    @Override
    protected void execute() {
        GameLoop screen = ServiceLocator.get().getInstance(GameLoop.class);
        gameState.update(engine.deltaTime * (screen.getTimeScale() > 1 ? (1 / screen.getTimeScale()) : 1));
        elapsed += engine.deltaTime;
    }
}
