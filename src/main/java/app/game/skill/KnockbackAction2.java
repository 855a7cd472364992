/*
 * Gives the entity a random launch velocity in its Triple component and applies gravity to it each
 * frame. It clamps the horizontal position to 20–1150 and treats a height below 70 as the ground.
 * On the ground the velocity is zeroed and the text label fades out over 0.5 s before the entity
 * is destroyed. This class only changes the velocity; the position is read and clamped here but
 * not advanced by it.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.component.Triple;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * KnockbackAction2.java - Full knockback with physics, fade out at ground
 */
public class KnockbackAction2 extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Sets the sign of the horizontal launch speed: negative when true.
     */
    public boolean facingLeft;
    /**
     * Counts only the time spent on the ground and drives the fade.
     */
    private float elapsed;

    public KnockbackAction2() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        Triple v = EventChannels.tripleMapper.get(self);
        v.y = MathUtils.random(300, 500);
        // Horizontal speed is between 120 and 180, mirrored to the left when facingLeft is set.
        v.x = MathUtils.random(120, 180) * (facingLeft ? -1 : 1);
        elapsed = 0;
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        Size sz = EventChannels.sizeMapper.get(self);
        Triple v = EventChannels.tripleMapper.get(self);
        // Gravity of 1500 units per second squared. From 400 up, the vertical speed reaches zero
        // after about 0.27 s.
        v.y += -1500f * dt;

        // Boundary
        if (sz.width < 20f) sz.width = 20f;
        if (sz.width > 1150f) sz.width = 1150f;

        // Ground hit -> fade out
        if (sz.height < 70f) {
            sz.height = 70f;
            v.x = 0;
            v.y = 0;
            elapsed += dt;

            float t = elapsed / 0.5f;
            // pow3Out makes the label fade fast at first. At t = 0.5 the alpha is 1 - 0.875 =
            // 0.125.
            if (t < 1f) EventChannels.textLabelMapper.get(self).color.a = 1 - Interpolation.pow3Out.apply(t);
            else self.destroy();
        }
    }
}
