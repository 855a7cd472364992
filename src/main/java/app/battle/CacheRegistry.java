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
import app.ecs.ComponentMapper;
import app.ecs.Entity;
import app.ecs.Engine;
import app.ecs.manager.GroupManager;
import app.ecs.manager.TagManager;
import app.ecs.util.EntityBag;

import com.kusoman.game.core.EventChannels;

/**
 * Static shortcuts to component mappers, the tag and group managers, and named entity groups. They
 * stay null until registerChannels runs, which GameLoop does after engine.initialize().
 */
public class CacheRegistry extends EventChannels {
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
   public static TagManager audioBank;
   public static GroupManager atlas;

   /**
    * The base channels are registered first. Each group is then fetched by its fixed "gp_" name
    * from the GroupManager, so renaming a group here detaches it from the code that fills it.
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
      audioBank = engine.getManager(TagManager.class);
      atlas = engine.getManager(GroupManager.class);
      road = atlas.getGroup("gp_road");
      bullet = atlas.getGroup("gp_bullet");
      spell = atlas.getGroup("gp_spell");
      bubble = atlas.getGroup("gp_bubble");
      defender = atlas.getGroup("gp_defender");
      top = atlas.getGroup("gp_top");
      middle = atlas.getGroup("gp_middle");
      bottom = atlas.getGroup("gp_bottom");
      dropable = atlas.getGroup("gp_dropable");
      deco = atlas.getGroup("gp_deco");
      alien = atlas.getGroup("gp_alien");
      miss = atlas.getGroup("gp_miss");
      clone = atlas.getGroup("gp_clone");
      missile = atlas.getGroup("gp_missile");
      hole = atlas.getGroup("gp_hole");
      parkas = atlas.getGroup("gp_parkas");
      mirClone = atlas.getGroup("gp_mir_clone");
      swClone = atlas.getGroup("gp_sw_clone");
      text = atlas.getGroup("gp_text");
   }
}
