/*
 * Action whose start and run hooks do nothing, so updating it has no effect; its id is a type
 * number drawn once from IdGenerator when the class loads.
 */
package app.action;

import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class NoopAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public NoopAction() {
        this.id = NoopAction.typeId;
    }

    @Override
    protected void onStart(Engine entity, SkillContext playerData, Entity player, float dt) {

    }

    @Override
    public void onRun(Engine entity, SkillContext playerData, Entity player, float dt) {

    }
}
