/*
 * Waits until accumulated dt strictly exceeds threshold, then calls execute, popping itself from
 * its owner.
 */
package app.action;

import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class ThresholdAction extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public float threshold;
    public float timer;

    public ThresholdAction() {
        this.id = ThresholdAction.typeId;
    }



    @Override
    protected void onStart(Engine entity, SkillContext playerData, Entity player, float dt) {
        timer = 0f;
    }


    @Override
    public void onRun(Engine entity, SkillContext playerData, Entity player, float dt) {
        timer += dt;
        // The first update's dt counts: threshold 0.5 with dt 0.2 gives 0.2, 0.4, 0.6, firing on
        // the third update.
        if (timer > threshold) {
            execute( entity, playerData ,player, dt);
        }
    }
}
