/*
 * Fades the owner's sprite in over riseDuration, holds it, fades it out, then destroys the owner.
 * Each phase times itself from zero, because elapsed is reset at each switch.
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

public class FadeOutAction2 extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float riseDuration;
    public float fallDuration;
    public Interpolation interpolation;
    public float fadeAmount;
    private float elapsed;
    private int phase;

    public FadeOutAction2() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed = 0.0f;
        this.phase = 1;
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed += delta;
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(owner);
        // 1: fade in, 2: hold, 3: fade out and remove the entity
        switch (this.phase) {
            case 1 -> {
                // With no interpolation, alpha rises linearly; riseDuration 0.5 and elapsed 0.25
                // give 0.5.
                float progress = this.elapsed / this.riseDuration;
                float eased = this.interpolation != null ? this.interpolation.apply(progress) : progress;
                sprite.alpha = eased;
                if (progress >= 1.0f) {
                    this.elapsed = 0.0f;
                    this.phase = 2;
                }
            }
            case 2 -> {
                // The hold reuses fallDuration, so it lasts as long as the fade-out.
                float progress = this.elapsed / this.fallDuration;
                if (progress >= 1.0f) {
                    this.elapsed = 0.0f;
                    this.phase = 3;
                }
            }
            case 3 -> {
                float progress = this.elapsed / this.fallDuration;
                float eased = this.interpolation != null ? this.interpolation.apply(progress) : progress;
                // Alpha falls from 1; owner.destroy is the only end, as this action never calls
                // execute.
                sprite.alpha = 1.0f - eased;
                if (progress >= 1.0f) {
                    owner.destroy();
                }
            }
        }
    }
}
