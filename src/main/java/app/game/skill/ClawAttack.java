/*
 * Plays a three-strike claw combo in front of the actor. onStart starts the skill animation and
 * sets flag 1 on the actor's PlayerState. onRun then steps a timed state machine through 1, 2, 3
 * and 5. Each strike rebuilds the hit box from the actor's current position and calls strikeClaws,
 * which spawns claw sprites and queues damage for every target inside the box. The actor stays
 * shielded during the combo, and the last step clears the flag and the shield before calling
 * execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.AnimationState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

public class ClawAttack
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    /**
     * Combo step: 1, 2 and 3 each wait for the next strike, and 5 waits out the recovery; no step
     * 4 exists.
     */
    private int state;
    private float elapsed;
    /**
     * Shared hit box, rebuilt before every strike and read by strikeClaws.
     */
    private Rectangle bounds = new Rectangle();

    public EntityBag<Entity> targets;
    public long damage;
    public float rangeScale;

    public ClawAttack() {
        id = TYPE_ID;
    }

    private void strikeClaws(Engine engine,
                             Entity hero,
                             boolean skipPanic,
                             float w,
                             boolean powerful) {
        // Lays out one column of claws per full 90 units of width, with five rows each: width 400
        // gives 4 columns and 20 sprites, and width 600 gives 6 columns and 30 sprites.
        int times = (int) (w / 90);
        for (int i = 0; i < times; i++) {
            for (int j = 0; j < 5; j++) {
                Entity e = ActorFactory.createMovingSpriteSimple(engine,
                    bounds.x + i * 90 + 20, bounds.y + j * 90,
                    powerful ? "claw_yellow" : "claw_blue", 180, 180, 34,
                    0.1f, 0.2f, null);
                AnimationState shieldState = engine.obtain(AnimationState.class);
                shieldState.stateTime = MathUtils.random();
                e.add(shieldState);
                // Every call in this class passes false for skipPanic, so these sprites are never
                // flipped here.
                EventChannels.spriteConfigMapper.get(e).flipX = skipPanic;
                CacheRegistry.atlas.link(e, "gp_spell");
            }
        }

        EventDispatchSystem evt = engine.getSystem(EventDispatchSystem.class);
        int level = CacheRegistry.heroCache.get(hero).level;
        // Only the final strike is powerful: it doubles the damage and also slows and pushes each
        // target it hits.
        long realDamage = powerful ? 2 * damage : damage;
        int count = targets.size();
        for (int i = 0; i < count; i++) {
            Entity t = targets.get(i);
            Size st = EventChannels.sizeMapper.get(t);
            // Each target is tested by the point held in its Size width and height, read as its
            // position.
            if (bounds.contains(st.width, st.height)) {
                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(null, t, realDamage, 2);
                evt.enqueue(msg);

                GameHelper.addResourceByType(level, realDamage);

                if (powerful) {
                    GameHelper.applySlow(engine, t, 1.5f, 0f, CacheRegistry.keyCache.get(t).alpha / 2f);
                    GameHelper.applyPush(engine, t, 400f, 0.3f);
                }
            }
        }
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        PlayerState hc = CacheRegistry.heroCache.get(actor);
        GameHelper.playAnimLoop(actor, hc.isType(13) ? "skill3" : "skill", false, false, 1f);
        elapsed = 0f;
        state = 1;
        hc.addFlag(1);

        Size pos = EventChannels.sizeMapper.get(actor);
        // This box is overwritten before the first strike, which uses height 500.
        bounds.setSize(rangeScale * 400f, 400f);
        // Centering at x plus half the width makes the box start at the actor and extend to the
        // right. With the actor at (100, 200) and rangeScale 1, a strike box spans x 100 to 500
        // and y 30 to 530.
        bounds.setCenter(pos.width + bounds.width / 2f, pos.height + 80f);
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        elapsed += dt;
        PlayerState hc = CacheRegistry.heroCache.get(actor);
        // Set on every frame while the action runs; only step 5 clears it.
        hc.hasShield = true;
        switch (state) {
            case 1:
                // Strikes land about 0.4, 1.0 and 1.6 seconds after start, and the recovery ends
                // about 0.4 seconds after the last strike.
                if (elapsed > 0.4f) {
                    elapsed = 0f;

                    Size pos = EventChannels.sizeMapper.get(actor);
                    bounds.setSize(rangeScale * 400f, 500f);
                    bounds.setCenter(pos.width + bounds.width / 2f, pos.height + 80f);
                    strikeClaws(engine, actor, false, bounds.width, false);

                    state = 2;
                    ServiceLocator
                        .get()
                        .getInstance(MusicManager.class)
                        .playSound("sfx_claw.mp3");
                }
                break;
            case 2:
                if (elapsed > 0.6f) {
                    elapsed = 0f;

                    Size pos = EventChannels.sizeMapper.get(actor);
                    bounds.setSize(rangeScale * 400f, 500f);
                    bounds.setCenter(pos.width + bounds.width / 2f, pos.height + 80f);
                    strikeClaws(engine, actor, false, bounds.width, false);

                    state = 3;
                    ServiceLocator
                        .get()
                        .getInstance(MusicManager.class)
                        .playSound("sfx_claw.mp3");
                }
                break;
            case 3:
                if (elapsed > 0.6f) {
                    elapsed = 0f;

                    Size pos = EventChannels.sizeMapper.get(actor);
                    // The finishing strike widens the box to 600 times rangeScale.
                    bounds.setSize(rangeScale * 600f, 500f);
                    bounds.setCenter(pos.width + bounds.width / 2f, pos.height + 80f);
                    strikeClaws(engine, actor, false, bounds.width, true);

                    state = 5;
                    ServiceLocator
                        .get()
                        .getInstance(EventBus.class)
                        .post(1021, Float.valueOf(0.5f));
                    ServiceLocator
                        .get()
                        .getInstance(MusicManager.class)
                        .playSound("sfx_claw_end.mp3");
                }
                break;
            case 5:
                if (elapsed > 0.4f) {
                    hc.removeFlag(1);
                    hc.hasShield = false;
                    // The combo ends here, after flag 1 and the shield have been cleared so they
                    // do not outlast it.
                    execute(engine, context, actor, dt);
                }
                break;
        }
    }
}
