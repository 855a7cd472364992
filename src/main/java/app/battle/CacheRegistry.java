/*
 * Holds static shortcuts into the ECS engine: one component mapper per battle component type, the
 * engine's KeyedRegistry and TagIndex systems, and entity groups looked up by tag name. Every
 * field is null until registerChannels runs; GameLoop calls it after the engine is initialized.
 * The class extends EventChannels, whose own registerChannels runs first.
 */
package app.battle;

import app.battle.state.CharacterComponent;
import app.battle.state.CooldownState;
import app.battle.state.EasedValue;
import app.battle.state.EmptyState;
import app.battle.state.ListState;
import app.battle.state.MoveState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.state.TargetTimer;
import app.battle.state.ValueState;
import ecs.ComponentMapper;
import ecs.Entity;
import ecs.Engine;
import app.index.TagIndex;
import app.index.KeyedRegistry;
import app.collections.EntityBag;

import com.kusoman.game.core.EventChannels;

public class CacheRegistry extends EventChannels {
   /**
    * These mappers are set by registerChannels, one per component type: for example heroCache maps
    * PlayerState, coinCache maps CharacterComponent and slotCache maps PooledEvent.
    */
   public static ComponentMapper<PlayerState> heroCache;
   public static ComponentMapper<RenderState> keyCache;
   public static ComponentMapper<CharacterComponent> coinCache;
   public static ComponentMapper<TargetTimer> bonusCache;
   public static ComponentMapper<CooldownState> itemCache;
   public static ComponentMapper<EasedValue> dropCache;
   public static ComponentMapper<MoveState> gemCache;
   public static ComponentMapper<EmptyState> armorCache;
   public static ComponentMapper<ListState> gadgetCache;
   public static ComponentMapper<PooledEvent> slotCache;
   public static ComponentMapper<ValueState> jewelCache;
   /**
    * Entity groups taken from the TagIndex under one "gp_" key each. The key mostly matches the
    * field name; mirClone and swClone use gp_mir_clone and gp_sw_clone.
    */
   public static EntityBag<Entity> road;
   public static EntityBag<Entity> top;
   public static EntityBag<Entity> middle;
   public static EntityBag<Entity> bottom;
   public static EntityBag<Entity> alien;
   public static EntityBag<Entity> bullet;
   public static EntityBag<Entity> spell;
   public static EntityBag<Entity> bubble;
   public static EntityBag<Entity> miss;
   public static EntityBag<Entity> clone;
   public static EntityBag<Entity> missile;
   public static EntityBag<Entity> hole;
   public static EntityBag<Entity> parkas;
   public static EntityBag<Entity> mirClone;
   public static EntityBag<Entity> swClone;
   public static EntityBag<Entity> text;
   public static EntityBag<Entity> defender;
   public static EntityBag<Entity> dropable;
   public static EntityBag<Entity> deco;
   /**
    * The engine's KeyedRegistry and TagIndex systems; atlas must be set before any group lookup
    * below.
    */
   public static KeyedRegistry audioBank;
   public static TagIndex atlas;

   /**
    * The base channels are registered first. Each group is then fetched by its fixed "gp_" name
    * from the TagIndex, so renaming a group here detaches it from the code that fills it.
    */
   public static void registerChannels(Engine engine) {
      EventChannels.registerChannels(engine);
      coinCache = engine.getMapper(CharacterComponent.class);
      heroCache = engine.getMapper(PlayerState.class);
      keyCache = engine.getMapper(RenderState.class);
      dropCache = engine.getMapper(EasedValue.class);
      itemCache = engine.getMapper(CooldownState.class);
      bonusCache = engine.getMapper(TargetTimer.class);
      gemCache = engine.getMapper(MoveState.class);
      armorCache = engine.getMapper(EmptyState.class);
      gadgetCache = engine.getMapper(ListState.class);
      slotCache = engine.getMapper(PooledEvent.class);
      jewelCache = engine.getMapper(ValueState.class);
      audioBank = engine.getSystem(KeyedRegistry.class);
      atlas = engine.getSystem(TagIndex.class);
      // Each lookup needs atlas from the line above and runs once, so these fields keep whatever
      // itemsForKey returned at registration.
      road = atlas.itemsForKey("gp_road");
      bullet = atlas.itemsForKey("gp_bullet");
      spell = atlas.itemsForKey("gp_spell");
      bubble = atlas.itemsForKey("gp_bubble");
      defender = atlas.itemsForKey("gp_defender");
      top = atlas.itemsForKey("gp_top");
      middle = atlas.itemsForKey("gp_middle");
      bottom = atlas.itemsForKey("gp_bottom");
      dropable = atlas.itemsForKey("gp_dropable");
      deco = atlas.itemsForKey("gp_deco");
      alien = atlas.itemsForKey("gp_alien");
      miss = atlas.itemsForKey("gp_miss");
      clone = atlas.itemsForKey("gp_clone");
      missile = atlas.itemsForKey("gp_missile");
      hole = atlas.itemsForKey("gp_hole");
      parkas = atlas.itemsForKey("gp_parkas");
      mirClone = atlas.itemsForKey("gp_mir_clone");
      swClone = atlas.itemsForKey("gp_sw_clone");
      text = atlas.itemsForKey("gp_text");
   }
}
