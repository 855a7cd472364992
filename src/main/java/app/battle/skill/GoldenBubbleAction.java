/*
 * A buff that, on every tick while it runs, adds bubbleTime to the unit's bonusBlock and shows the
 * "buff_shield" icon; IconBuff handles its timing, its icon and what happens when it is applied
 * again.
 */
package app.battle.skill;

import ecs.Engine;
import ecs.Entity;
import app.action.IdGenerator;
import app.battle.state.PlayerState;

/**
 * Defense bubble: while it runs the unit blocks bubbleTime of the hits (at most 0.9), under the
 * shield icon.
 */
public class GoldenBubbleAction extends IconBuff
{
    /**
     * Drawn from IdGenerator when the class loads and also used as the priority, so each instance
     * of this buff kind carries the same priority value.
     */
    public static final int typeId = IdGenerator.next();
    public float bubbleTime;
    public float offsetX;
    public float offsetY;

    public GoldenBubbleAction()
    {
        priority = typeId;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        // The label has to be set before super.render, because IconBuff.render builds the icon
        // sprite from it and reset clears the label back to null.
        label = "buff_shield";
        super.render(engine, entity, delta);
    }

    @Override
    protected void onTick(Entity entity, PlayerState state, float delta)
    {
        state.bonusBlock += bubbleTime;
    }
}
