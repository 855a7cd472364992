/*
 * Fades the entity's sprite alpha over `fadeTime` seconds with a pow5Out curve and then destroys
 * the entity. The sprite stays nearly opaque for most of the time and drops quickly at the end.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/** FadeOutAction.java - Fade out visual and remove entity */
public class FadeOutAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float fadeTime;
    private float elapsed;

    public FadeOutAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0;
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        float t = elapsed / fadeTime;
        // Curve on the time left: at t = 0.5 alpha is about 0.97, and at t = 0.9 it is about 0.41.
        float alpha = Interpolation.pow5Out.apply(1 - t);
        // On the frame where t reaches 1, the entity is destroyed instead of having its alpha set.
        if (t < 1f) EventChannels.spriteConfigMapper.get(self).alpha = alpha;
        else self.destroy();
    }
}
