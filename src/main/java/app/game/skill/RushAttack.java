/*
 * Runs a charging enemy. After a 4 second wind-up it plays the rush animation and moves left at
 * speed units per second while its PlayerState has no shield. Two things make it explode: the
 * first defender of the matching faction whose horizontal span overlaps its own, or, failing that,
 * the hero's box containing its left edge. explode damages every defender and the hero overlapping
 * a 280 by 280 blast, then sends message 5 and destroys the rusher. If it passes x -100 without
 * being blocked, it is destroyed and message 5 is sent at once.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.battle.state.RenderState;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.util.UiUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

public class RushAttack
    extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();

    private int state;
    private float elapsed;
    private Rectangle bounds = new Rectangle();

    public int faction;
    public float speed;
    public long damage;

    public RushAttack() {
        id = TYPE_ID;
    }

    private void explode(Engine engine, Entity ghoul, float x, float y) {
        ActorFactory.createMovingSpriteSimple(
            engine, x, y, "fx_explode2", 270, 240, 34,
            0.2f, 0.2f, Interpolation.pow2Out);

        Rectangle blast = new Rectangle(0f, 0f, 280f, 280f);
        blast.setCenter(x, y);

        // All defenders are tested here regardless of faction, unlike the blocking check in onRun.
        EntityBag<Entity> group = CacheRegistry.defender;
        EventDispatchSystem dispatcher = engine.getSystem(EventDispatchSystem.class);
        int count = group.size();
        for (int i = 0; i < count; i++) {
            Entity t = group.get(i);
            Size st = EventChannels.sizeMapper.get(t);
            RenderState rt = CacheRegistry.keyCache.get(t);
            // bounds is reused as scratch: a defender's box takes its RenderState scale as width
            // and alpha as height, centered on its position.
            bounds.setSize(rt.scale, rt.alpha);
            bounds.setCenter(st.width, st.height);
            if (bounds.overlaps(blast)) {
                MessageEvent msg = MessageEvent.obtain(4);
                msg.setObjects(ghoul, t, damage, 2);
                engine.getSystem(EventDispatchSystem.class).enqueue(msg);
            }
        }

        Entity hero = GameState.hero;
        if (hero != null) {
            Size st = EventChannels.sizeMapper.get(hero);
            bounds.setSize(98, 133);
            bounds.setCenter(st.width, st.height);

            if (bounds.overlaps(blast)) {
                // When the hero is caught, message 5 is dispatched at once before the damage is
                // queued. Another message 5 is queued below for every explosion.
                MessageEvent msg = MessageEvent.obtain(5);
                msg.obj1 = ghoul;
                dispatcher.dispatch(msg);

                msg = MessageEvent.obtain(4);
                msg.setObjects(ghoul, hero, damage, 1);
                engine.getSystem(EventDispatchSystem.class).enqueue(msg);

                GameHelper.checkPainState();
            }
        }

        MessageEvent msg = MessageEvent.obtain(5);
        msg.obj1 = ghoul;
        dispatcher.enqueue(msg);
        ghoul.destroy();
    }

    @Override
    protected void onStart(Engine engine,
                           SkillContext context,
                           Entity actor,
                           float dt) {
        elapsed = 0f;
        state = 1;
        GameHelper.playAnim(actor, "skill", 0, false);
    }

    @Override
    public void onRun(Engine engine,
                      SkillContext context,
                      Entity actor,
                      float dt) {
        switch (state) {
            case 1:
                elapsed += dt;
                if (elapsed > 4f) {
                    // elapsed is counted only during the wind-up; the rush itself has no time
                    // limit.
                    elapsed = 0f;
                    state = 2;
                    GameHelper.playAnim(actor, "rush", 0, true);
                }
                break;
            case 2:
                boolean blocked = false;
                Size pos = EventChannels.sizeMapper.get(actor);
                // A shielded rusher holds still but still checks for collisions.
                if (!CacheRegistry.heroCache.get(actor).hasShield) {
                    pos.width -= speed * dt;
                }

                // This local RenderState named state hides the int field of the same name for the
                // rest of this case.
                RenderState state = CacheRegistry.keyCache.get(actor);
                // The horizontal span is centered on x and is scale wide: x 500 and scale 120 give
                // l 440 and r 560.
                float l = pos.width - state.scale / 2f;
                float r = l + state.scale;
                float t = pos.height;

                int count;
                EntityBag<Entity> group = CacheRegistry.defender;
                count = group.size();
                for (int i = 0; i < count; i++) {
                    Entity enemy = group.get(i);
                    // Only defenders whose PlayerState level equals faction can stop the rush.
                    if (CacheRegistry.heroCache.get(enemy).level != faction) {
                        continue;
                    }

                    Size st = EventChannels.sizeMapper.get(enemy);
                    RenderState rt = CacheRegistry.keyCache.get(enemy);
                    if (UiUtils.overlaps(l, r,
                        st.width - rt.scale / 2f, st.width + rt.scale / 2f)) {
                        // blocked is set before explode so the hero check and the off-screen check
                        // are skipped for the destroyed actor.
                        blocked = true;
                        // The loop stops after a hit, so only the first overlapping defender
                        // triggers an explosion.
                        explode(engine, actor, pos.width, pos.height);
                        break;
                    }

                }

                if (!blocked) {
                    Entity entity = GameState.hero;
                    if (entity != null && entity.id != -1) {
                        Size st = EventChannels.sizeMapper.get(entity);
                        bounds.setSize(98, 133);
                        bounds.setCenter(st.width, st.height);
                        // Only the rusher's left edge at its current height is tested against the
                        // hero's 98 by 133 box.
                        if (bounds.contains(l, t)) {
                            blocked = true;
                            explode(engine, actor, pos.width, pos.height);
                        }
                    }
                }

                if (!blocked) {
                    // The actor is destroyed before its message 5 is dispatched, and that message
                    // is sent immediately instead of being queued.
                    if (pos.width < -100f) {
                        actor.destroy();

                        MessageEvent msg = MessageEvent.obtain(5);
                        msg.obj1 = actor;
                        engine.getSystem(EventDispatchSystem.class).dispatch(msg);
                    }
                }
                break;
        }
    }
}
