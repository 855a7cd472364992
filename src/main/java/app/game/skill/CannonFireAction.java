/*
 * Runs a cannon skill as a phase machine that starts at 3 and finishes only after triggerFire is
 * called from outside. It winds up with the 'call' animation, pushes every defender back, walks
 * the owner right to x 1090, then fires a bullet storm every 1.2 seconds until triggerFire
 * switches to phase 4. While it runs, the owner's MeleeMoveAction is blocked and hasShield is
 * forced on every frame. Phase 4 undoes both before calling execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.director.ServiceLocator;
import app.battle.skill.FreezeAction;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.EffectManager;
import app.component.Size;
import app.systems.SkillContext;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class CannonFireAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    private int phase;
    private float fireTimer;
    private float burstTimer;
    /**
     * Units per second for the walk in phase 1; the caller must set it, because onStart does not
     * assign it.
     */
    public float moveSpeed;

    public CannonFireAction() {
        this.id = typeId;
    }

    /**
     * Only way out of the firing loop; it takes effect on the next onRun.
     */
    public void triggerFire() {
        this.phase = 4;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.fireTimer = 0.0f;
        this.phase = 3;
        app.battle.skill2.GameHelper.playAnimLoop(owner, "call", false, false, 1.0f);
        MeleeMoveAction melee = (MeleeMoveAction)EventChannels.stateStackMapper.get(owner).findById(MeleeMoveAction.typeId);
        // The melee action is blocked here and unblocked only in phase 4, so a run that never
        // reaches phase 4 leaves it blocked.
        if (melee != null) melee.setBlocked(true);
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        // Set again every frame, so phase 4 clears the shield only just before execute.
        CacheRegistry.heroCache.get(owner).hasShield = true;
        // 3: wind-up, 1: move to the firing spot, 2: fire bursts, 4: finish
        switch (this.phase) {
            case 1 -> {
                Size size = EventChannels.sizeMapper.get(owner);
                size.width += this.moveSpeed * delta;
                size.height = 200.0f;
                // Position is clamped to exactly 1090 on arrival, so phase 2 always fires from the
                // same spot.
                if (size.width >= 1090.0f) {
                    size.width = 1090.0f;
                    this.phase = 2;
                    CacheRegistry.keyCache.get(owner).flipX = true;
                    GameHelper.playAnim(owner, "idle", 0, true);
                }
            }
            case 2 -> {
                this.fireTimer += delta;
                this.burstTimer += delta;
                Size size = EventChannels.sizeMapper.get(owner);
                size.width = 1090.0f;
                size.height = 200.0f;
                // Subtracting 1.2 instead of zeroing keeps the leftover time, so bursts stay on a
                // 1.2-second rhythm. burstTimer is zero when phase 2 begins, so the first shot
                // comes 1.2 seconds after arrival.
                if (this.burstTimer > 1.2f) {
                    this.burstTimer -= 1.2f;
                    var unit = CacheRegistry.heroCache.get(owner);
                    EffectManager effects = EventChannels.effectManagerMapper.get(owner);
                    // If the owner has a freeze effect, it is restarted with every burst.
                    if (effects != null) {
                        FreezeAction freeze = (FreezeAction)effects.find(FreezeAction.typeId);
                        if (freeze != null) freeze.startFreeze();
                    }
                    // The bullet origin is 60 units left of the owner, and each burst rolls the
                    // owner's damage once against CacheRegistry.defender.
                    ActorFactory.createBulletStorm(engine, 0.3f, size.width - 60.0f, size.height, (long) unit.rollDamage(), -1000.0f, Color.WHITE, CacheRegistry.defender);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_bullet_storm.mp3");
                    app.battle.skill2.GameHelper.playAnimLoop(owner, "cannon", false, false, 2.0f);
                }
            }
            case 3 -> {
                this.fireTimer += delta;
                // After 0.9 seconds of wind-up, both timers are zeroed for phase 2 and each
                // defender gets a push of -350 for 0.3.
                if (this.fireTimer > 0.9f) {
                    RenderState visual = CacheRegistry.keyCache.get(owner);
                    this.phase = 1;
                    visual.flipX = false;
                    this.fireTimer = 0.0f;
                    this.burstTimer = 0.0f;
                    EntityBag<Entity> enemies = CacheRegistry.defender;
                    int count = enemies.size();
                    for (int i = 0; i < count; ++i) {
                        app.battle.skill2.GameHelper.applyPush(engine, enemies.get(i), -350.0f, 0.3f);
                    }
                }
            }
            case 4 -> {
                CacheRegistry.heroCache.get(owner).hasShield = false;
                CacheRegistry.keyCache.get(owner).flipX = true;
                MeleeMoveAction melee = (MeleeMoveAction)EventChannels.stateStackMapper.get(owner).findById(MeleeMoveAction.typeId);
                if (melee != null) melee.setBlocked(false);
                // Shield and melee blocking are restored before execute, the only call in this
                // action that finishes it.
                execute(engine, state, owner, delta);
            }
        }
    }
}
