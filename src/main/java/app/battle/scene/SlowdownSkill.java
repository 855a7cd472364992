/*
 * Scrolls the battle background and scripts its speed. Each frame, distance grows by speed times
 * deltaTime and is passed to the battle screen's setScroll. Only while active, elapsed advances
 * and two scripted speed changes fire, at 15 s and at 46 s. Once elapsed passes 5 s, the speed
 * also sets the animation time scale of every defender and of the entity. onStart sets the
 * starting distance and speed, and activate restarts the script.
 */
package app.battle.scene;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

import com.badlogic.gdx.math.MathUtils;

public class SlowdownSkill extends ActionBase {
    public static final int TYPE_ID = IdGenerator.next();
    /**
     * Scroll speed in units per second.
     */
    float speed = 120f;
    /**
     * Accumulated scroll position handed to setScroll each frame.
     */
    float distance = 1.0E8f;
    float elapsed;
    /**
     * Seconds left on the current acceleration.
     */
    float slowTimer;
    /**
     * Acceleration added to speed per second while slowTimer is positive.
     */
    float slowSpeed;
    /**
     * Only when this is true do elapsed and speed change.
     */
    boolean active;

    public SlowdownSkill(){this.id = TYPE_ID;}

    // 重新开始计时并恢复初始速度
    public void activate() {
        this.elapsed = 0.0f;
        this.active = true;
        this.speed = 120.0f;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        // Scrolling starts far negative and advances by speed each frame.
        this.distance = -1.0E7f;
        this.speed = 120.0f;
        this.elapsed = 0.0f;
        this.slowSpeed = 5f;
        this.slowTimer = 10f;
        GameHelper.refreshWeaponSkin(CacheRegistry.keyCache.get(entity).animState);
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
        if (this.active) {
            // This crossing test fires exactly once, on the frame where elapsed passes 15; e.g.
            // elapsed 14.99 with deltaTime 0.02. An acceleration of 200 for 2 s adds about 400 to
            // speed.
            if (this.elapsed < 15.0f && this.elapsed + deltaTime >= 15.0f) {
                this.slowSpeed = 200.0f;
                this.slowTimer = 2.0f;
            }
            // At 46 s an acceleration of -50 for 8 s takes about 400 back off speed.
            if (this.elapsed < 46.0f && this.elapsed + deltaTime >= 46.0f) {
                this.slowSpeed = -50.0f;
                this.slowTimer = 8.0f;
            }
            this.elapsed += deltaTime;
            // slowTimer counts down only while acceleration is applied, so speed stops changing
            // once it reaches zero or below.
            if (this.slowSpeed != 0.0f && this.slowTimer > 0.0f) {
                this.slowTimer -= deltaTime;
                this.speed += this.slowSpeed * deltaTime;
            }
        }
        // 5秒后按当前速度调整动画播放速度
        if (this.elapsed > 5.0f) {
            EntityBag<Entity> defenderList = CacheRegistry.defender;
            int n = defenderList.size();
            // Maps speed to a time scale from 1 to 6; e.g. speed 120 gives a negative value, which
            // clamps to 0, so f is 1; speed 520 gives 370/180 ≈ 2.06, so f ≈ 3.06.
            float f = MathUtils.clamp((this.speed - 150.0f) / 180.0f, 0.0f, 5.0f);
            f++;
            for (int i = 0; i < n; ++i)
                CacheRegistry.keyCache.get(defenderList.get(i)).getSlot(0).setTimeScale(f);
            CacheRegistry.keyCache.get(entity).getSlot(0).setTimeScale(f);
        }
        this.distance += this.speed * deltaTime;
        gameLoop.screen.getBattleScreen().setScroll(this.distance, 1.0f);

    }
}
