/*
 * Performs the swordsman's dash: a 0.3 s wind-up, then a pow3Out slide from the start position to
 * (targetX, targetY) over duration seconds. At level 3 and above the dash leaves shadow sprites,
 * and at level 4 and above also particles. On arrival it may damage the hero's stored target and
 * shoves targets overlapping the path past the landing point. It then moves the hero to lane and
 * calls execute. onStart records the start position and body that onRun relies on.
 */
package app.game.skill;

import com.badlogic.gdx.math.Interpolation;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.esotericsoftware.spine.AnimationState;
import app.component.Size;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.director.ServiceLocator;
import app.director.EventBus;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.BattleSkills;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import com.kusoman.game.core.EventChannels;

public class SwordmanRushSkill extends ActionBase {

    public static final int typeId = IdGenerator.next();

    /**
     * lane becomes the hero's level on arrival.
     */
    public float targetX, targetY;
    public float duration;
    public long power;
    public int level;
    public int lane;
    private float timer;
    private float startX, startY;

    /// 1: initial, 2: moving
    private int state;
    private float spawnTimer;

    private RenderState body;

    public SwordmanRushSkill() {
        this.id = typeId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        Size pos = EventChannels.sizeMapper.get(entity);
        body = CacheRegistry.keyCache.get(entity);
        state = 1;
        timer = 0;
        spawnTimer = 0;
        this.startX = pos.width;
        this.startY = pos.height;
        // Faces left when the target lies to the left; the shove on arrival reads this flag.
        body.flipX = startX > targetX;
        GameHelper.playAnimLoop(entity, "attack_rush", false, false, 1f);

        AnimationState.TrackEntry track = body.getSlot(1);
        if (track != null) {
            // Track 1 is set to end after the wind-up plus the travel time, matching the 0.3 s of
            // state 1 and the duration of state 2.
            track.setTrackEnd(duration + 0.3f);
        }

        PlayerState hero = CacheRegistry.heroCache.get(entity);
        hero.setOffsetY(20);
    }

    @SuppressWarnings({"unchecked", "SuspiciousNameCombination"})
    @Override
    public void onRun(Engine engine, SkillContext context, Entity e, float delta) {
        timer += delta;
        switch (state) {
            case 1:
                // Resetting timer to 0 drops any overshoot, so state 2 times its travel from zero.
                if (timer > 0.3f) {
                    timer = 0;
                    state = 2;
                    ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.5f);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_spurt.mp3");
                }
                break;
            case 2:
                // With duration 0 this is Infinity or NaN, and both fail dt < 1, so the dash lands
                // on its first moving frame.
                float dt = timer / duration;
                Size pos = EventChannels.sizeMapper.get(e);

                if (level >= 3) {
                    spawnTimer += delta;
                    float st = 0.03f;
                    if (spawnTimer > st) {
                        spawnTimer -= st;
                        float shadowDuration = 0.1f;
                        // Shadows come every 0.03 s, at most one per frame, at the position read
                        // before this frame's move.
                        Entity shadow = ActorFactory.createMovingSpriteSimple(engine, pos.width, pos.height, "sprite_swordman_shadow_blue", 160, 137, 34, 0.1f, shadowDuration, Interpolation.pow3Out);
                        shadow.add(engine.obtain(EmptyState.class));
                        EventChannels.spriteConfigMapper.get(shadow).flipX = body.flipX;
                        EventChannels.spriteConfigMapper.get(shadow).alpha = 0.7f;
                        CacheRegistry.atlas.link(shadow, "gp_spell");
                        if (level >= 4) {
                            ActorFactory.showMessage(engine, pos.width, pos.height, "particles/papaw/tail1.p", "particles/papaw/", true);
                        }
                    }
                }

                if (dt < 1) {
                    float t = Interpolation.pow3Out.apply(dt);
                    pos.width = startX + (targetX - startX) * t;
                    pos.height = startY + (targetY - startY) * t;
                } else {
                    pos.width = targetX;
                    pos.height = targetY;

                    // Damage goes to the hero's stored target only when power is positive and
                    // BattleSkills.hasTargetInRange agrees.
                    if (power > 0 && BattleSkills.hasTargetInRange(e)) {
                        MessageEvent event = MessageEvent.obtain(4);
                        event.setObjects(e, CacheRegistry.heroCache.get(e).effects, power, 4);
                        engine.getSystem(EventDispatchSystem.class).enqueue(event);
                    }

                    PlayerState hero = CacheRegistry.heroCache.get(e);
                    // The list is fetched with hero.level before it is set to lane below, so the
                    // shove uses the lane the dash started from.
                    EntityBag<Entity> t = GameHelper.getTargetList(hero.level);
                    float minX = Math.min(startX, targetX);
                    float maxX = Math.max(startX, targetX);
                    int n = t.size();
                    for (int i = 0; i < n; i++) {
                        Entity target = t.get(i);
                        Size targetPos = EventChannels.sizeMapper.get(target);
                        RenderState targetBody = CacheRegistry.keyCache.get(target);

                        float offsetLeft = targetPos.width - targetBody.scale / 2;
                        float offsetRight = targetPos.width + targetBody.scale / 2;
                        // A target counts as in the path when either edge, x ± scale / 2, lies
                        // between the start and landing x.
                        if (offsetLeft >= minX && offsetLeft <= maxX || offsetRight >= minX && offsetRight <= maxX) {
                            // push the overlapped target out of the rush path
                            float pushedX;
                            // Facing left puts the target 20 past both half-widths on the left;
                            // facing right puts it 50 past on the right. Facing right and landing
                            // at 500 with scales 80 and 60 gives 500 + 40 + 30 + 50 = 620. Facing
                            // left at 300 gives 210, and any result under 180 is raised to 180.
                            if (body.flipX) {
                                pushedX = targetX - body.scale / 2 - targetBody.scale / 2 - 20;
                            } else {
                                pushedX = targetX + body.scale / 2 + targetBody.scale / 2 + 50;
                            }
                            targetPos.width = Math.max(pushedX, 180);
                        }
                    }

                    // The vertical offset set in onStart is cleared before the hero changes lane
                    // and execute is called.
                    hero.setOffsetY(0);
                    hero.level = lane;
                    execute(engine, context, e, delta);
                }
                break;
        }
    }
}
