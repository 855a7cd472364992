/*
 * Drops a box that falls under gravity until it reaches groundY, then opens it and grants its
 * reward. If the battle is held, the reward is granted at once and the box is removed. grantReward
 * drops item actors, shows a tip or posts the boost on the EventBus, depending on the boost type.
 * The opened flag lets only one of landing or a held battle pay out.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.AnimationCache;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.component.Capacity;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.Triple;
import app.config.table.BoostTable;
import app.config.table.ItemTable;
import ecs.Engine;
import ecs.Entity;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.util.UiUtils;
import app.battle2.BattleState;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;

public class MagicBoxEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public BoostTable.Boost reward;
    /**
     * Height at which the box comes to rest; Size.height serves as the box's y position.
     */
    private float groundY = 200.0F;
    private float openedTime;
    private boolean opened;

    public MagicBoxEffect() { this.id = typeId; }

    private void grantReward(Engine engine, Entity self) {
        if (opened) {
            return;
        }
        Size bounds = EventChannels.sizeMapper.get(self);
        BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
        BoostTable.Boost boost = reward;
        // The box position is written to the battle state before the reward is looked at, even
        // when reward is null.
        battle.prevTime = bounds.width;
        battle.fallbackTarget = bounds.height;
        opened = true;
        if (boost != null) {
            int type = boost.type;
            if (type == 1) {
                // MathUtils.random with two ints includes both bounds, so paramInt1 2 and
                // paramInt2 4 drop 2, 3 or 4 items.
                int amount = MathUtils.random(boost.paramInt1, boost.paramInt2);
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // Premium users get a different item id; the last argument to createDroppedItem
                // differs from the type 2 branch.
                ItemTable.Item item = profile.itemData.getById(profile.user.isPremium() ? 1007 : 1001);
                for (int index = 0; index < amount; index++) {
                    ActorFactory.createDroppedItem(engine, bounds.width, bounds.height, item, true);
                }
            } else if (type == 2) {
                int amount = MathUtils.random(boost.paramInt1, boost.paramInt2);
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                ItemTable.Item item = profile.itemData.getById(profile.user.isPremium() ? 1009 : 1002);
                for (int index = 0; index < amount; index++) {
                    ActorFactory.createDroppedItem(engine, bounds.width, bounds.height, item, false);
                }
            } else {
                GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
                // With disableAd set, the boost is announced with a HUD tip, stored in
                // battle.lastTarget and followed by a queued message; otherwise it is posted on
                // the EventBus for other code to handle.
                if (gameLoop.screen.getProfile().user.disableAd) {
                    String text = GameHelper.getText("tip_magic_bubble_reward",
                            GameHelper.getTextSafe(boost.name),
                            UiUtils.formatText(SkillDescUtils.describe(boost)));
                    gameLoop.screen.getHud().showText(text, Color.WHITE);
                    battle.lastTarget = boost;
                    MessageEvent message = MessageEvent.obtain(21);
                    gameLoop.handlerRegistry.enqueue(message);
                } else {
                    EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
                    eventBus.post(1029, boost);
                }
            }
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        openedTime = 0.0F;
        opened = false;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        Size bounds = EventChannels.sizeMapper.get(self);
        Triple vector = EventChannels.tripleMapper.get(self);
        // A held battle skips the fall and the opening sprite entirely.
        if (GameState.battleHeld) {
            grantReward(engine, self);
            self.destroy();
            return;
        }
        // Going below groundY triggers the landing: the box is clamped to the ground and stopped,
        // so later calls see a height equal to groundY and take neither branch.
        if (bounds.height < groundY) {
            bounds.height = groundY;
            vector.zero();
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(self);
            sprite.name = reward.rewardedAd ? "magic_box2_open" : "magic_box_open";
            sprite.layer = SpriteConfig.RenderLayer.ACTORS_3;
            AnimationCache animationCache = ServiceLocator.get().getInstance(AnimationCache.class);
            animationCache.applySprite(engine, self);
            Capacity capacity = engine.obtain(Capacity.class);
            capacity.limit = 2.0F;
            self.add(capacity);
            self.finish();
            grantReward(engine, self);
        } else if (bounds.height > groundY) {
            // Gravity is 800 per second squared, with fall speed capped at 400: from rest, a 0.1
            // second frame sets y velocity to -80 and lowers the box by 8.
            vector.y -= deltaTime * 800.0F;
            vector.y = Math.max(-400.0F, vector.y);
            // No system moves a box by its velocity, so the fall is applied here.
            bounds.height += vector.y * deltaTime;
        }
    }
}
