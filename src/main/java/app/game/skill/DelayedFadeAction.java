/*
 * Fades the owner's sprite alpha from its starting value to zero after an optional pause, then
 * destroys the owner when loop is set, or otherwise finishes through execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class DelayedFadeAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * onRun counts this down in place, so a reused instance needs it set again.
     */
    public float pause;
    public Interpolation interpolation;
    public float duration;
    public boolean loop;
    private float elapsed;
    private float startValue;

    public DelayedFadeAction() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed = 0.0f;
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(owner);
        this.startValue = sprite.alpha;
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        if (this.pause > 0.0f) {
            this.pause -= delta;
            return;
        }
        this.elapsed += delta;
        // For example, start alpha 1, duration 2 and elapsed 0.5 with no interpolation give alpha
        // 0.75.
        float progress = this.elapsed / this.duration;
        float eased = this.interpolation != null ? this.interpolation.apply(progress) : progress;
        if (progress < 1.0f) {
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(owner);
            sprite.alpha = this.startValue * (1.0f - eased);
        } else if (this.loop) {
            owner.destroy();
        } else {
            execute(engine, state, owner, delta);
        }
    }
}
