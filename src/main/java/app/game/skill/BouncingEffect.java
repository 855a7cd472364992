/*
 * Moves a projectile horizontally at speed, using Size.width as x for both it and its targets.
 * Each target from GameHelper.getTargetList(hitLimit) is hit at most once per pass, with a push,
 * applyIfMarked and a damage message. Once the projectile leaves the screen, it turns back once if
 * bounced is set and otherwise destroys its entity.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class BouncingEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float speed;
    public long damage;
    public int hitLimit;
    public int knockDir;
    public boolean bounced;
    private Size body;
    private SpriteConfig sprite;
    private EntityBag<Entity> targets;
    private Array<Entity> hitList = new Array<>();

    public BouncingEffect() { this.id = typeId; }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        body = EventChannels.sizeMapper.get(self);
        sprite = EventChannels.spriteConfigMapper.get(self);
        // The body and sprite components are cached here, so onRun depends on onStart having run
        // first.
        targets = GameHelper.getTargetList(hitLimit);
        hitList.clear();
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        body.width += speed * deltaTime;
        if (targets != null) {
            EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
            int count = targets.size();
            for (int index = 0; index < count; index++) {
                Entity target = targets.get(index);
                RenderState renderState = CacheRegistry.keyCache.get(target);
                Size bounds = EventChannels.sizeMapper.get(target);
                // The x gap minus half of each width: a projectile at 300 with blendSrc 60 and a
                // target at 350 with scale 40 give 50 - 20 - 30 = 0, which counts as a hit.
                float distance = Math.abs(body.width - bounds.width)
                        - renderState.scale / 2.0F - sprite.blendSrc / 2;
                if (distance <= 0.0F && !hitList.contains(target, true)) {
                    hitList.add(target);
                    // The push follows the direction of travel, so it reverses after a bounce.
                    GameHelper.applyPush(engine, target, knockDir * Math.signum(speed), 0.1F);
                    GameHelper.applyIfMarked(engine, target);
                    MessageEvent message = MessageEvent.obtain(4);
                    message.setObjects(self, target, damage, 2);
                    dispatchSystem.enqueue(message);
                }
            }
        }
        if (body.width + sprite.blendSrc < 0.0F || body.width - sprite.blendSrc > ScreenConfig.width) {
            if (bounced) {
                // The projectile is placed just past the edge it crossed and sent back: on an 800
                // wide screen with blendSrc 100, leaving at x 901 puts it at 850. Clearing hitList
                // lets the return pass hit the same targets again.
                body.width = body.width < ScreenConfig.width
                        ? -sprite.blendSrc / 2 : ScreenConfig.width + sprite.blendSrc / 2;
                bounced = false;
                speed = -speed;
                hitList.clear();
                sprite.flipX = !sprite.flipX;
            } else {
                self.destroy();
            }
        }
    }
}
