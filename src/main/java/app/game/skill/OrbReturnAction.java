/*
 * Flies the entity from where it stands to a given target along an eased arc. On arrival it sends
 * one of two messages, plays the recycle sound and attaches a sprite effect to the target. onStart
 * zeroes the clock and overwrites startX and startY with the entity's current position, so values
 * set on those fields beforehand are not used. If the target is missing or dead, the entity is
 * destroyed and nothing is sent.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.MusicManager;
import app.config.table.TalentTable;
import app.battle.skill.EffectFactory;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class OrbReturnAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float startX;
    public float startY;
    public Entity target;
    public boolean flagAlt;
    public TalentTable.TalentInfo payload;
    public float duration;

    private float elapsed;

    public OrbReturnAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed = 0f;
        Size size = EventChannels.sizeMapper.get(entity);
        startX = size.width;
        startY = size.height;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        // The target check runs before the clock advances and on every frame, so a target that
        // dies mid-flight ends the orb silently.
        if (target == null || target.id == -1) {
            entity.destroy();
            return;
        }
        elapsed += delta;
        float alpha = elapsed / duration;
        Size size = EventChannels.sizeMapper.get(entity);
        Size targetSize = EventChannels.sizeMapper.get(target);
        if (alpha < 1f) {
            // pow3Out front-loads the motion; with the 350 lift, the arc peaks when progress is
            // 0.5, which is at alpha of about 0.21.
            float progress = Interpolation.pow3Out.apply(alpha);
            float arcHeight = 350f;
            size.width = startX + (targetSize.width - startX) * progress;
            size.height = startY + (targetSize.height - startY) * progress
                    + MathUtils.sin(progress * (float) Math.PI) * arcHeight;
        } else {
            size.width = targetSize.width;
            size.height = targetSize.height;
            entity.destroy();
            MessageEvent msg;
            // flagAlt picks message 35 with only the payload; otherwise message 34 also names the
            // target.
            if (flagAlt) {
                msg = MessageEvent.obtain(35);
                msg.obj1 = payload;
            } else {
                msg = MessageEvent.obtain(34);
                msg.obj1 = payload;
                msg.obj2 = target;
            }
            engine.getSystem(EventDispatchSystem.class).dispatch(msg);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_recycle_orb.mp3");
            GameHelper.applyAction(engine, target, EffectFactory.createSpriteEffectAction(0.7f, "fx_recycle_orb", 151, 151, 0f, 0f, false));
        }
        // This check runs every frame, so an orb whose x passes 1400 on its way is destroyed
        // before arrival, and no message is sent.
        if (size.width > 1400f) {
            entity.destroy();
        }
    }
}
