/*
 * Holds the entity in a looping prepare animation until chargeTime has elapsed, then calls execute
 * and, if the save profile's attack skill table has an entry for effectId, hands that entry to
 * SpellDispatcher.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SpellDispatcher;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;

/** Plays a prepare animation, then spawns the configured attack effect when the charge timer expires. */
public class ChargeSkill2 extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float chargeTime;
    public int effectId;

    private float timer;

    public ChargeSkill2() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        timer = 0f;
        GameHelper.playAnim(entity, "prepare", 0, true);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        timer += delta;
        // The test is strictly greater, so with chargeTime 0 the dispatch happens on the first
        // frame with positive delta; a missing table entry skips dispatch without error.
        if (timer > chargeTime) {
            execute(engine, ctx, entity, delta);
            AttackSkillInfo info = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(effectId);
            if (info != null) {
                SpellDispatcher.dispatchSkill(engine, entity, info);
            }
        }
    }

    @Override
    public void onFrame(Engine engine, SkillContext ctx, Entity entity, float delta) {
        super.onFrame(engine, ctx, entity, delta);
        // Switches the entity back to a looping idle animation after the base frame handling.
        GameHelper.playAnim(entity, "idle", 0, true);
    }
}
