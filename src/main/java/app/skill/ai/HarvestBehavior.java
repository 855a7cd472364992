package app.skill.ai;

import ecs.Engine;
import ecs.Entity;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.TargetFinder;
import app.battle.state.PlayerState;
import app.component.StateStack;
import app.director.ServiceLocator;
import app.game.skill.ChargeSkill2;
import app.game.skill.CloneHeroBehavior;
import app.game.skill.EntityFactory;
import com.kusoman.game.core.EventChannels;

public class HarvestBehavior implements Behavior {

    public HarvestBehavior() {
    }

    @Override
    public void bind(Entity e) {
        // Requires a CloneHeroBehavior on the entity's stack, because update uses building without
        // a null check.
        building = ((CloneHeroBehavior) EventChannels.stateStackMapper.get(e).findById(CloneHeroBehavior.typeId));
        cellInfo = CacheRegistry.heroCache.get(e);
        actor = e;
        timer = 0;
    }

    Entity actor;
    CloneHeroBehavior building;
    PlayerState cellInfo;

    float interval = 2f;
    float timer;

    @Override
    public void dispose() {
    }

    @Override
    public boolean update(Engine w, float dt) {
        TargetFinder finder = ServiceLocator.get().getInstance(TargetFinder.class);

        Entity e;
        // With exactly three defenders the nearest is targeted. Otherwise GameState.hero is
        // targeted, if it is present and its id is not -1.
        if (CacheRegistry.defender.size() == 3) {
            e = finder.findNearest();
            if (e != null) {
                building.setTarget(e);
            }
        } else {
            e = GameState.hero;
            if (e != null && e.id != -1) {
                building.setTarget(e);
            }
        }

        timer += dt;
        if (timer > interval) {
            // Resetting to zero drops any overshoot past the interval.
            timer = 0;

            int hc = building.state.spellPool.size();
            if (hc > 0) {
                StateStack b = EventChannels.stateStackMapper.get(actor);
                // A charge is pushed only when none is already stacked, and it casts a spell
                // polled from the stage's spell pool.
                if (!b.contains(ChargeSkill2.typeId)) {
                    b.push(EntityFactory.obtainChargeSkill2(2f, building.state.spellPool.pollItem()));
                }
            }
        }
        // The result depends only on the actor's eligibility, not on whether a target was set.
        return finder.isEligible(actor);
    }
}
