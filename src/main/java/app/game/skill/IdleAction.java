package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill2.GameHelper;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

/**
 * Keeps the owner in its idle loop. It never ends by itself: an action pushed on top of it, or
 * its removal from the stack, ends the idling.
 */
public class IdleAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public IdleAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float dt) {
        GameHelper.playAnimLoop(entity, "idle", true, false, 1.0f);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float dt) {
    }
}
