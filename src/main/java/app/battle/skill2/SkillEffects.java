/*
 * Applies battle boosts in three steps. applyEffect starts a boost by recording it in BattleState
 * through setEffect and adding decorations, particles, sounds or dropped items. applyAllEffects
 * walks every type key in gameState.effectMap to raise stats, heal or advance progress, scaling by
 * engine.deltaTime. clearEffect removes the decoration sprites that applyEffect attached. Types 5,
 * 6 and 9 act on every entity in CacheRegistry.defender, 7 and 8 act on GameState.hero only, and 3
 * and 4 only drop items.
 */
package app.battle.skill2;

import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle2.BattleState;
import app.battle2.ProgressCounter;
import app.component.EntityRegistry;
import app.component.Health;
import app.component.Size;
import app.config.table.BoostTable.Boost;
import app.config.table.ItemTable;
import app.sprite.SpriteSet.SpriteFrame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;

public class SkillEffects {
  /**
   * Each key of effectMap is used as a Boost id in player.magicBubble, so keys handled by cases 5
   * to 9 must resolve to a Boost. The float values stored in the map are not read here.
   */
  public static void applyAllEffects(Engine engine) {
    BattleState gameState = ServiceLocator.get().getInstance(BattleState.class);
    SaveProfile player = ServiceLocator.get().getInstance(SaveProfile.class);
    IntFloatMap.Keys itr = gameState.effectMap.keys();
    // Event 1027 is posted only for types that reach the end via break (6, 9 and 8 when hero
    // exists); continue skips it.
    while(itr.hasNext) {
      int index = itr.next();
      Boost boost = player.magicBubble.getById(index);
      switch(index) {
        case 5: {
          EntityBag<Entity> iter = CacheRegistry.defender;
          for(int i = 0, size = iter.size();i < size;++i) {
            Entity hero = iter.get(i);
            PlayerState state = CacheRegistry.heroCache.get(hero);
            // Bonuses grow on every call with no cap here. For example, baseAttack 40 and
            // paramFloat1 0.05 add 2 attack each time.
            state.bonusAttack += state.baseAttack.getValue() * boost.paramFloat1;
            state.bonusDefense += engine.deltaTime * boost.paramFloat2;
            state.bonusSpeed += boost.paramInt2;
          }
          continue;
        }
        case 6: {
          EntityBag<Entity> iter = CacheRegistry.defender;
          // Fraction of max health healed per unit of deltaTime. paramInt1 20 and paramInt2 10
          // give 20 / 1000 = 0.02, so a hero with max 500 heals 10 per whole unit.
          float healRatio = ((float) boost.paramInt1) / (boost.paramInt2 * 100.0f);
          for(int i = 0, size = iter.size();i < size;++i) {
            Entity hero = iter.get(i);
            Health healthCache = EventChannels.healthMapper.get(hero);
            healthCache.heal(healthCache.max * healRatio * engine.deltaTime);
          }
          break;
        }
        case 7: {
          // coin up.
          if(GameState.hero != null) {
            CharacterComponent coinState = CacheRegistry.coinCache.get(GameState.hero);
            // paramInt1 acts as a percentage of base attack, added on every call. For example,
            // attack 30 and paramInt1 10 add 3 each time.
            coinState.attackBonus += coinState.stats.attack * boost.paramInt1 / 100.0f;
          }
          continue;
        }
        case 8: {
          // potion up.
          if(GameState.hero != null) {
            Health healthCache = EventChannels.healthMapper.get(GameState.hero);
            // Uses the same formula as type 6, applied to the hero alone.
            healthCache.heal(healthCache.max * boost.paramInt1 / (boost.paramInt2 * 100.0f) * engine.deltaTime);
            break;
          }
          continue;
        }
        case 9: {
          // Each unit of deltaTime adds goal / paramInt2, so with paramInt2 60 a counter fills
          // after about 60 units if nothing else changes it.
          float ratio = 1 / (float)boost.paramInt2 * engine.deltaTime;
          Array<ProgressCounter> list = gameState.progressList;
          for(int i = 0;i < list.size;i++) {
            ProgressCounter pc = list.get(i);
            if(pc.index != 3000) 
              pc.progress += pc.goal * ratio;
          }
          break;
        }
        default:
          continue;
      }
      ServiceLocator.get().getInstance(EventBus.class).post(1027, null);
    }
  }
  public static void applyEffect(Engine engine, Boost boost) {
    BattleState gameState = ServiceLocator.get().getInstance(BattleState.class);
    // x and y are the drop position for types 3 and 4. Types 7 and 8 reassign y for their own
    // decoration offset.
    float x = gameState.prevTime, y = gameState.fallbackTarget;
    switch(boost.type) {
      case 5: {
        // Type 5 stores paramInt1 through setEffect, while types 6 to 9 store paramInt2.
        gameState.setEffect(boost.type, boost.paramInt1);
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(boost.buff);
        EntityBag<Entity> iter = CacheRegistry.defender;
        for(int i = 0, size = iter.size();i < size;i++) {
          Entity hero = iter.get(i);
          EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(hero);
          // The has(sprite) check prevents stacking. Reapplying an active boost adds a decoration
          // only to defenders that lack one.
          if(gomObject.has(sprite)) continue;
          // The decoration is raised by half the entity's keyCache alpha plus 10. For example,
          // alpha 60 gives 40.
          gomObject.put(sprite, ActorFactory.createDecoBox(engine, sprite, hero, 0, CacheRegistry.keyCache.get(hero).alpha / 2.0f + 10, -1, -1));
        }
        break;
      }
      case 6: {
        gameState.setEffect(boost.type, boost.paramInt2);
        EntityBag<Entity> iter = CacheRegistry.defender;
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(boost.buff);
        for(int i = 0, size = iter.size();i < size;i++) {
          Entity hero = iter.get(i);
          Size dim = EventChannels.sizeMapper.get(hero);
          // The heal particle comes before the has(sprite) check, so it spawns for every defender,
          // including ones already decorated.
          ActorFactory.createNamedParticle(engine, dim.width, dim.height, "fx_heal");
          EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(hero);
          if(gomObject.has(sprite)) continue;
          gomObject.put(sprite, ActorFactory.createDecoBox(engine, sprite, hero, 0, CacheRegistry.keyCache.get(hero).alpha / 2.0f + 10, -1, -1));
        }
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");
        break;
      }
      case 7: {
        Entity coinEntity = GameState.hero;
        // A missing hero, or one with id -1, returns before setEffect, so this call records
        // nothing and adds no decoration.
        if(coinEntity == null || coinEntity.id == -1) return;
        gameState.setEffect(boost.type, boost.paramInt2);
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(boost.buff);
        EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(GameState.hero);
        if(!gomObject.has(sprite)) {
          // The hero's decoration sits higher than the defenders' decorations: alpha / 2 + 50
          // instead of + 10.
          y = CacheRegistry.keyCache.get(GameState.hero).alpha / 2.0f + 50;
          gomObject.put(sprite, ActorFactory.createDecoBox(engine, sprite, GameState.hero, 0, y, -1, -1));
        }
        break;
      }
      case 8: {
        Entity potionState = GameState.hero;
        if(potionState == null || potionState.id == -1) return;
        gameState.setEffect(boost.type, boost.paramInt2);
        Size dim1 = EventChannels.sizeMapper.get(GameState.hero);
        ActorFactory.createNamedParticle(engine, dim1.width, dim1.height, "fx_heal");
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(boost.buff);
        EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(GameState.hero);
        if(!gomObject.has(sprite)) {
          y = CacheRegistry.keyCache.get(GameState.hero).alpha / 2.0f + 50;
          gomObject.put(sprite, ActorFactory.createDecoBox(engine, sprite, GameState.hero, 0, y, -1, -1));
        }
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");
        break;
      }
      case 9: {
        gameState.setEffect(boost.type, boost.paramInt2);
        EntityBag<Entity> iter = CacheRegistry.defender;
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(boost.buff);
        for(int i = 0, size = iter.size();i < size;i++) {
          Entity hero = iter.get(i);
          EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(hero);
          if(gomObject.has(sprite)) continue;
          gomObject.put(sprite, ActorFactory.createDecoBox(engine, sprite, hero, 0, CacheRegistry.keyCache.get(hero).alpha / 2.0f + 10, -1, -1));
        }
        break;
      }
      case 3: {
        // MathUtils.random(int, int) includes both ends, so paramInt1 2 and paramInt2 4 drop 2, 3
        // or 4 items.
        int coins = MathUtils.random(boost.paramInt1, boost.paramInt2);
        SaveProfile player = ServiceLocator.get().getInstance(SaveProfile.class);
        ItemTable.Item item = player.itemData.getById(player.user.vip ? 1007 : 1001);
        for(int i = 0;i < coins;i++) {
          ActorFactory.createDroppedItem(engine, x, y, item, true);
        }
        break;
      }
      case 4: {
        SaveProfile player = ServiceLocator.get().getInstance(SaveProfile.class);
        ItemTable.Item item = player.itemData.getById(player.user.vip ? 1009 : 1002);
        // Unlike type 3, the count is fixed at paramInt1, and the last argument passed is false
        // instead of true.
        for(int i = 0;i < boost.paramInt1;i++) {
          ActorFactory.createDroppedItem(engine, x, y, item, false);
        }
        break;
      }
    }
  }
  /**
   * Removes only the sprite named by settings.buff. It leaves effectMap and any bonuses already
   * added by applyAllEffects as they are, and types 3 and 4 have nothing to remove.
   */
  public static void clearEffect(Engine engine, Boost settings) {
    switch(settings.type) {
      // These types decorated every defender, so the sprite is removed from each one.
      case 5:
      case 6:
      case 9: {
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(settings.buff);
        EntityBag<Entity> iter = CacheRegistry.defender;
        for(int i = 0, size = iter.size();i < size;i++) {
          Entity hero = iter.get(i);
          EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(hero);
          gomObject.remove(sprite);
        }
        break;
      }
      case 7:
      case 8: {
        SpriteFrame sprite = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName(settings.buff);
        // With no hero there is no registry to remove from, so nothing is done.
        if(GameState.hero != null) {
          EntityRegistry gomObject = EventChannels.entityRegistryMapper.get(GameState.hero);
          gomObject.remove(sprite);
        }
        break;
      }
    }
  }
}
