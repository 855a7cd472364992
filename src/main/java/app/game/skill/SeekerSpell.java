/*
 * Drives an owner entity that flies in from the top-right, hovers inside a fixed box while casting
 * attack skills at random intervals, and flies off again after 11 seconds. onStart places the
 * owner off screen, gives its mover the bounds and a wander target, and applies a mover speed buff
 * taken from the pattern's level. In onRun, stepToward steers through the owner's Triple velocity;
 * phase 1 turns into phase 2 on arrival, and phase 3 destroys the owner and clears GameState.mary.
 * Each cast picks skill 301 or 302 from a weighted pool, with values from the pattern's
 * level-indexed arrays.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill.OxBuffAction;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDispatcher;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.component.CameraController;
import app.component.EffectManager;
import app.component.Size;
import app.component.Triple;
import app.config.table.ArtifactTable2;
import app.config.table.AttackSkillTable;
import app.director.ServiceLocator;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import app.util.WeightedItemPool;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class SeekerSpell
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    private CameraController body;
    public ArtifactTable2.ArtifactInfo pattern;
    private RenderState renderer;
    private float spawnTimer;
    private float spawnInterval;
    private float elapsed;
    private Engine world;
    private int phase;
    private BattleState settings;
    private WeightedItemPool buffer = new WeightedItemPool();
    /**
     * Hover area from x 950 to 1250 and from y 500 up to the top of the screen.
     */
    static Rectangle bounds = new Rectangle(950.0f, 500.0f, 300.0f, ScreenConfig.height - 500);

    public SeekerSpell() {
        this.id = typeId;
        // Fetched once at construction, so this is the BattleState registered at that moment.
        this.settings = ServiceLocator.get().getInstance(BattleState.class);
    }

    // Steers the owner toward its mover target; true once it is within reach.
    private boolean stepToward(Engine world, Entity owner, float dt) {
        // The Triple holds the desired velocity and is zeroed while the mover is halted.
        Triple accel = EventChannels.tripleMapper.get(owner);
        CameraController body = EventChannels.cameraControllerMapper.get(owner);
        if (body.halted) {
            accel.zero();
            return false;
        }
        body.elapsed += dt;
        float targetX, targetY;
        if (body.target != null) {
            Size s = EventChannels.sizeMapper.get(body.target);
            targetX = s.width;
            targetY = s.height;
        }
        else {
            targetX = body.targetX;
            targetY = body.targetY;
        }
        Size myPos = EventChannels.sizeMapper.get(owner);
        float myX = myPos.width, myY = myPos.height;
        // Squared distance, so maxDistance is compared as a squared value.
        float dist = Vector2.dst2(targetX, targetY, myX, myY);
        // Time left to arrive, never below deadZone; e.g. duration 2, elapsed 1.5 and deadZone 0.2
        // give 0.5, so a gap of 100 asks for speed 200 before the caps apply.
        float eta = Math.max(body.duration - body.elapsed, body.deadZone);
        // offsetX raises the speed cap for this step only and is cleared at the end of the call.
        float maxV = Math.max(0.0f, body.maxSpeed + body.offsetX);
        float dx = targetX - myX;
        float vx = Math.abs(dx) / eta;
        vx = Math.min(vx, maxV);
        vx = Math.min(body.maxAccelX, vx);
        float signX = Math.signum(dx);
        float desiredVx = vx * signX;
        float dy = targetY - myY;
        float vy = Math.abs(dy) / eta;
        vy = Math.min(vy, maxV);
        vy = Math.min(body.maxAccelY, vy);
        float signY = Math.signum(dy);
        float desiredVy = vy * signY;
        accel.x = desiredVx;
        accel.y = desiredVy;
        // A 10-unit dead band keeps the sprite facing right when it is nearly still.
        if (desiredVx > 10.0f) {
            this.renderer.flipX = false;
        }
        else if (desiredVx < -10.0f) {
            this.renderer.flipX = true;
        }
        else {
            this.renderer.flipX = false;
        }
        body.offsetX = 0.0f;
        return dist < body.maxDistance;
    }

    private void clearState() {
    }

    private void rollSpawnInterval() {
        this.spawnInterval = MathUtils.random(0.25f, 0.5f);
    }

    public void advanceElapsed(float amount) {
        if (!this.settings.frozen) {
            this.elapsed += amount;
        }
    }

    @Override
    public void onFrame(Engine world, SkillContext ctx, Entity entity, float dt) {
        super.onFrame(world, ctx, entity, dt);
        EffectManager effects = EventChannels.effectManagerMapper.getSafe(entity);
        if (effects != null && effects.contains(OxBuffAction.typeId)) {
            OxBuffAction buff = (OxBuffAction)effects.find(OxBuffAction.typeId);
            buff.stop();
        }
    }

    public void resetElapsed() {
        this.elapsed = 0.0f;
    }

    @Override
    protected void onStart(Engine world, SkillContext ctx, Entity owner, float dt) {
        this.world = world;
        this.spawnTimer = 0.0f;
        this.elapsed = 0.0f;
        this.phase = 1;
        this.body = EventChannels.cameraControllerMapper.get(owner);
        this.renderer = CacheRegistry.keyCache.get(owner);
        this.body.setBounds(bounds);
        this.body.wander();
        Size mySize = EventChannels.sizeMapper.get(owner);
        // Starts 30 units right of the screen and 50 above it, so the first flight enters from off
        // screen.
        mySize.width = ScreenConfig.width + 30;
        mySize.height = ScreenConfig.height + 50;
        this.rollSpawnInterval();
        // The level is clamped to at least 1 before indexing, so level 0 reads the first entry.
        float switchDuration = this.pattern.paramf1[Math.max(0, this.pattern.level.getValue() - 1)];
        int maxSpeed = this.pattern.parami2[Math.max(0, this.pattern.level.getValue() - 1)];
        Effect buff = EffectFactory.createMoverSpeedBuff(switchDuration, maxSpeed);
        GameHelper.applyAction(world, owner, buff);
    }

    // Phase 1 flies in, phase 2 hovers and casts, phase 3 flies out and removes the entity.
    @Override
    public void onRun(Engine world, SkillContext ctx, Entity entity, float dt) {
        if (this.phase == 1) {
            if (this.stepToward(world, entity, dt)) {
                this.body.wander();
                this.phase = 2;
                return;
            }
        }
        else if (this.phase == 3 && this.stepToward(world, entity, dt)) {
            entity.destroy();
            GameState.mary = null;
            return;
        }
        // Both timers advance only while battleHeld is false, so spawns and the 11 second limit wait
        // while it is set.
        if (!GameState.battleHeld) {
            // frozen pauses only elapsed, not spawnTimer.
            this.spawnTimer += dt;
            if (!this.settings.frozen) {
                this.elapsed += dt;
            }
        }
        // Each arrival in phase 2 gives the mover a new wander target, which keeps the owner
        // hovering.
        if (this.phase == 2 && this.stepToward(world, entity, dt)) {
            this.body.wander();
        }
        if (this.spawnTimer >= this.spawnInterval) {
            int count;
            this.spawnTimer = 0.0f;
            this.rollSpawnInterval();
            BattleState gameData = ServiceLocator.get().getInstance(BattleState.class);
            // count is at least 1, so the > 0 check always passes and count - 1 indexes the level
            // arrays from 0.
            if (gameData.active && (count = Math.max(1, this.pattern.level.getValue())) > 0) {
                this.buffer.clear();
                // Skill 301 carries weight 5; skill 302 is added with weight 1 only when the level
                // allows burn procs.
                this.buffer.addItem(301, 5);
                int damagePerShot = this.pattern.parami1[count - 1];
                int burnProcsMax = (int)this.pattern.paramf2[count - 1];
                if (burnProcsMax > 0) {
                    this.buffer.addItem(302, 1);
                }
                SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
                AttackSkillTable.AttackSkillInfo info = data.attackSkill.getSkill(this.buffer.pollItem());
                if (info.id == 301) {
                    info.damage = damagePerShot;
                }
                else if (info.id == 302) {
                    // Splits param1 over the burn procs; e.g. param1 30 with burnProcsMax 3 gives
                    // 10.0. burnProcsMax is positive here, because 302 is only in the pool then.
                    info.paramFloat1 = (float)info.param1 / burnProcsMax;
                }
                SkillDispatcher.castSkill(world, entity, info);
            }
        }
        // This also holds on every later frame, so setTarget is called again each frame after 11
        // seconds.
        if (this.elapsed > 11.0f) {
            this.phase = 3;
            CameraController mover = EventChannels.cameraControllerMapper.get(entity);
            // Exit point 120 units past the top-right corner, reached over 2 seconds.
            mover.setTarget(ScreenConfig.width + 120, ScreenConfig.height + 120, 2.0f);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.clearState();
    }
}
