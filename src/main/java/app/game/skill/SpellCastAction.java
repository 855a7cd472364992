/*
 * Starts a casting animation and, for a live target, spawns a spell sprite at the target whose own
 * state stack returns an orb to the owner. The action then waits delay seconds, switches the owner
 * to 'move' and finishes.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.ListState;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.StateStack;
import app.config.table.TalentTable;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class SpellCastAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    private float elapsed;
    public float delay;
    public TalentTable.TalentInfo spell;
    public Entity target;

    public SpellCastAction() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed = 0.0f;
        PlayerState unit = CacheRegistry.heroCache.get(owner);
        // The delay also goes into the unit's vertical offset, and minDamage and armorBonus are
        // zeroed for the cast.
        unit.setOffsetY(this.delay);
        unit.minDamage = 0;
        unit.armorBonus = 0.0f;
        app.battle.skill2.GameHelper.playAnimLoop(owner, "skill", true, false, 1.0f);
        // A target id of -1 is treated as a target that no longer exists, so no sprite is spawned.
        if (this.target != null && this.target.id != -1) {
            Size size = EventChannels.sizeMapper.get(this.target);
            Entity spellEntity = ActorFactory.createSimpleSprite(engine, size.width, size.height, this.spell.spriteName, 58, 58, 34);
            StateStack stack = engine.obtain(StateStack.class);
            // The orb return action runs on the spell sprite, not on the owner, and is given 1.5
            // and false.
            stack.push(EntityFactory.obtainOrbReturnAction(1.5f, this.spell, owner, false));
            spellEntity.add(stack);
            CacheRegistry.atlas.link(spellEntity, "gp_spell");
        }
        // ListState is added only when gadgetCache lacks the owner, and refresh follows that
        // component change.
        if (!CacheRegistry.gadgetCache.has(owner)) {
            owner.add(engine.obtain(ListState.class));
            owner.refresh();
        }
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed += delta;
        // The comparison is strict; even with delay 0, the action finishes on the first frame with
        // a positive delta.
        if (this.elapsed > this.delay) {
            app.battle.skill2.GameHelper.playAnimLoop(owner, "move", false, false, 1.0f);
            execute(engine, state, owner, delta);
        }
    }
}
