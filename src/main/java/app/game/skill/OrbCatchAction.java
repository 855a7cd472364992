/*
 * onStart zeroes the clock. Each onRun moves the entity from startX, startY toward the hero's
 * current position along an eased arc. On the frame progress reaches 1, it destroys the entity,
 * dispatches the message, plays a sound and attaches a sprite effect to the hero. The start point
 * is read from the fields, so the caller sets them before the action starts.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.GameState;
import app.battle.MusicManager;
import app.config.table.TalentTable;
import app.battle.skill.EffectFactory;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Flies the entity along an arc to the current hero entity, then sends message 34 with the
 * payload and plays the catch effect.
 */
public class OrbCatchAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float startX;
    public float startY;
    public TalentTable.TalentInfo payload;
    public float duration;

    private float elapsed;

    public OrbCatchAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed = 0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        // The target is read again each frame, so the arc tracks hero as it moves. If hero
        // is missing, the orb is discarded with no message.
        Entity target = GameState.hero;
        if (target == null || target.id == -1) {
            entity.destroy();
            return;
        }
        Size targetSize = EventChannels.sizeMapper.get(target);
        Size size = EventChannels.sizeMapper.get(entity);
        float endX = targetSize.width;
        float endY = targetSize.height;
        // Progress is elapsed over duration; once it reaches 1 the arrival branch runs, so with a
        // positive delta a duration of 0 finishes on the first run.
        float alpha = elapsed / duration;
        // pow2Out covers most of the distance early: at alpha 0.5 the entity is already 0.75 of
        // the way there.
        float eased = Interpolation.pow2Out.apply(alpha);
        if (alpha < 1f) {
            float arcHeight = 200f;
            size.width = startX + (endX - startX) * eased;
            // The lift is 200 times the sine of eased progress times pi. It is 0 at both ends and
            // peaks at 200 when eased is 0.5, which pow2Out reaches at alpha of about 0.29.
            size.height = startY + (endY - startY) * eased
                    + MathUtils.sin(eased * (float) Math.PI) * arcHeight;
        } else {
            entity.destroy();
            MessageEvent event = MessageEvent.obtain(34);
            event.obj1 = payload;
            event.obj2 = target;
            engine.getSystem(EventDispatchSystem.class).dispatch(event);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_recycle_orb.mp3");
            GameHelper.applyAction(engine, target, EffectFactory.createSpriteEffectAction(0.7f, "fx_recycle_orb", 151, 151, 0f, 0f, false));
        }
    }
}
