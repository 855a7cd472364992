/*
 * Slides the entity horizontally by `distance` over `totalTime` seconds, eased by `interpolation`
 * or linear when none is set. The position stays between 180 and 1200. The move is measured from
 * the position captured in onStart. addKick can restart the timer mid-slide with a shorter time or
 * a longer reach. On the frame after t passes 1 the entity is placed at the end point and execute
 * is called.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * SlideAction.java - Slide/kick movement: moves entity horizontally via interpolation
 */
public class SlideAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float totalTime;
    /**
     * Signed offset from the start position: negative moves left.
     */
    public float distance;
    /**
     * Cleared by reset, so a pooled action goes back to linear motion unless it is set again.
     */
    public Interpolation interpolation;
    private float elapsed, startX, startY;

    public SlideAction() { this.id = typeId; }

    /** Stacks a new kick onto the current slide: shortens duration and extends distance */
    public void addKick(float dist, float time) {
        // startX is not recaptured, so the restarted slide still moves from the original start
        // point to a possibly farther end.
        elapsed = 0;
        if (time < totalTime) totalTime = time;
        // Keeps the current direction and takes the larger magnitude. A distance of -100 kicked
        // with 150 becomes -150. A kick of 80 leaves it at -100.
        if (Math.abs(dist) > Math.abs(distance)) distance = Math.abs(dist) * Math.signum(distance);
    }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        Size sz = EventChannels.sizeMapper.get(self);
        startX = sz.width;
        startY = sz.height;
        elapsed = 0;
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        float t = elapsed / totalTime;
        float interp = interpolation == null ? t : interpolation.apply(t);
        Size sz = EventChannels.sizeMapper.get(self);

        // Finishes only once t is past 1, so a frame landing exactly on t = 1 takes the normal
        // path first.
        if (t > 1f) {
            // The final position uses the full distance without easing, so any overshoot or
            // undershoot of the curve is corrected on the last frame.
            sz.width = MathUtils.clamp(startX + distance, 180f, 1200f);
            this.execute(engine, ctx, self, dt);
        } else {
            // With distance 200 from startX 1100, the clamp stops the entity at 1200 instead of
            // 1300.
            sz.width = MathUtils.clamp(startX + distance * interp, 180f, 1200f);
        }
    }

    @Override public void reset() {
        super.reset();
        interpolation = null;
    }
}
