/*
 * Places a fading area sprite at centerX, centerY. On every frame while it lasts, each affected
 * player standing inside a width by height rectangle around that point gains bonusSpeed and loses
 * bonusDefense. onStart replaces any previous sprite, and onRun fades it in over 0.5 s and out
 * over the last second. The carrier actor is destroyed when duration runs out or the sprite is
 * gone, and reset destroys the sprite.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.Triple;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

public class SlowdownAura
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    public EntityBag<Entity> affected;
    public float duration;
    public float speedBoost;
    public float damagePerSecond;
    public float centerX;
    public float centerY;
    public int width;
    public int height;
    public String effectName;

    private Entity effect;
    private float elapsed;
    private Rectangle area = new Rectangle();

    public SlowdownAura() {
        id = TYPE_ID;
    }

    /**
     * Does nothing when no sprite is held, so onStart and reset can both call it.
     */
    private void releaseEffect() {
        if (effect != null) {
            effect.destroy();
            effect = null;
        }
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        elapsed = 0f;
        releaseEffect();

        effect = ActorFactory.createSimpleSprite(engine, centerX, centerY, effectName, width, height, 34);
        effect.add(engine.obtain(EmptyState.class));
        Triple t = engine.obtain(Triple.class);
        t.z = -360;
        effect.add(t);

        SpriteConfig config = EventChannels.spriteConfigMapper.get(effect);
        config.alpha = 0f;

        area.setSize(width, height);
        area.setCenter(centerX, centerY);

        ServiceLocator.get().getInstance(MusicManager.class).playSound("magic_slowdown.mp3");
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        // Time comes from engine.deltaTime, not from the dt argument.
        elapsed += engine.deltaTime;
        // A sprite whose id is -1 counts as gone.
        if (effect == null || effect.id == -1) {
            actor.destroy();
            return;
        }

        SpriteConfig config = EventChannels.spriteConfigMapper.get(effect);
        if (elapsed < 0.5f) {
            config.alpha = elapsed / 0.5f;
        } else {
            config.alpha = 1f;
        }

        int count = affected.size();
        for (int i = 0; i < count; i++) {
            Entity player = affected.get(i);
            Size pos = EventChannels.sizeMapper.get(player);

            if (area.contains(pos.width, pos.height)) {
                PlayerState state = CacheRegistry.heroCache.get(player);
                // speedBoost is added once per frame with no dt scaling, while the defense drain
                // is scaled to a per-second rate.
                state.bonusSpeed += speedBoost;
                state.bonusDefense -= damagePerSecond * dt;
            }
        }

        // Fades out over the final second: with duration 5 and elapsed 4.5, alpha is 0.5. When
        // duration is under 1.5, this fade-out overrides the fade-in.
        if (1f + elapsed > duration) {
            config.alpha = Math.max(0, duration - elapsed);
        }

        if (elapsed >= duration) {
            actor.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseEffect();
    }
}
