/*
 * Shows a shield sprite at x, y for duration seconds. On every frame while it lasts, it weakens
 * the entities of targetGroup and adds drift to the cooldown of every defender. onStart replaces
 * any shield left from an earlier use, onRun grows the sprite, applies the effects and sets its
 * alpha, and reset destroys the sprite so a reused instance holds no old entity. The host entity
 * is destroyed once the shield entity is gone or elapsed passes duration.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class LightningShieldAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float x;
    public float y;
    public float duration;
    public float drain;
    public float drift;
    public float slow;
    public int targetGroup;

    private Entity shield;
    private float elapsed;
    private float totalTime;

    public LightningShieldAction() {
        id = typeId;
    }

    private void releaseShield() {
        if (shield != null) {
            shield.destroy();
            shield = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        releaseShield();
        elapsed = 0f;
        totalTime = 0f;
        shield = ActorFactory.createSimpleSprite(engine, x, y, "fx_seal_shield", 80, 36, 34);
        SpriteConfig config = EventChannels.spriteConfigMapper.get(shield);
        config.alpha = 0.8f;
        config.offsetY = 0f;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_two_punch_lightning.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        totalTime += delta;
        // An id of -1 marks a destroyed entity; if the shield went away on its own, the host ends
        // with it.
        if (shield == null || shield.id == -1) {
            entity.destroy();
            return;
        }
        SpriteConfig config = EventChannels.spriteConfigMapper.get(shield);
        // Scale eases from 1 to 10 over the first half second with pow2Out, then holds at 10; at
        // elapsed 0.25 it is 0.75 times 9 plus 1, which is 7.75.
        float scale = elapsed < 0.5f ? Interpolation.pow2Out.apply(elapsed / 0.5f) * 9f + 1f : 10f;
        config.scaleX = scale;
        config.scaleY = scale;
        EntityBag<Entity> targets = GameHelper.getTargetList(targetGroup);
        if (targets != null) {
            for (int i = 0, count = targets.size(); i < count; i++) {
                PlayerState state = CacheRegistry.heroCache.get(targets.get(i));
                // drain comes off bonusSpeed once per frame with no delta factor, while slow is
                // scaled by delta and so acts per second.
                state.bonusSpeed -= drain;
                state.bonusDefense -= slow * delta;
            }
        }
        for (int i = 0, count = CacheRegistry.defender.size(); i < count; i++) {
            Entity defender = CacheRegistry.defender.get(i);
            PlayerState state = CacheRegistry.heroCache.get(defender);
            state.cooldown += drift;
        }
        // fade out during the last second, otherwise pulse
        float alpha;
        // In the last second alpha equals the time left and falls to 0 at duration. Before that it
        // pulses between 0.32 and 0.80 with a two second period, since the cosine term spans plus
        // or minus 0.24.
        if (elapsed + 1f > duration) {
            alpha = Math.max(0f, duration - elapsed);
            config = EventChannels.spriteConfigMapper.get(shield);
        } else {
            alpha = 0.56f + MathUtils.cos(totalTime / 1f * (float) Math.PI) * 0.8f * 0.3f;
            config = EventChannels.spriteConfigMapper.get(shield);
        }
        config.alpha = alpha;
        if (elapsed > duration) {
            entity.destroy();
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseShield();
    }
}
