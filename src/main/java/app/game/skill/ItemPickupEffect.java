/*
 * Plays the pickup of a dropped item. onStart records where the item starts and grants the reward
 * chosen by item.id, or by itemType for other ids. The reward may update profile and battle
 * totals, show a floating label, or play sounds. onRun then moves the item toward the hero, or
 * toward the UI panel position, with a pow3Out ease while it shrinks. When duration has passed, it
 * dispatches a pickup event for the entity and destroys it. The collected flag, which only the
 * 1005 case sets, is what links the two methods.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SoundRouter;
import app.battle.UiConstants;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.component.DataHolder;
import app.component.Size;
import app.component.SpriteConfig;
import app.config.table.ItemTable;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

/** 掉落物移动到目标 + 缩放渐隐 + 触发拾取效果
 *
 * 飞向主实体或 UI 面板位置。
 */
public class ItemPickupEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public ItemTable.Item item;
    public float duration = 1f;

    private float startX, startY;
    private float elapsed;
    private boolean collected;

    {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext,
            Entity t, float deltaTime) {
        Size transform = EventChannels.sizeMapper.get(t);
        BattleState gameState = ServiceLocator.get()
                .getInstance(BattleState.class);
        SaveProfile pref = ServiceLocator.get()
                .getInstance(SaveProfile.class);

        // The Size component's width and height are used as the item's x and y, here and in onRun.
        startX = transform.width;
        startY = transform.height;
        elapsed = 0;
        // collected starts false on every start, so only a branch that sets it sends the item to
        // the hero.
        collected = false;

        // 按掉落物 id 发放奖励
        switch (item.id) {
        case 1001:
        case 1003:
            // Id 1003 pays five times the base reward; for example, a base of 200 gives 1000 and
            // shows a red label instead of a white one.
            long times = (item.id == 1003) ? 5 : 1;
            long gold = GameHelper.calcGoldReward() * times;
            long gained = gold;
            Assets assets = ServiceLocator.get()
                    .getInstance(Assets.class);
            String text = "+" 
                    + GameHelper.formatCurrency(gained);
            
            pref.user.addCoinSrc(gold, 4);
            gameState.bestTimeC += gold;
            // The floating label is only shown when pref.user.muted is false; the reward and
            // sounds do not depend on it.
            if(!pref.user.muted) {
                // The text is measured first so the label can be centred on the item's x, 50 units
                // above it.
                ActorFactory.glyphLayout.setText(assets.getFont(), text);
                ActorFactory.createLabel(engine, assets.getFont(), 
                    transform.width - ActorFactory.glyphLayout.width / 2, 
                    transform.height + 50,
                    text,
                    item.id == 1003 ? Color.RED : Color.WHITE, 1);
            }
            
            ServiceLocator.get().getInstance(MusicManager.class).playSound("point_s.mp3");
            ServiceLocator.get().getInstance(SoundRouter.class).playEffect(
                    6, gold);
            break;

        case 1002:
            // If canAddDiamond(1) refuses, nothing at all happens for this pickup, including the
            // battle count.
            if(pref.user.canAddDiamond(1)) {
                pref.user.addDiamondSrc(1, 4);
                gameState.bestTimeB += 1;
            }
            break;

        case 1004:
            pref.user.addDiamondSrc(1L, 3);
            gameState.elapsedZ += 1L;
            ServiceLocator.get().getInstance(SoundRouter.class)
                    .playEffect(13, 1L);
            break;

        case 1005:
            int gems = pref.user.getSpiritBonusCount();
            long cover = GameHelper.calcHpPool();

            // The multiplier is the spirit bonus count, with a floor of 1; for example, 3 gems and
            // an hp pool of 400 give 1200, and 0 gems give 400.
            cover *= gems <= 0 ? 1 : gems;
            long extra = pref.user.gemModel.addExpToSlots(cover);
            gameState.timerA += cover;
            if(!pref.user.muted) {
                assets = ServiceLocator.get()
                        .getInstance(Assets.class);
                // The label shows the value returned by addExpToSlots, not cover, while timerA
                // still grows by the full cover.
                text = "+" + extra;

                ActorFactory.glyphLayout.setText(assets.getFont(), text);
                ActorFactory.createLabel(
                        engine, assets.getFont(),
                        transform.width - ActorFactory.glyphLayout.width / 2,
                        transform.height + 50, text, Color.GREEN, 1);
            }
            
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_collect_gem.mp3");
            
            // 飞向主实体
            collected = true;
            break;

        case 1007:
        case 1011:
            long wax = GameHelper.calcDamagePerHit();
            // Id 1011 pays double; the label is red for 1011 and white for 1007.
            long sword = wax * (item.id == 1011 ? 2 : 1);
            long wako = sword;
            Assets assy = ServiceLocator.get()
                    .getInstance(Assets.class);
            String textz = "+" 
                    + GameHelper.formatCurrency(wako);
            
            pref.user.addMoneySrc(sword, 1);
            gameState.bestTimeD += sword;
            if(!pref.user.muted){
                ActorFactory.glyphLayout.setText(assy.getFont(), textz);
                ActorFactory.createLabel(
                    engine, assy.getFont(), 
                    transform.width - ActorFactory.glyphLayout.width / 2, 
                    transform.height + 50,
                    textz,
                    item.id == 1011 ? Color.RED : Color.WHITE, 1);
            }
            
            ServiceLocator.get().getInstance(MusicManager.class).playSound("point_s.mp3");
            ServiceLocator.get().getInstance(SoundRouter.class)
                    .playEffect(23, sword);
            
            break;

        case 1009:
            // The pink diamond entry and the battle count both change only when
            // canAddPinkDiamonds(1) allows it.
            if(pref.user.canAddPinkDiamonds(1)) {
                pref.user.addTraceS6Entry(1, 1);
                gameState.bestTimeA += 1;
            }
            break;

        case 1010:
            pref.user.addTraceS5Entry(1L, 3);
            ServiceLocator.get().getInstance(SoundRouter.class)
                    .playEffect(27, 1L);
            break;

        case 5001:
            pref.user.addTicket(1);
            break;

        case 5008:
            pref.user.swordsmanModel.addSkPoint(1);
            
            int n = pref.user.swordsmanModel.getSkPoint();
            String texty = GameHelper.getText("tip_swordman_add_sk_point", 1, n);
            GameHelper.showTip(texty);
            ServiceLocator.get().getInstance(SoundRouter.class)
                    .playEffect(29, 1L);
            break;

        default:
            // 其余掉落物按 itemType 处理
            if (item.itemType == 2) {
                int slotMask = (int) item.point1;
                // unlocked is computed before the point is added, so it is true only when this
                // slot was not yet unlocked, and the sound plays only then.
                boolean unlocked = !pref.user.isUfUnlocked(slotMask); pref.user.addUfPoint(slotMask);
                if(unlocked){
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("decision8.mp3");
                }
                return;
            }

            if (item.itemType == 3) {
                // 移除持有的附属实体
                DataHolder sub = EventChannels.dataHolderMapper.getSafe(t);
                if (sub != null) {
                    Object souly = sub.payload;
                    if (souly instanceof Entity) {
                        ((Entity)souly).destroy();
                    }
                }
                
                int slotMask = (int) item.point1;
                // The gem is created from the same DataHolder's index, and point1 gives the slot.
                pref.user.gemModel.createGem(slotMask, sub.index);
                
                // The chest item in GameState is cleared once the gem is created.
                GameState.chestItem = null;
                break;
            }

            if (item.itemType == 4) {
                DataHolder sub = EventChannels.dataHolderMapper.getSafe(t);
                if (sub != null) {
                    Object souly = sub.payload;
                    if (souly instanceof Entity) {
                        ((Entity)souly).destroy();
                    }
                }
                // Here the item itself goes into the inventory by its id, after the attached
                // entity is removed.
                pref.user.addItem(item.id, 1);
                
                break;
            }
            break;
        }
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext,
            Entity entity, float deltaTime) {
        elapsed += deltaTime;

        float progress = elapsed / duration;
        // pow3Out moves the item fast at first and then slows; at progress 0.5 it has already
        // covered 87.5% of the way.
        float eased = Interpolation.pow3Out.apply(progress);

        if (progress < 1f) {
            Size transform = EventChannels.sizeMapper.get(entity);
            SpriteConfig ray = EventChannels.spriteConfigMapper.get(entity);

            // 目标位置 — 主实体或 UI 面板位置
            float targetX, targetY;
            Entity mainEntity = GameState.hero;
            // The hero is the target only when collected is set, the hero exists and its id is not
            // -1; otherwise, or if the hero has no Size, the item flies to the panel.
            if (collected && mainEntity != null
                    && mainEntity.id != -1) {
                Size targetTransform = EventChannels.sizeMapper
                        .getSafe(GameState.hero);
                if (targetTransform != null) {
                    targetX = targetTransform.width;
                    targetY = targetTransform.height;
                } else {
                    targetX = UiConstants.panelWidth;
                    targetY = UiConstants.panelHeight;
                }
            } else {
                // UI 面板位置
                targetX = UiConstants.panelWidth;
                targetY = UiConstants.panelHeight;
            }

            // The path is recomputed from the fixed start each frame, so a target that moves bends
            // the path toward it.
            transform.width = startX + (targetX - startX) * eased;
            transform.height = startY + (targetY - startY) * eased;

            // 渐小
            float scale = Math.max(0.2f, 1f - progress);
            // The scale falls linearly with a floor of 0.2; progress 0.5 gives 0.5, and from 0.8
            // onward the scale is 0.2.
            ray.scaleX = ray.scaleY = scale;
        } else {
            // 完成 → 发出拾取事件
            MessageEvent messageEvent = MessageEvent
                    .obtain(10);
            messageEvent.obj1 = entity;
            EventDispatchSystem eventDispatchSystem = engine
                    .getSystem(EventDispatchSystem.class);
            eventDispatchSystem.dispatch(messageEvent);

            entity.destroy();
        }
    }
}
