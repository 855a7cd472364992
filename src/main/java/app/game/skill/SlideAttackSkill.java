/*
 * Runs a four-phase slide for the entity. It moves right to x 1020 over 1.5 seconds, pauses 0.1
 * seconds, then moves back to x 80 over 1.5 seconds while scrolling the battle screen and shifting
 * smallDragon's EnemyAi by the same amount. After a 0.5 second wait it calls execute and enqueues
 * event 11. phase and phaseTimer carry the state between frames, and each phase change resets the
 * timer. On every frame it also ticks a one-second timer for wave 102 and sends event 12 while
 * drops remain.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.WaveGenerator;
import app.battle2.BattleState;
import app.component.Size;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/**
 * 分阶段移动：先向右移动到 x=1020，短暂停顿后移回 x=80 并同步滚动画面，
 * 最后执行动作并发出结束事件。
 */
public class SlideAttackSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    private int phase;
    private float startX;
    private float phaseTimer;
    private float hitTimer;
    private float lastX;

    {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext,
                           Entity t, float deltaTime) {
        phaseTimer = 0;
        hitTimer = 0;
        // The start x is read from Size.width, which this code treats as the entity's position.
        startX = EventChannels.sizeMapper.get(t).width;
        phase = 1;

        float distance = 1020 - startX;
        // The move animation speeds up with distance, with a floor of 1; from x 620 the distance
        // is 400 and the speed is 2, and from x 900 it is clamped to 1.
        CacheRegistry.keyCache.get(t).playWithSpeed(0, "move", true, Math.max(1, distance/200));
        
        MessageEvent messageEvent = MessageEvent.obtain(12);
        EventDispatchSystem eventDispatchSystem = engine.getSystem(
                EventDispatchSystem.class);
        eventDispatchSystem.dispatch(messageEvent);
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext,
                      Entity t, float deltaTime) {
        phaseTimer += deltaTime;

        // phaseTimer has already advanced, so time spent with an id of -1 still counts toward the
        // current phase.
        if (t.id == -1) {
            return;
        }
        
        hitTimer += deltaTime;
        if(hitTimer > 1) {
            // Subtracting 1 keeps the remainder, so the profile timer is updated about once per
            // second, and only during the wave whose id is 102.
            hitTimer -= 1;
            
            if(ServiceLocator.get().getInstance(BattleState.class)
                    .currentWave.id == 102) {
                SaveProfile pref = ServiceLocator.get()
                        .getInstance(SaveProfile.class);
                pref.user.updateTimer();
                pref.user.checkTimer();
            }
        }
        
        // Event 12 is dispatched again on every frame while CacheRegistry.dropable is not empty.
        if(CacheRegistry.dropable.size() > 0) {
            MessageEvent messageEvent = MessageEvent.obtain(12);
            EventDispatchSystem eventDispatchSystem = engine.getSystem(
                    EventDispatchSystem.class);
            eventDispatchSystem.dispatch(messageEvent);
        }

        switch (phase) {
        case 1: {
            // 向右移动到 x=1020
            float progress = phaseTimer/1.5f;
            Size transform = EventChannels.sizeMapper.get(t);
            if (progress < 1) {
                // The motion is linear; from x 420, after 0.75 seconds the entity is at 720.
                transform.width = startX + (1020 - startX) * progress;
            } else {
                transform.width = 1020;
                phase = 2;
                phaseTimer = 0;
                
                CacheRegistry.keyCache.get(t).play(0, "idle", true);
            }
        } break;

        case 2: {
            // The pause keeps phaseTimer running until 0.1 seconds have passed.
            if (phaseTimer < 0.1f) {
                return;
            }
            phaseTimer = 0;
            phase = 3;
            
            CacheRegistry.keyCache.get(t).play(0, "idle", true);
            
            Size transform = EventChannels.sizeMapper.get(t);
            // startX and lastX are taken again here, at 1020, so the move back and the first diff
            // both start from the real position.
            startX = transform.width;
            lastX = startX;
            
            MessageEvent messageEvent = MessageEvent.obtain(64);
            EventDispatchSystem eventDispatchSystem = engine.getSystem(
                    EventDispatchSystem.class);
            eventDispatchSystem.enqueue(messageEvent);
        } break;

        case 3: {
            // 移回 x=80，同时滚动画面
            float progress = phaseTimer/1.5f;
            Size transform = EventChannels.sizeMapper.get(t);
            
            GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
            
            BattleState gameState = ServiceLocator.get()
                    .getInstance(BattleState.class);
            WaveGenerator waveDirector = ServiceLocator.get()
                    .getInstance(WaveGenerator.class);
            
            int index = gameState.rewardIndex;
            // A foreign wave shifts the scroll by 10 screens of 940.
            int offset = gameState.currentWave.isForeign() ? 10 : 0;
            
            if (progress < 1) {
                transform.width = startX + (80 - startX) * progress;
                
                // The scroll moves from one screen to the next; with index 2, no offset and
                // progress 0.5, it is -940 times 1.5, which is -1410.
                gameLoop.screen.getBattleScreen().
                    setScroll(-940 * (index - 1 +  progress + offset), progress);
            } else {
                transform.width = 80;
                
                phase = 4;
                phaseTimer = 0;
                
                // The final scroll is set exactly to -940 times (index + offset), so the last
                // frame lands on the screen boundary.
                gameLoop.screen.getBattleScreen().setScroll(-940 * (index +  offset), 1f);
                
                MessageEvent messageEvent = MessageEvent.obtain(66);
                EventDispatchSystem eventDispatchSystem = engine.getSystem(
                        EventDispatchSystem.class);
                eventDispatchSystem.enqueue(messageEvent);
            }
            
            // diff is this frame's x change, negative while moving left, and is passed to the
            // smallDragon EnemyAi so it moves in step.
            float diff = transform.width - lastX;
            lastX = transform.width;
            
            // 同步移动 smallDragon 上的 EnemyAi
            Entity m = GameState.smallDragon;
            if (m != null && m.id != -1) {
                // The ai is looked up by typeId in smallDragon's StateStack, and the shift is
                // skipped if it is missing.
                EnemyAi enemyAi = (EnemyAi) EventChannels.stateStackMapper
                        .get(GameState.smallDragon).findById(EnemyAi.typeId);
                if(enemyAi != null) {
                    enemyAi.advanceMove(diff);
                }
            }
        } break;

        case 4: {
            // The final step waits 0.5 seconds after arriving at x 80.
            if (phaseTimer < 0.5f) {
                return;
            }

            // execute runs before event 11 is enqueued, so handlers of that event see the result.
            execute(engine, skillContext, t, deltaTime);

            MessageEvent messageEvent = MessageEvent.obtain(11);
            EventDispatchSystem eventDispatchSystem = engine.getSystem(
                    EventDispatchSystem.class);
            eventDispatchSystem.enqueue(messageEvent);
        }
        }
    }
}
