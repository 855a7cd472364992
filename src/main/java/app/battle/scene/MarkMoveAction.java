/*
 * Scripted action that walks the entity right until it reaches half the screen width, then idles
 * it and places a mark sprite near the hero. While idling, it flips the actor horizontally once
 * every 0.4 s. After the third flip it starts a HUD fly animation from the hero to the entity. It
 * then waits until MarkEndTask sets phase 4, and phase 4 adds flag 32, clears the battle hint and
 * calls execute. The fields phase and elapsed are package-private so MarkEndTask can write them
 * from the fly-animation callback.
 */
package app.battle.scene;

import ecs.Engine;
import ecs.Entity;
import app.component.Size;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.director.ServiceLocator;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

import com.badlogic.gdx.math.Vector2;

/**
 * 移动到屏幕中间后显示标记，翻转三次后发射飞行特效
 */
public class MarkMoveAction extends ActionBase {
    public static final int TYPE_ID = IdGenerator.next();
    /**
     * Phase meanings: 1 walking, 2 flipping, 3 waiting for the fly animation, 4 finishing.
     */
    int phase;
    /**
     * Counts horizontal flips during phase 2; the third flip moves the action to phase 3.
     */
    private int hitCount;
    float elapsed;
    /**
     * Time gathered toward the next 0.4 s flip in phase 2.
     */
    private float timer;
    private Entity markEntity;
    /**
     * Render state of the acting entity, cached in onStart; onRun uses it without a null check, so
     * onStart must run first.
     */
    private RenderState actorView;

    public MarkMoveAction(){this.id = TYPE_ID;}

    /**
     * Destroys the mark and nulls the field, so a second call does nothing.
     */
    private void clearMark() {
        if (this.markEntity != null) {
            this.markEntity.destroy();
            this.markEntity = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.elapsed = 0.0F;
        this.phase = 1;
        this.actorView = CacheRegistry.keyCache.get(entity);
        // Loops the move animation on slot 0 while phase 1 walks the entity.
        this.actorView.play(0, "move", true);
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.elapsed += deltaTime;
        Size layerPos;
        PlayerState listener;
        Size anchorPos;
        Size entityPos;
        switch(this.phase) {
            case 1:
                layerPos = EventChannels.sizeMapper.get(entity);
                listener = CacheRegistry.heroCache.get(entity);
                // Size.width serves as the x position here, moved by animSpeed per second; e.g.
                // animSpeed 200 and deltaTime 0.016 move it 3.2 units this frame.
                layerPos.width += listener.animSpeed * deltaTime;
                if (layerPos.width >= ScreenConfig.width / 2) {
                    this.elapsed = 0.0F;
                    this.phase = 2;
                    this.timer = 0.0F;
                    anchorPos = EventChannels.sizeMapper.get(GameState.hero);
                    this.actorView.play(0, "idle", true);
                    // The mark sits at hero's position offset by (20, 50). Only reset removes
                    // it.
                    this.markEntity = ActorFactory.createSimpleSprite(engine, anchorPos.width + 20.0F, anchorPos.height + 50.0F, "sprite_mark", 80, 79, 34);
                }
                break;
            case 2:
                this.timer += deltaTime;
                // Subtracting 0.4 instead of zeroing keeps the leftover time, so a 0.5 s frame
                // leaves 0.1 s toward the next flip.
                if (this.timer >= 0.4F) {
                    this.timer -= 0.4F;
                    this.actorView.flipX = !this.actorView.flipX;
                    ++this.hitCount;
                }

                // Three flips need at least 1.2 s of phase 2.
                if (this.hitCount >= 3) {
                    this.elapsed = 0.0F;
                    this.phase = 3;
                    anchorPos = EventChannels.sizeMapper.get(GameState.hero);
                    entityPos = EventChannels.sizeMapper.get(entity);
                    // The fly path goes from hero to just left of this entity. MarkEndTask
                    // moves the action to phase 4 when it ends.
                    ServiceLocator.get().getInstance(GameLoop.class).getScreen().getHud().playFlyAnimation(3, 0.0F, new Vector2(anchorPos.width + 20.0F, anchorPos.height + 53.2F), new Vector2(entityPos.width - 20.0F, entityPos.height + this.actorView.alpha * 0.4F), new MarkEndTask(this));
                }
            // Nothing happens per frame in phase 3; the action only waits for MarkEndTask to
            // switch it to phase 4.
            case 3:
            default:
                break;
            case 4:
                // Phase 4 does not change phase itself, so these steps repeat on every onRun call
                // while it stays 4.
                app.battle.Flags.addFlags(32);
                ServiceLocator.get().getInstance(BattleState.class).hintShown = false;
                this.execute(engine, context, entity, deltaTime);
        }

    }

    @Override
    public void reset() {
        // Runs the base reset first, then destroys the mark sprite that phase 1 created.
        super.reset();
        this.clearMark();
    }
}
