/*
 * Builds the battle's entities on an ECS engine. Each static method takes pooled components from
 * engine.obtain, fills them from config tables read off the SaveProfile and other ServiceLocator
 * instances, pushes behaviors from EntityFactory onto a StateStack, and in most cases calls
 * finish. A Size component carries the spawn coordinates, and RenderState or SpriteConfig carries
 * the look. Many results are also recorded in shared registries so other systems can find them:
 * GameState fields for single actors, CacheRegistry.atlas groups such as gp_bullet or gp_defender,
 * and CacheRegistry.audioBank keys. Order matters where one actor refers to another: some
 * factories read GameState.hero, and some destroy the previous holder of a slot before taking it
 * over.
 */
package app.battle;

import app.action.NoopAction;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.AnimationStateData;
import app.battle.skill.ComboBuffSkill;
import app.battle.skill.EffectFactory;
import app.game.skill.BezierFlightAction;
import app.game.skill.FlyerAction;
import app.game.skill.EntityFactory;
import app.game.skill.EnemyAi;
import app.game.skill.SeekerSpell;
import app.sprite.SpriteSet;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.component.Bounds;
import app.component.Triple;
import app.component.Capacity;
import app.component.TextLabel;
import app.component.EntityData;
import app.component.DataHolder;
import app.component.AnimationState;
import app.component.Health;
import app.component.ColorBar;
import app.component.CameraController;
import app.component.Light;
import app.component.TargetInfo;
import app.component.EntityRegistry;
import app.component.ComponentList;
import app.component.EffectManager;
import app.component.ParticleData;
import ecs.Engine;
import ecs.Entity;
import app.index.TagIndex;
import app.collections.EntityBag;
import com.badlogic.gdx.math.MathUtils;
import app.util.StringUtils;
import app.battle.skill2.GameHelper;
import app.battle.state.TargetTimer;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle.state.MoveState;
import app.battle.state.ValueState;
import app.battle.state.RenderState;
import app.battle.state.EmptyState;
import app.battle.state.ListState;
import app.battle.skill2.SkillCaster2;
import app.config.table.BoostTable;
import app.config.table.AlienTable;
import app.config.table.ArtifactTable2;
import app.config.table.HeroSkillTable2;
import app.config.table.EffectTable3;
import app.config.table.PetTable;
import app.config.table.ItemTable;
import app.config.table.ItemTable2;
import app.config.table.MonsterTable;
import app.config.table.PetTable2;
import app.config.table.TalentTable;
import app.config.table.BulletTable;
import app.config.table.ArtifactTable;
import app.config.table.ForgeTable;
import app.config.table.ResTable;
import app.config.table.DropTable;
import app.config.table.GemTable;
import app.battle2.BattleState;
import app.battle2.ArtifactStateResolver;
import app.battle2.PetAbilityTable;
import app.battle2.SuperOrbResolver;
import app.battle2.GemPowerManager;
import app.battle2.HeroStateResolver;
import app.battle2.StatTable;
import game.track.TrackState;
import app.director.ServiceLocator;
import com.kusoman.game.core.ScreenConfig;
import com.kusoman.game.core.EventChannels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class ActorFactory
{
  /**
   * Shared AnimationStateData for flying spells. It is null until the first createFlyingSpell call
   * fills it, and every later call reuses it instead of asking SkeletonManager again.
   */
  public static AnimationStateData assetSource;
  /**
   * One GlyphLayout shared by every call to the first createLabel overload, so after a call it
   * holds the measurement of that call's text only.
   */
  public static final GlyphLayout glyphLayout = new GlyphLayout();

  /**
   * Places a hero_cursor sprite at (-100, -100) with a follow action aimed at GameState.hero,
   * offset by 8 and -50. GameState.hero is read when this runs, so createHeroCharacter has to run
   * first or the action gets whatever value the field holds at that moment.
   */
  public static Entity createHeroCursor( Engine engine )
  {
    Entity heroCursor = createSimpleSprite( engine, -100.0F, -100.0F, "hero_cursor", 104, 50, 34 );
    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainFollowTargetAction( GameState.hero, 8.0F, -50.0F ) );
    heroCursor.add( action );
    return heroCursor;
  }

  /**
   * Spawns the butterfly dragon at (x, y) with a FlyerAction. Only one dragon is tracked in
   * GameState.butterflyDragon at a time.
   */
  public static Entity createButterflyDragon( Engine engine, float x, float y )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = x;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    // In RenderState, scale and alpha receive the width and height (120 by 106 here), and the
    // Bounds below copies the same two values as its hit box.
    render.scale         = 120.0F;
    render.alpha         = 106.0F;
    render.atlasName     = "Butterfly_dragon";
    render.regionName    = "idle";
    render.layer         = RenderState.Layer.DEFAULT;

    entity.add( render );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.type     = 2;
    bounds.width  = render.scale;
    bounds.height = render.alpha;
    bounds.disabled = false;
    entity.add( bounds );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtain( FlyerAction.class ) );
    entity.add( action );

    // The old dragon is destroyed before the field is overwritten. Without this step the previous
    // entity would stay in the engine with nothing referring to it. The new entity is finished
    // only after the swap.
    Entity oldDragon = GameState.butterflyDragon;
    if ( oldDragon != null ) {
        oldDragon.destroy();
    }
    GameState.butterflyDragon = entity;
    entity.finish();

    return entity;
  }

  /**
   * Builds a skeleton_mage decorator through createNamedEffect at 89 by 101, then adds a
   * march-attack skill toward targetX. The entity is already finished when the StateStack is
   * added.
   */
  public static Entity createSkeletonMage( Engine engine, float x, float y, float targetX )
  {
    Entity entity = createNamedEffect( engine, x, y, "skeleton_mage", "idle", 89.0F, 101.0F );
    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainMarchAttackSkill( targetX ) );
    entity.add( action );

    // Registers the mage under the key tg_slow so other code can look it up by that key.
    CacheRegistry.audioBank.put( "tg_slow", entity );

    return entity;
  }

  /**
   * Builds the swordsman's moving spell. The artifact for the current swordsman level gives a
   * resource id, and that ResInfo supplies the size and skeleton of the spell.
   */
  public static Entity createMovingSpell( Engine engine, float sx, float sy, float ex, float ey, float speed, long amount )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ArtifactTable.ArtifactInfo artifact = (ArtifactTable.ArtifactInfo)data.getSwordman().getArtifact( data.user.swordsmanModel.getLevel() );
    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( artifact.rid );

    Entity spell = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = sx;
    size.height = sy;
    spell.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale         = info.width;
    render.alpha         = info.height;
    render.atlasName     = info.skeleton;
    render.regionName    = "move";
    render.flipY         = false;
    render.layer         = RenderState.Layer.DECORATOR;
    // The sprite faces the direction of travel. For example, sx 500 and ex 200 move leftward, so
    // flipX is true.
    render.flipX         = (ex < sx);

    spell.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // The jump skill receives both endpoints, a fixed 0.4, the speed and the amount. This entity
    // has no position component other than Size, so the skill is what carries it from start to
    // end.
    action.push( EntityFactory.obtainAttackJumpSkill( sx, sy, ex, ey, 0.4F, speed, amount ) );
    spell.add( action );

    spell.finish();

    // The entity joins gp_spell only after finish, together with the other spell entities made in
    // this class.
    CacheRegistry.atlas.link( spell, "gp_spell" );

    return spell;
  }

  /**
   * Creates a bullet_storm sprite at (x, y) tinted with color, driven by a sweep wave that gets
   * the amount, speed, delay and the caller's effect bag.
   */
  public static Entity createBulletStorm( Engine engine, float amount, float x, float y, long delay, float speed, Color color, EntityBag<Entity> effectBag )
  {
    Entity storm = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = x;
    size.height = y;
    storm.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.name    = "bullet_storm";
    render.blendSrc = 220;
    render.frameCount = 214;
    // The offsets center the sprite on its position: 220 by 214 gives offsets of 110 and 107. The
    // same half-size pattern recurs in every SpriteConfig built in this class that sets offsets.
    render.offsetX  = (render.blendSrc / 2);
    render.offsetY  = (render.frameCount / 2);
    render.priority = 34;
    render.layer    = SpriteConfig.RenderLayer.PARTICLES;
    render.setColor( color );

    storm.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainSweepWave( amount, speed, delay, effectBag ) );
    storm.add( action );

    CacheRegistry.atlas.link( storm, "gp_bullet" );
    storm.finish();

    return storm;
  }

  /**
   * Spawns a pink_small background actor. The size parameter is not the Size component (which gets
   * x and y); it goes to the rush attack together with duration and priority.
   */
  public static Entity createPinkSmall( Engine engine, float x, float y, float size, long duration, int priority )
  {
    Entity entity = engine.createEntity();

    Size size_ = (Size)engine.obtain( Size.class );
    size_.width  = x;
    size_.height = y;
    entity.add( size_ );

    RenderState render = (RenderState)engine.obtain( RenderState.class );

    render.scale       = 54.0F;
    render.alpha       = 51.0F;
    render.atlasName   = "pink_small";
    render.regionName  = "idle";
    render.flipY       = false;
    render.layer       = RenderState.Layer.BACKGROUND;

    entity.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainRushAttack( size, duration, priority ) );
    entity.add( action );

    // The entity is placed in two groups, gp_miss and gp_parkas, so both group lookups return it.
    CacheRegistry.atlas.link( entity, "gp_miss" );
    CacheRegistry.atlas.link( entity, "gp_parkas" );
    entity.finish();

    return entity;
  }

  /**
   * Creates a floating text entity at (textWidth, maxWidth) with a horizontal offset startX and a
   * lifetime limit of 100.
   */
  public static final Entity createLabel( Engine engine, float textWidth, float maxWidth, float startX, String text, BitmapFont font, Color color )
  {
    // Blank text produces no entity at all and returns null, so callers must check the result
    // before using it.
    if ( StringUtils.isBlank( text ) ) {
      return null;
    }

    Entity entity   = engine.createEntity();
    Size size       = (Size)engine.obtain( Size.class );
    size.width      = textWidth;
    size.height     = maxWidth;
    entity.add( size );

    // Measures the text into the shared glyphLayout. The result is read into a local on the next
    // line.
    glyphLayout.setText( font, text );

    float width  = glyphLayout.width;

    Triple transform = (Triple)engine.obtain( Triple.class );
    transform.x      = startX;
    transform.y      = 0.0F;
    entity.add( transform );

    Capacity lifetime = (Capacity)engine.obtain( Capacity.class );
    lifetime.limit  = 100.0F;
    entity.add( lifetime );

    TextLabel labelinfo = (TextLabel)engine.obtain( TextLabel.class );
    labelinfo.font      = font;
    labelinfo.color.set( color );
    labelinfo.text      = text;
    // The label is drawn with line spacing -1. The second createLabel overload reuses its weight
    // argument here instead.
    labelinfo.lineSpacing = -1.0F;

    entity.add( labelinfo );
    entity.finish();

    // The label is grouped with gp_miss after finish.
    CacheRegistry.atlas.link( entity, "gp_miss" );

    return entity;
  }

  /**
   * Builds a background sprite on a given lane that runs a park-attack action with the text, lane,
   * start time, flag and key. The atlas and size come from the caller.
   */
  public static Entity createDecorEffectText( Engine engine, float x, float width, float height, String atlas, String text, int lane, float startTime, long relTime, boolean flag, int key )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = x;
    // The height is the lane's line offset plus half the sprite height. With a height of 80 the
    // sprite sits 40 above the lane offset, so its lower edge lines up with the lane.
    size.height = GameHelper.getLineOffset( lane ) + height / 2.0F;
    entity.add( size );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // Fixed values 0.3 and 200 go to the action together with relTime and the lane information.
    // The action is pushed before the render component is added, but both land before finish.
    action.push( EntityFactory.obtainParkAttackAction( relTime, text, 0.3F, 200.0F, lane, startTime, flag, key ) );
    entity.add( action );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = width;
    render.alpha       = height;
    render.atlasName   = atlas;
    render.regionName  = "idle";
    render.flipY       = false;
    render.layer       = RenderState.Layer.BACKGROUND;

    entity.add( render );
    entity.finish();

    CacheRegistry.atlas.link( entity, "gp_spell" );

    return entity;
  }

  /**
   * Creates the boss chest sprite, stores the caller's index on a DataHolder, and publishes the
   * entity as GameState.bossChest.
   */
  public static Entity createBossChest( Engine engine, float x, float y, int index )
  {
    Entity chest = createSimpleSprite( engine, x, y, "boss_chest_normal", 128, 142, 34 );
    DataHolder marker = (DataHolder)engine.obtain( DataHolder.class );
    marker.index = index;
    chest.add( marker );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // Two actions are pushed in this order: a delayed hit with 5.0 first, then a bezier move. The
    // StateStack decides which of them runs first, so swapping these lines changes the sequence.
    action.push( EntityFactory.obtainDelayedHitAction( 5.0F ) );
    action.push( EntityFactory.obtainBezierMoveSkill() );
    chest.add( action );

    chest.finish();

    // GameState.bossChest is assigned only after finish, so code that reads the field sees a
    // completed entity.
    GameState.bossChest = chest;

    return chest;
  }

  /**
   * Creates a player bullet whose row in bulletData is chosen by the priority argument. The sprite
   * size, scale and visibility come from that row, and the bullet skill gets time, bag, index,
   * side and a chosen id.
   */
  public static Entity createBulletShot( Engine engine, float startX, float velocity, int priority, long time, EntityBag<Entity> effectBag, int idx, boolean left, boolean crit )
  {
    Entity entity = engine.createEntity();
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    BulletTable.Bullet bullet = (BulletTable.Bullet)data.bulletData.get( priority );

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    int value = 0;

    // Bullet type 15 borrows its look from a random pet. The sprite name comes from that pet's
    // heroBullet row, and the pet id is kept in value for the skill. Every other type uses its own
    // sprite, and value stays 0.
    if ( bullet.type == 15 )
    {
      int[] orders = UiConstants.orderIds;
      // MathUtils.random(int) includes its upper bound, so passing length - 1 draws an index from
      // 0 to length - 1.
      value = orders[ MathUtils.random( orders.length - 1 ) ];
      render.name = data.bulletData.get( data.petData.getPet( value ).heroBullet ).spriteName;
    }
    else {
      render.name = bullet.spriteName;
    }

    render.blendSrc = bullet.width;
    render.frameCount = bullet.height;
    render.offsetX  = (render.blendSrc / 2);
    render.offsetY  = (render.frameCount / 2);
    render.priority = 34;
    // Here visible is the negation of headRight, while createBulletEffect copies headRight
    // unchanged. Keep each as it is when editing either method.
    render.visible  = (!bullet.headRight);
    render.scaleX = bullet.fromScale;
    render.layer    = SpriteConfig.RenderLayer.PARTICLES;
    entity.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainSkillBehavior( bullet, time, effectBag, idx, left, value ) );
    entity.add( action );

    entity.finish();
    CacheRegistry.atlas.link( entity, "gp_bullet" );

    return entity;
  }

  /**
   * Spawns a bullet picked at random from comboIdsA, drawn at double its table size (for example
   * 30 by 20 becomes 60 by 40), and sweeps it forward.
   */
  public static Entity createRandomBullet( Engine engine, float startX, float velocity, long startTime )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    BulletTable.Bullet bullet = (BulletTable.Bullet)data.bulletData.get( UiConstants.comboIdsA.random() );

    Entity entity = createSimpleSprite( engine, startX, velocity, bullet.spriteName, bullet.width * 2, bullet.height * 2, 34 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // The horizontal speed is negative, between -900 and -1200, so the bullet moves toward smaller
    // x. The remaining constants go to the sweep unchanged.
    action.push( EntityFactory.obtainForwardSweepSkill( startTime, -MathUtils.random( 900, 1200 ), 80.0F, 140.0F, -60.0F ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_bullet" );

    return entity;
  }

  /**
   * Creates a 60 by 60 snow_small particle that falls as a meteor skill. The hit effect name and
   * sound file are passed to the skill as literals.
   */
  public static Entity createSnowFall( Engine engine, float x, float y, long startTime, float endY, float baseX, float baseY, float speed, EntityBag<Entity> effectBag, boolean right )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = x;
    size.height = y;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.name      = "snow_small";
    render.blendSrc   = 60;
    render.frameCount  = 60;
    render.offsetX   = (render.blendSrc / 2);
    render.offsetY   = (render.frameCount / 2);
    render.priority   = 34;
    render.layer      = SpriteConfig.RenderLayer.PARTICLES;
    entity.add( render );

    Triple transform = (Triple)engine.obtain( Triple.class );
    // The Triple starts with z = 180. Only z is set, so x and y keep whatever the pooled component
    // holds.
    transform.z = 180.0F;
    entity.add( transform );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // Argument order matters. Speed, baseY, startTime, endY and baseX are passed in the skill's
    // order, which differs from this method's own parameter order.
    action.push( EntityFactory.obtainMeteorSkill( speed, baseY, startTime, endY, baseX, effectBag, right, "hit_nose", "sfx_snow_ball.mp3" ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_bullet" );
    entity.finish();

    return entity;
  }

  /**
   * Creates an entity that holds only an EntityData, with no Size or render. Note the mapping: the
   * float named startTime is stored as duration, and the long named range is stored as startTime.
   */
  public static Entity createTimedEffect( Engine engine, float speed, float startTime, long range, int layer, EntityBag<Entity> bag )
  {
    Entity entity = engine.createEntity();

    EntityData data = (EntityData)engine.obtain( EntityData.class );
    data.delay     = 0.15F;
    data.startTime        = range;
    data.count         = 0;
    data.layer        = layer;
    data.speed        = speed;
    data.duration      = startTime;
    data.pool        = bag;
    // kind 1 and delay 0.15 are fixed, and count starts at 0 for every entity made here.
    data.kind = 1;

    entity.add( data );
    entity.finish();

    return entity;
  }

  /**
   * Creates a pickup for an item table row. It bounces through obtainBounceBehavior, keeps the
   * item on a TargetTimer, and gets a name label for gem (type 3) and type-4 items.
   */
  public static Entity createDroppedItem( Engine engine, float startX, float velocity, ItemTable.Item item, boolean flag )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.name     = item.spriteName;
    render.blendSrc  = item.width;
    render.frameCount = item.height;
    render.priority  = 34;
    render.layer     = SpriteConfig.RenderLayer.PARTICLES;
    render.offsetX  = (render.blendSrc / 2);
    render.offsetY  = (render.frameCount / 2);
    entity.add( render );

    // The hit area equals the sprite size, so a 40 by 40 item is picked up over the same 40 by 40
    // area it draws.
    Bounds hitArea = (Bounds)engine.obtain( Bounds.class );
    hitArea.width  = render.blendSrc;
    hitArea.height = render.frameCount;
    entity.add( hitArea );

    AnimationState animstate = (AnimationState)engine.obtain( AnimationState.class );
    entity.add( animstate );

    Triple transform = (Triple)engine.obtain( Triple.class );
    entity.add( transform );

    TargetTimer timer = (TargetTimer)engine.obtain( TargetTimer.class );
    timer.target       = item;
    entity.add( timer );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainBounceBehavior( item, flag ) );
    entity.add( action );

    // Only item types 3 and 4 get a label. Any other type goes straight to grouping and finish.
    int itemType = item.itemType;
    if ( itemType == 3 )
    {
      DataHolder marker = (DataHolder)engine.obtain( DataHolder.class );
      entity.add( marker );

      SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
      String name = GameHelper.getTextSafe( item.name );
      float bonus = item.point2;

      // A point2 of zero means the gem has no fixed extra attribute. With probability
      // extraGemAttrProb a random gem is chosen, its name is appended, and its id goes to
      // marker.index. Otherwise the index is set to 0.
      if ( bonus == 0.0F ) {
        if ( MathUtils.randomBoolean( data.gameConfig.extraGemAttrProb ) )
        {
          GemTable.Gem gem = (GemTable.Gem)data.gemName.random();
          name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );

          marker.index = gem.id;
        }
        else {
          marker.index = 0;
        }

      }
      else
      {
        // A nonzero point2 is truncated to a gem id (for example 7.0 becomes 7). If no gem has
        // that id, marker.index is not assigned here and the label keeps the plain name.
        int id = (int)bonus;
        GemTable.Gem gem = (GemTable.Gem)data.gemName.getById( id );

        if ( gem != null ) {
          marker.index = gem.id;
          name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );
        }
      }

      // The label color comes from the forge entry whose id is point1, with white when no entry
      // exists. Nothing is attached when the name is blank.
      if ( !StringUtils.isBlank( name ) ) {
        int rarityId = (int)item.point1;
        ForgeTable.ForgeInfo rarity = data.gemAttribute.getForge( rarityId );
        Color color = rarity == null ? Color.WHITE : rarity.color;

        GameHelper.attachLabel( engine, entity, name, color );
      }
    }
    else if ( itemType == 4 ) {
      String nm = GameHelper.getTextSafe( item.name );

      if ( !StringUtils.isBlank( nm ) ) {
        GameHelper.attachLabel( engine, entity, nm, Color.WHITE );
      }
    }

    CacheRegistry.atlas.link( entity, "gp_dropable" );
    entity.finish();

    return entity;
  }

  /**
   * Spawns a 58 by 58 talent sprite that runs an orb-catch action. The action's scale is 1 minus
   * the artifact cooldown reduction: a reduction of 0.2 gives 0.8.
   */
  public static Entity createEnemyAt( Engine engine, float startX, float velocity, TalentTable.TalentInfo talent )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, talent.spriteName, 58, 58, 34 );
    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    float scale = 1.0F - modifiers.skillCooldownReduction;

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainOrbCatchAction( talent, startX, velocity, scale ) );
    entity.add( action );

    return entity;
  }

  /**
   * Like createEnemyAt, but the action is a homing move over the size argument. Its scale is
   * (reduction + 1) × 800, so a reduction of 0.2 gives 960.
   */
  public static Entity createEnemyAtLine( Engine engine, float startX, float velocity, TalentTable.TalentInfo talent, int size )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, talent.spriteName, 58, 58, 34 );
    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    float scale = (modifiers.skillCooldownReduction + 1.0F) * 800.0F;

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainHomingMoveAction( talent, size, startX, velocity, scale ) );
    entity.add( action );

    return entity;
  }

  /**
   * Creates a bullet's spawn effect sprite from a bullet row. It uses the row's size, scale and
   * headRight flag, and the spawn effect gets time, index and side.
   */
  public static Entity createBulletEffect( Engine engine, float startX, float velocity, BulletTable.Bullet bullet, long time, int idx, boolean left )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.name     = bullet.spriteName;
    render.blendSrc  = bullet.width;
    render.frameCount = bullet.height;
    render.offsetX  = (render.blendSrc / 2);
    render.offsetY  = (render.frameCount / 2);
    render.priority  = 34;
    render.visible   = bullet.headRight;
    render.scaleX = bullet.fromScale;
    render.layer     = SpriteConfig.RenderLayer.PARTICLES;
    entity.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainBulletSpawnEffect( bullet, time, idx, left ) );
    entity.add( action );

    entity.finish();
    CacheRegistry.atlas.link( entity, "gp_bullet" );

    return entity;
  }

  /**
   * Creates the companion seeker from an ArtifactTable2 entry and publishes it as GameState.mary.
   * The entity has a Size, a zeroed-from-pool Triple and a camera controller capped at speed 130.
   */
  public static Entity createMaryAt( Engine engine, float startX, float velocity, ArtifactTable2.ArtifactInfo companion )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    SeekerSpell follow = (SeekerSpell)EntityFactory.obtain( SeekerSpell.class );
    follow.pattern = companion;
    action.push( follow );
    entity.add( action );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.maxSpeed = 130.0F;
    // maxDistance is written as 60 × 60 = 3600, which suggests the controller compares it against
    // a squared distance.
    camera.maxDistance = 60.0F * 60.0F;
    entity.add( camera );

    Triple transform = (Triple)engine.obtain( Triple.class );
    entity.add( transform );

    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = 215.0F;
    render.alpha       = 158.0F;
    // Difficulty 1 picks the mary_black skeleton. Every other difficulty value uses mary_angel.
    render.atlasName   = (state.difficulty == 1 ? "mary_black" : "mary_angel");
    render.regionName  = "move";
    render.flipX       = true;
    render.layer       = RenderState.Layer.DECORATOR;

    entity.add( render );
    entity.finish();

    GameState.mary = entity;

    return entity;
  }

  /**
   * Creates the small dragon companion driven by EnemyAi with the given stats, following
   * GameState.hero with factor 3.0. Like the cursor, it needs the hero to exist already.
   */
  public static Entity createSmallDragonAt( Engine engine, float startX, float velocity, HeroSkillTable2.HeroSkillInfo stats )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    EnemyAi enemy = (EnemyAi)EntityFactory.obtain( EnemyAi.class );
    enemy.stats = stats;
    action.push( enemy );
    entity.add( action );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.follow( GameState.hero, 3.0F );
    // The follow speed comes straight from the skill row, so a row speed of 0 leaves the
    // controller with a zero top speed.
    camera.maxSpeed   = stats.speed;
    camera.maxDistance = 60.0F * 60.0F;
    entity.add( camera );

    Triple transform = (Triple)engine.obtain( Triple.class );
    entity.add( transform );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = 64.0F;
    render.alpha       = 54.0F;
    render.atlasName   = "small_dragon";
    render.regionName  = "move";
    render.flipY       = true;
    render.layer       = RenderState.Layer.DECORATOR;

    entity.add( render );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.width  = render.scale;
    bounds.height = render.alpha;
    bounds.type     = 2;
    entity.add( bounds );

    entity.finish();
    GameState.smallDragon = entity;

    return entity;
  }

  /**
   * Convenience overload that uses a base scale of 1.0.
   */
  public static Entity createParticleEffect( Engine engine, float startX, float velocity, EffectTable3.EffectInfo particle )
  {
    return createParticleEffect( engine, startX, velocity, particle, 1.0F );
  }

  /**
   * Creates a frame-animation particle from an effect row. It is sized, scaled by baseScale on
   * both axes, played once in NORMAL mode, and expires when its Capacity limit (the row's
   * duration) runs out.
   */
  public static Entity createParticleEffect( Engine engine, float startX, float velocity, EffectTable3.EffectInfo p, float baseScale )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    SpriteConfig sprite = (SpriteConfig)engine.obtain( SpriteConfig.class );

    sprite.name     = p.resName;

    // Only a row where both width and height are set gives a fixed size with centered offsets. If
    // either is -1, both are stored as -1 and the sprite is marked dirty, so its size is resolved
    // later.
    if ( (p.width != -1) && (p.height != -1) )
    {
      sprite.blendSrc  = p.width;
      sprite.frameCount = p.height;
      sprite.offsetX  = (sprite.blendSrc / 2);
      sprite.offsetY  = (sprite.frameCount / 2);
    }
    else
    {
      sprite.blendSrc = -1;
      sprite.frameCount = -1;
      sprite.dirty    = true;
    }

    sprite.scaleY  = baseScale;
    sprite.scaleX  = baseScale;
    sprite.priority = p.align;
    // The row's align value becomes the sprite priority, and its additive flag becomes visible.
    sprite.visible  = p.additive;
    sprite.flipX    = p.filpX;
    sprite.layer     = SpriteConfig.RenderLayer.PARTICLES;
    sprite.playMode   = Animation.PlayMode.NORMAL;

    entity.add( sprite );

    Capacity capacity = (Capacity)engine.obtain( Capacity.class );
    capacity.limit   = p.duration;
    entity.add( capacity );

    entity.finish();

    return entity;
  }

  public static Entity createNamedParticle( Engine engine, float startX, float velocity, String name )
  {
    return createNamedParticle( engine, startX, velocity, name, 1.0F );
  }

  /**
   * Looks the effect up by name in frameAnimation. An unknown name returns null without creating
   * any entity.
   */
  public static Entity createNamedParticle( Engine engine, float startX, float velocity, String name, float baseScale )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    EffectTable3.EffectInfo p = (EffectTable3.EffectInfo)data.frameAnimation.get( name );

    if ( p != null ) {
      return createParticleEffect( engine, startX, velocity, p, baseScale );
    }

    return null;
  }

  /**
   * Creates a sprite that flies an arc from its own start point. It keeps a camera controller
   * whose target is assigned directly, without the follow call the other factories use.
   */
  public static Entity createTimedSprite( Engine engine, float x, float y, String name, int width, int height, float baseScale, float speed, long startTime, Entity target )
  {
    Entity entity = createSimpleSprite( engine, x, y, name, width, height, 34 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainArcFlightBehavior( x, y, baseScale, startTime, speed ) );
    entity.add( action );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.target = target;
    entity.add( camera );

    return entity;
  }

  /**
   * Builds on createMovingSpriteSimple with end values rng - 0.1 and 0.1, adds a MoveState, and
   * sets a lifetime of rng + 0.1. For example rng 1.0 gives 0.9, 0.1 and a lifetime of 1.1.
   */
  public static Entity createInterpolatedSprite( Engine engine, float startX, float velocity, String name, int width, int height, float speed, float rng, Interpolation alpha )
  {
    Entity entity = createMovingSpriteSimple( engine, startX, velocity, name, width, height, 34, rng - 0.1F, 0.1F, alpha );

    MoveState mover = (MoveState)engine.obtain( MoveState.class );
    // The MoveState takes a fixed scale of 6, and speed goes to its acceleration.
    mover.scale = 6;
    mover.acceleration = speed;
    entity.add( mover );

    Capacity capacity = (Capacity)engine.obtain( Capacity.class );
    capacity.limit = (rng + 0.1F);

    entity.add( capacity );
    entity.add( engine.obtain( EmptyState.class ) );

    return entity;
  }

  /**
   * Base sprite builder used by many factories here. The two size ints give the sprite size and
   * centered offsets, and the last int becomes the priority. The entity is always finished before
   * it is returned, so callers add further components to a finished entity.
   */
  public static Entity createSimpleSprite( Engine engine, float startX, float velocity, String name, int staticX, int idx, int velocityIndex )
  {
    Entity entity = engine.createEntity();
    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    SpriteConfig sprite = (SpriteConfig)engine.obtain( SpriteConfig.class );

    sprite.name     = name;

    // If either size is -1, no size or offset is written and the sprite is marked dirty instead,
    // so its size is worked out later.
    if ( (staticX != -1) && (idx != -1) )
    {
      sprite.blendSrc  = staticX;
      sprite.frameCount = idx;
      sprite.offsetX  = (staticX / 2);
      sprite.offsetY  = (idx / 2);
    }
    else {
      sprite.dirty = true;
    }
    sprite.priority = velocityIndex;
    sprite.layer    = SpriteConfig.RenderLayer.PARTICLES;
    entity.add( sprite );

    entity.finish();

    return entity;
  }

  /**
   * A simple sprite plus a fade-out action that gets the end point, time and interpolation.
   */
  public static Entity createMovingSprite( Engine engine, float startX, float velocity, String name, int width, int height, int idx, float endX, float endY, float time, Interpolation alpha )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, name, width, height, idx );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainFadeOutAction2( endX, endY, time, alpha ) );
    entity.add( action );

    return entity;
  }

  /**
   * Same as createMovingSprite but with a delayed fade that takes no time argument.
   */
  public static Entity createMovingSpriteSimple( Engine engine, float startX, float velocity, String name, int width, int height, int idx, float endX, float endY, Interpolation alpha )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, name, width, height, idx );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainDelayedFadeAction( endX, endY, alpha ) );
    entity.add( action );

    return entity;
  }

  /**
   * Creates a status sprite with an EmptyState and a target-hit action. The action is aimed at the
   * side target for the given type, with fixed values 0 and 160.
   */
  public static Entity createStatusSprite( Engine engine, float startX, float velocity, String name, int width, int height, long add, int type )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, name, width, width, 34 );
    entity.add( engine.obtain( EmptyState.class ) );

    float offset = GameHelper.getLineOffset( type ) + 40.0F;
    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // The target and the lane both come from the type argument, so a single value selects where
    // the sprite goes and what it hits.
    action.push( EntityFactory.obtainTargetHitAction( GameHelper.getSideTarget( type ), type, 0.0F, 160.0F, 0.0F ) );
    entity.add( action );

    return entity;
  }

  /**
   * Base builder for skeleton actors. It sets a RenderState with the given atlas, animation and
   * size on the decorator layer, and finishes the entity. Callers such as createMoveBullet then
   * find the RenderState again through CacheRegistry.keyCache.
   */
  public static Entity createNamedEffect( Engine engine, float startX, float velocity, String atlas, String anim, float width, float height )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = velocity;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = width;
    render.alpha       = height;
    render.atlasName   = atlas;
    render.regionName  = anim;
    render.flipY         = false;
    render.layer         = RenderState.Layer.DECORATOR;

    entity.add( render );
    entity.finish();

    return entity;
  }

  /**
   * Creates a flying pet spell on lane idx from pet 9's first level resource. The spell is drawn
   * at half size, moves at a constant horizontal speed, and is removed by its lifetime limit.
   */
  public static Entity createFlyingSpell( Engine engine, float startX, int idx, long time, int speed, EntityBag<Entity> poolHint, boolean corrupt )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    PetTable2.PetInfo spell = (PetTable2.PetInfo)data.petData.getPet( 9 );
    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( spell.levels.get( 0 ).resId );

    Entity entity = engine.createEntity();
    // The spell sits one sixth of the resource height above the lane offset. A height of 120
    // places it 20 above the lane.
    float y = GameHelper.getLineOffset( idx ) + info.height / 6.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    // The resource size is halved and truncated, so a width of 205 becomes 102.
    render.scale       = ((int)(info.width * 0.5F));
    render.alpha       = ((int)(info.height * 0.5F));
    render.atlasName   = info.skeleton;
    render.regionName  = "move";
    render.layer       = RenderState.Layer.BACKGROUND;
    render.timeScale   = 0.5F;
    // A negative speed flips the sprite so it faces leftward, matching the direction given by
    // transform.x below.
    render.flipX       = (speed < 0);
    render.flipY         = false;

    entity.add( render );

    // The skeleton is loaded once and shared by every flying spell
    if ( assetSource == null )
    {
      SkeletonManager skeletons = (SkeletonManager)ServiceLocator.get().getInstance( SkeletonManager.class );
      assetSource = skeletons.spawnActor( info.skeleton, 0.5F );
    }
    // Each spell gets its own Skeleton built from the shared skeleton data. Its pipeline is bound
    // to the shared state data and to this entity, and then loops the move animation on track 0.
    render.animState = new Skeleton(assetSource.getSkeletonData());
    render.pipeline.setData( assetSource );
    render.pipeline.setEntity( entity );
    render.play( 0, render.regionName, true );

    Triple transform = (Triple)engine.obtain( Triple.class );
    // The integer speed becomes the x component of the Triple, so the sign of speed decides the
    // direction of travel.
    transform.x       = speed;
    transform.y       = 0.0F;
    entity.add( transform );

    Capacity capacity = (Capacity)engine.obtain( Capacity.class );
    // The lifetime is the time needed to cross 1.5 screen widths. For example, a width of 800 and
    // a speed of ±200 give 1200 / 200 = 6. A speed of 0 divides by zero in float arithmetic and
    // gives an infinite limit.
    capacity.limit   = (ScreenConfig.width * 1.5F / Math.abs( speed ));
    entity.add( capacity );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainBarlongSkill( time, poolHint, idx, corrupt ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_spell" );
    entity.finish();

    return entity;
  }

  /**
   * Looks up the spawn by level idx1 (the spawn argument is null) and places the monster on lane
   * idx2.
   */
  public static Entity createMonsterAt( Engine engine, float startX, MonsterTable.Monster monster, int idx1, int idx2 )
  {
    return createFightlineMonsterAt( engine, startX, monster, null, idx1, idx2 );
  }

  /**
   * Uses the spawn row directly, taking its level as idx1.
   */
  public static Entity createFightlineMonsterFor( Engine engine, float startX, MonsterTable.Monster monster, MonsterTable.Spawn spawn, int idx )
  {
    return createFightlineMonsterAt( engine, startX, monster, spawn, spawn.level, idx );
  }

  /**
   * Main monster builder. It sizes and layers the skeleton by lane, sets reduced health with a
   * bar, fills PlayerState from the spawn row, and picks movement from monster.behavior. Monster
   * 33 also spawns a companion on its lane.
   */
  public static Entity createFightlineMonsterAt( Engine engine, float startX, MonsterTable.Monster monster, MonsterTable.Spawn spawn, int idx1, int idx2 )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    float y = 0.0F;

    // An explicit spawn always wins. Otherwise the spawn for level idx1 is looked up on the
    // monster row.
    MonsterTable.Spawn spawn1 = spawn == null ? monster.getSpawnByLevel( idx1 ) : spawn;

    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( monster.id );
    Entity entity = engine.createEntity();
    boolean flag = idx2 == 0;

    RenderState render = (RenderState)engine.obtain( RenderState.class );

    // A row size above zero is used as is, with a time scale fitted by GameHelper.fitScale.
    // Without one, lane 0 doubles the resource size and time scale (60 by 80 becomes 120 by 160 at
    // 2.0), and other lanes use the size truncated at scale 1.0.
    if ( (monster.width > 0) && (monster.height > 0) )
    {
      render.scale   = monster.width;
      render.alpha   = monster.height;
      render.timeScale = GameHelper.fitScale( monster.width, monster.height, info.width, info.height );
    }
    else if ( flag )
    {
      render.scale   = (info.width * 2.0F);
      render.alpha   = (info.height * 2.0F);
      render.timeScale = 2.0F;
    }
    else
    {
      render.scale   = ((int)info.width);
      render.alpha   = ((int)info.height);
      render.timeScale = 1.0F;
    }

    render.atlasName  = info.skeleton;
    render.regionName = "move";
    render.flipY        = true;

    // Lanes 1 to 3 each get their own layer, lane group and y offset. Any other lane, including 0,
    // becomes a boss on the BOSS layer at y 200 and joins all three lane groups.
    if ( idx2 == 1 ) {
      CacheRegistry.atlas.link( entity, "gp_top" );
      render.layer = RenderState.Layer.FIGHTLINE_TOP_MONSTER;
      y = GameHelper.getLineOffset( idx2 ) + render.alpha / 2.0F;
    } else {
      if ( idx2 == 2 ) {
        CacheRegistry.atlas.link( entity, "gp_middle" );
        render.layer = RenderState.Layer.FIGHTLINE_MIDDLE_MONSTER;
        y = GameHelper.getLineOffset( idx2 ) + render.alpha / 2.0F;
      } else if ( idx2 == 3 ) {
        CacheRegistry.atlas.link( entity, "gp_bottom" );
        render.layer = RenderState.Layer.FIGHTLINE_BOTTOM_MONSTER;
        y = GameHelper.getLineOffset( idx2 ) + render.alpha / 2.0F;
      } else {
        CacheRegistry.atlas.link( entity, "gp_top" );
        CacheRegistry.atlas.link( entity, "gp_middle" );
        CacheRegistry.atlas.link( entity, "gp_bottom" );
        render.layer = RenderState.Layer.BOSS;
        y = 200.0F;
      }
    }

    render.flipX = true;
    entity.add( render );

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = y;
    entity.add( size );

    ComponentList componentlist = (ComponentList)engine.obtain( ComponentList.class );
    // The ComponentList limit sits 30 above half the drawn height, so a height of 160 gives 110.
    componentlist.maxValue = (render.alpha / 2.0F + 30.0F);
    entity.add( componentlist );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.type     = 2;
    bounds.width  = render.scale;
    bounds.height = render.alpha;
    entity.add( bounds );

    Health health = (Health)engine.obtain( Health.class );
    long hp = spawn1.hp;
    health.max     = hp;

    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    // Max health keeps the full spawn hp, while current health is reduced by the artifact
    // modifier. With hp 1000 and a decrease of 0.2, the bar starts at 800 of 1000.
    health.current  = ((float)hp * (1.0F - modifiers.monsterHpDecrease));
    entity.add( health );

    ColorBar colorbar = (ColorBar)engine.obtain( ColorBar.class );
    colorbar.maxValue      = health.max;
    colorbar.currentValue      = health.current;
    colorbar.color        = Color.GREEN;
    colorbar.lastValue = (render.alpha / 2.0F + 10.0F);
    colorbar.segmentSize    = 80;
    colorbar.flashing      = true;
    // Elite monsters get bar stage 1, and the others get stage 0.
    colorbar.stage      = (monster.elite ? 1 : 0);
    colorbar.target    = -2.0F;
    entity.add( colorbar );

    PlayerState data2 = (PlayerState)engine.obtain( PlayerState.class );
    // PlayerState keeps the lane in level and the spawn level idx1 in direction. The spawn's
    // attack is applied before the base attack is reset from it.
    data2.level   = idx2;
    data2.direction = idx1;
    data2.invincible = true;
    data2.idleAnim = monster.idle;
    data2.addFlag( 32 );
    data2.applyAttack( spawn1 );
    data2.resetBaseAttack();
    entity.add( data2 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );

    // Behavior codes choose the movement action and extra PlayerState flags. Codes with no case
    // push nothing, which leaves the stack empty.
    switch ( monster.behavior )
    {
      // Case 11 adds flag 16 and then falls through into the melee move at 180 shared with cases 2
      // and 3.
      case 11:
        data2.addFlag( 16 );
      case 2:
      case 3:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        break;
      case 4:
      case 12:
        action.push( EntityFactory.obtainMeleeMoveAction( 1100.0F ) );
        break;
      case 1:
        action.push( EntityFactory.obtainMeleeMoveAction( 1000.0F ) );
        break;
      case 10:
        action.push( EntityFactory.obtainMeleeMoveAction( 1200.0F ) );
        break;
      // Cases 13 and 9 push two actions onto the stack, a melee move and then a dash or rush.
      case 13:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        action.push( EntityFactory.obtainBezierDash( 230.0F ) );
        break;
      // Charging behaviors (5 and 6) use the monster's interval and interval skill instead of a
      // melee move. They also set large speed values and, for 5, a range of 300.
      case 5:
        action.push( EntityFactory.obtainChargeSkill2( (float)monster.interval, monster.intervalSkillId ) );
        data2.addFlag( 1 );
        data2.range      = 300.0F;
        data2.speed      = 1000000.0F;
        data2.hasShield  = false;
        break;
      case 6:
        action.push( EntityFactory.obtainChargeSkill2( (float)monster.interval, monster.intervalSkillId ) );
        data2.addFlag( 4 );
        data2.speed = 10000000.0F;
        break;
      case 7:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        data2.addFlag( 8 );
        data2.range = 150.0F;
        break;
      case 8:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        data2.addFlag( 2 );
        break;
      case 9:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        action.push( EntityFactory.obtainRushAction( 1100.0F ) );
    }

    entity.add( action );
    CacheRegistry.atlas.link( entity, "gp_alien" );
    entity.finish();

    // Monster 33 brings a second fightline entity on the same lane. That entity is not returned,
    // so only the main monster reaches the caller.
    if ( monster.id == 33 )
      createAlienFightline( engine, startX, monster, spawn1, idx2 );
    return entity;
  }

  /**
   * Creates a pet defender on lane idx2 at level idx1. Size, movement and stats come from the pet
   * level row, and the health mixes several bonus sources. The entity is published as the lane's
   * defender in GameState, and pet 12 gets a pulse effect.
   */
  public static Entity createDefender( Engine engine, float startX, PetTable2.PetInfo pet, int idx1, int idx2 )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    Array<PetTable2.PetLevel> levels = pet.levels;
    int levelIndex = idx1 - 1;
    // The lookup is clamped at entry 0 so level 0 still finds a resource, and applyPet below
    // reads the same clamped entry.
    PetTable2.PetLevel petLevel = (PetTable2.PetLevel)levels.get( Math.max( 0, levelIndex ) );
    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( petLevel.resId );
    PetAbilityTable abilities = (PetAbilityTable)ServiceLocator.get().getInstance( PetAbilityTable.class );
    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    GemPowerManager gems = (GemPowerManager)ServiceLocator.get().getInstance( GemPowerManager.class );
    PetAbilityTable.PetAbilityPlus ability = abilities.getAbility( pet.id );
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );
    StatTable.StatBucket stats = ((StatTable)ServiceLocator.get().getInstance( StatTable.class )).get( pet.id );
    SuperOrbResolver card = (SuperOrbResolver)ServiceLocator.get().getInstance( SuperOrbResolver.class );
    GemPowerManager.GemPowerState power = gems.getStateById( pet.id );

    // A courage wand adds 1.0 to the health multiplier below; without one it adds nothing.
    float factor = data.user.isCourageWand() ? 1.0F : 0.0F;
    Entity entity = engine.createEntity();
    float y = GameHelper.getLineOffset( idx2 ) + info.height / 2.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = ((int)info.width);
    render.alpha       = ((int)info.height);
    render.atlasName   = info.skeleton;
    render.regionName  = "move";
    render.flipY        = pet.postAttack;

    // Lanes 1 and 2 have their own defender layers. Every other lane value falls back to the
    // bottom layer.
    if (idx2 == 1)
      render.layer = (RenderState.Layer.FIGHTLINE_TOP_DEFENDER);
    else if (idx2 == 2)
      render.layer = (RenderState.Layer.FIGHTLINE_MIDDLE_DEFENDER);
    else {
      render.layer = (RenderState.Layer.FIGHTLINE_BOTTOM_DEFENDER);
    }
    entity.add( render );

    entity.add( (ListState)engine.obtain( ListState.class ) );

    ComponentList white = (ComponentList)engine.obtain( ComponentList.class );
    white.maxValue = (render.alpha / 2.0F + 10.0F);
    entity.add( white );

    entity.add( (EntityRegistry)engine.obtain( EntityRegistry.class ) );

    StateStack action = (StateStack)engine.obtain( StateStack.class );

    // Pet 5 moves with the 180 melee value, and every other pet uses 1000.
    action.push( EntityFactory.obtainMeleeMoveAction( pet.id == 5 ? 180.0F : 1000.0F ) );

    entity.add( action );

    PlayerState def = (PlayerState)engine.obtain( PlayerState.class );
    // applyPet runs before level and idle are set and before updateFromAttack, so that the attack
    // update sees the pet's values.
    def.applyPet( petLevel );
    def.level = idx2;
    def.idleAnim = "idle";
    def.updateFromAttack();
    entity.add( def );

    Health health = (Health)engine.obtain( Health.class );
    float baseHealth = petLevel.expValue;
    float abilityBonus = ability.hp + 1.0F + card.dragonHp;
    float gemBonus = power.hp;
    // Health = base × (ability + 1 + orb + gem + wand + artifact + battle bonuses) + stat health ×
    // (gem + 1). For example, base 100, ability 0.2, orb 0.1, gem 0.3, wand 1, stats 50 gives 100
    // × 2.6 + 50 × 1.3 = 325. Current health starts equal to max.
    health.current = (health.max = baseHealth * (abilityBonus + gemBonus + factor + modifiers.petHpAdded + state.healthBonus)
      + (stats != null ? stats.health * (gemBonus + 1.0F) : 0.0F));

    entity.add( health );

    // Only lanes 1 to 3 are published in GameState. A defender on another lane still gets created
    // but is not stored in any of these fields.
    if ( idx2 == 1 ) {
      GameState.topDefender = entity;
    } else if ( idx2 == 2 ) {
      GameState.middleDefender = entity;
    } else if ( idx2 == 3 ) {
      GameState.bottomDefender = entity;
    }

    CacheRegistry.atlas.link( entity, "gp_defender" );

    // The skeleton is attached before the render's animState is read on the next call, and before
    // finish.
    SkeletonManager skeletons = (SkeletonManager)ServiceLocator.get().getInstance( SkeletonManager.class );
    skeletons.attachSkeleton( engine, entity );

    GameHelper.setExclusiveVisible( render.animState, idx1 > 120 );

    if (pet.id == 12) {
      GameHelper.applyAction( engine, entity, EffectFactory.createPulseEffect( 0.8F, 0.5F ) );
    }
    entity.finish();

    return entity;
  }

  /**
   * Creates the hero's clone for a spell on lane idx at x 160. The clone shows a damage-text
   * action whose damage is the battle's reward value scaled by c, and it targets that lane's list.
   */
  public static Entity createSpellEffect( Engine engine, int idx, float a, float b, float c )
  {
    Entity entity = engine.createEntity();
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );

    // Flag state 3 forces hero level 180. Endless mode ignores both and uses the swordsman level
    // for the hero row instead.
    int heroLevel = Flags.isState( 3 ) ? 180 : data.user.getHeroLevel();
    int heroId = state.isEndless ? data.user.swordsmanModel.getLevel() : heroLevel;

    PetTable.PetLevel hero = data.heroData.getByLevel( heroId );
    int phase = hero.bullet;
    int skinId = state.difficulty;
    ResTable.ResInfo info = null;

    // Skin 0 means the hero's own resource and bullet; any other skin takes both from the
    // skin table.
    if ( skinId == 0 ) {
      info = (ResTable.ResInfo)data.res.getRes( hero.resId );
    } else {
      ItemTable2.ItemInfo itemInfo = (ItemTable2.ItemInfo)data.dress.getItem( skinId );
      info = (ResTable.ResInfo)data.res.getRes( itemInfo.resId );
      phase = itemInfo.bulletId;
    }
    // Actors on a lane sit 66 above that lane's offset. The same value is used for the hero, the
    // clones and the swordsman.
    float y = GameHelper.getLineOffset( idx ) + 66.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = 160.0F;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = 98.0F;
    render.alpha       = 133.0F;
    render.atlasName   = info.skeleton;
    render.regionName = "idle";
    render.layer       = RenderState.Layer.DECORATOR;
    entity.add( render );

    entity.add( (EntityRegistry)engine.obtain( EntityRegistry.class ) );

    // The damage is truncated to a long. For example, a reward of 1234.5 with c = 0.5 gives 617.
    long damage = (long)(((BattleState)ServiceLocator.get().getInstance( BattleState.class )).getRewardB() * c);

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainDamageTextAction( a, b, damage, phase, idx, false, GameHelper.getTargetList( idx ) ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_spell" );
    CacheRegistry.atlas.link( entity, "gp_clone" );
    entity.finish();

    return entity;
  }

  /**
   * Creates a swordsman clone on lane idx using the current artifact's skeleton, and runs a clone
   * skill with jitter, spawn interval, cooldown and speed.
   */
  public static Entity createSwordClone( Engine engine, int idx, float offsetY, long spawnInterval, float jitter, float position, float speed )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ArtifactTable.ArtifactInfo artifact = (ArtifactTable.ArtifactInfo)data.getSwordman().getArtifact( data.user.swordsmanModel.getLevel() );
    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( artifact.rid );
    TrackState track = (TrackState)ServiceLocator.get().getInstance( TrackState.class );
    float y = GameHelper.getLineOffset( idx ) + 66.0F;

    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = offsetY;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = info.width;
    render.alpha       = info.height;
    render.atlasName   = info.skeleton;
    render.regionName  = "move";
    render.flipY        = false;
    render.layer        = RenderState.Layer.DECORATOR;

    entity.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    // The cooldown passed to the skill is the artifact's own cooldown plus the track's clone
    // bonus.
    action.push( EntityFactory.obtainCloneSkill2( jitter, spawnInterval, artifact.cooldown + track.cloneBonus, speed, idx ) );
    entity.add( action );

    entity.finish();

    CacheRegistry.atlas.link( entity, "gp_sw_clone" );
    CacheRegistry.atlas.link( entity, "gp_spell" );

    return entity;
  }

  /**
   * Creates the hero on lane idx from the hero row for level id. It sets size, health, a bar and
   * components, then publishes GameState.hero, finishes, casts pending skills, attaches the
   * skeleton, and sets its pose.
   */
  public static Entity createHeroCharacter( Engine engine, int idx, int id )
  {
    Entity entity = engine.createEntity();
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );
    HeroStateResolver hero = (HeroStateResolver)ServiceLocator.get().getInstance( HeroStateResolver.class );
    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    GemPowerManager gems = (GemPowerManager)ServiceLocator.get().getInstance( GemPowerManager.class );
    SuperOrbResolver card = (SuperOrbResolver)ServiceLocator.get().getInstance( SuperOrbResolver.class );
    PetTable.PetLevel item = data.heroData.getByLevel( id );
    float f2 = 0.0F;

    // Boosted sessions add a flat health bonus
    if ( data.user.isCourageWand() ) {
      f2 = 1.0F;
    }
    // Difficulty doubles as the skin id. Skin 0 uses the hero row's resource, and any other value
    // reads the resource from the dress table.
    int skinId = state.difficulty;
    ResTable.ResInfo info = null;
    if ( skinId == 0 )
    {
      info = (ResTable.ResInfo)data.res.getRes( item.resId );
    } else {
      ItemTable2.ItemInfo item2 = (ItemTable2.ItemInfo)data.dress.getItem( skinId );
      info = (ResTable.ResInfo)data.res.getRes( item2.resId );
    }

    float y = GameHelper.getLineOffset( idx ) + 66.0F;

    Size size_ = (Size)engine.obtain( Size.class );
    size_.width  = 80.0F;
    size_.height = y;
    entity.add( size_ );

    // The hero bar is normalized, with 1.0 of 1.0, instead of holding the health values.
    ColorBar colorbar = (ColorBar)engine.obtain( ColorBar.class );
    colorbar.maxValue      = 1.0F;
    colorbar.currentValue      = 1.0F;
    colorbar.lastValue     = 86.0F;
    colorbar.segmentSize    = 80;
    colorbar.target = 0.0F;

    entity.add( colorbar );

    CharacterComponent character = (CharacterComponent)engine.obtain( CharacterComponent.class );
    character.lane = idx;
    character.petLevel = item;
    // The character keeps its lane and level row, and its attack starts at the row's damage.
    character.stats.attack = item.damage;
    entity.add( character );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.width  = 98.0F;
    bounds.height = 133.0F;
    bounds.type     = 2;
    entity.add( bounds );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = 98.0F;
    render.alpha       = 133.0F;
    render.atlasName   = info.skeleton;
    render.regionName  = "idle";
    render.layer       = RenderState.Layer.ACTORS_HERO;
    render.flipY         = false;

    entity.add( render );

    ComponentList componentlist = (ComponentList)engine.obtain( ComponentList.class );
    componentlist.maxValue = (render.alpha / 2.0F + 50.0F);
    entity.add( componentlist );

    entity.add( (ListState)engine.obtain( ListState.class ) );
    entity.add( (EntityRegistry)engine.obtain( EntityRegistry.class ) );

    Health health = (Health)engine.obtain( Health.class );
    float baseHealth;
    float multiplier;

    // Endless mode leaves out the artifact and gem hero bonuses. With hp 500, hpAdded 0.1,
    // artifact 0.2, gem 0.1, wand 1 and orb 0: normal mode gives 500 × 2.4 = 1200, while endless
    // gives 500 × 2.1 = 1050.
    if ( state.isEndless ) {
      baseHealth = character.petLevel.hp;
      multiplier = hero.hpAdded + 1.0F;
    } else {
      baseHealth = character.petLevel.hp;
      multiplier = hero.hpAdded + 1.0F + modifiers.heroHpAdded + gems.getHeroState().hp;
    }
    health.current = (health.max = baseHealth * (multiplier + f2 + card.heroHp));

    entity.add( health );
    entity.add( (EffectManager)engine.obtain( EffectManager.class ) );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtain( NoopAction.class ) );
    entity.add( action );

    // GameState.hero is set before finish and before castPendingSkills, so anything those steps
    // trigger can already find the hero.
    GameState.hero = entity;

    entity.finish();

    // Pending skills are cast on the finished hero, and the skeleton is attached after that.
    // setCharacterPose comes last because it reads render.animState.
    SkillCaster2.castPendingSkills( engine, entity, data );

    SkeletonManager skeletons = (SkeletonManager)ServiceLocator.get().getInstance( SkeletonManager.class );
    skeletons.attachSkeleton( engine, entity );

    GameHelper.setCharacterPose( render.animState, data.user.isCourageWandVisible(), data.user.hasCourageWandCharge() );

    return entity;
  }

  /**
   * Creates a mirror clone from resource id at x 1060 on lane idx. It runs a damage-text action
   * against every defender in CacheRegistry.defender, with the flag set to true.
   */
  public static Entity createMirrorClone( Engine engine, int idx, int id, int speed, float baseY, float offsetX, long time )
  {
    Entity entity = engine.createEntity();
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );

    ResTable.ResInfo res = (ResTable.ResInfo)data.res.getRes( id );

    float y = GameHelper.getLineOffset( idx ) + 66.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = 1060.0F;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = 98.0F;
    render.alpha       = 133.0F;
    render.atlasName   = res.skeleton;
    render.regionName  = "idle";
    render.layer       = RenderState.Layer.DECORATOR;
    render.flipX       = true;

    entity.add( render );
    entity.add( (EntityRegistry)engine.obtain( EntityRegistry.class ) );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainDamageTextAction( baseY, offsetX, time, speed, idx, true, CacheRegistry.defender ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_spell" );
    CacheRegistry.atlas.link( entity, "gp_mir_clone" );
    entity.finish();

    return entity;
  }

  /**
   * Creates a decorator sprite bound to a target entity by offset, from a SpriteSet frame.
   * Rotation and light components are added only when the frame asks for them.
   */
  public static Entity createDecoBox( Engine engine, SpriteSet.SpriteFrame frame, Entity target, float offsetX, float offsetY, int width, int height )
  {
    Entity entity = engine.createEntity();
    Size size = (Size)engine.obtain( Size.class );
    entity.add( size );

    SpriteConfig sprite = (SpriteConfig)engine.obtain( SpriteConfig.class );

    // Explicit width and height win only when both are given. Otherwise the frame's size is used,
    // and a -1 from either source marks the sprite dirty.
    if ( (width != -1) && (height != -1) )
    {
      sprite.blendSrc  = width;
      sprite.frameCount = height;
    } else {
      sprite.blendSrc  = frame.width;
      sprite.frameCount = frame.height;
    }

    if ( (sprite.blendSrc == -1) || (sprite.frameCount == -1) ) {
      sprite.dirty = true;
    }
    sprite.name     = frame.spriteName;
    sprite.alpha     = frame.alpha;
    sprite.layer     = (SpriteConfig.RenderLayer.DECORATOR);
    sprite.visible   = frame.additive;
    sprite.offsetX  = (sprite.blendSrc / 2);
    sprite.offsetY  = (sprite.frameCount / 2);

    entity.add( sprite );

    AnimationState animstate = (AnimationState)engine.obtain( AnimationState.class );
    entity.add( animstate );

    // A Triple is added only for frames with a rotation, so unrotated boxes carry no Triple.
    if ( frame.rotation != 0.0F ) {
      Triple rotation = (Triple)engine.obtain( Triple.class );
      rotation.z = frame.rotation;
      entity.add( rotation );
    }

    // The box follows its target at the given offsets through TargetInfo, and keeps no position of
    // its own in Size.
    TargetInfo targetinfo = (TargetInfo)engine.obtain( TargetInfo.class );
    targetinfo.x        = offsetX;
    targetinfo.y     = offsetY;
    targetinfo.target     = target;

    entity.add( targetinfo );

    if ( frame.shine )
    {
      Light light = (Light)engine.obtain( Light.class );
      light.samples    = 4;
      light.intensity    = 2.0F;
      light.enabled      = false;
      light.radius    = 100000.0F;
      entity.add( light );
    }

    // Grouping here goes through the engine's TagIndex system rather than CacheRegistry.atlas.
    TagIndex groups = (TagIndex)engine.getSystem( TagIndex.class );
    groups.link( entity, "gp_deco" );
    entity.finish();

    return entity;
  }

  /**
   * Creates a floating magic box at ground level on a bezier flight toward the given boost. It
   * pairs the box with a decorator frame kept in the entity's registry.
   */
  public static Entity createBossMonster( Engine engine, BoostTable.Boost boost )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width = 0.0F;
    size.height = BezierFlightAction.groundY;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.frameCount = 80;
    render.blendSrc = 80;
    render.priority = 34;
    render.layer = SpriteConfig.RenderLayer.ACTORS_3;
    render.name = "fx_charge5";
    entity.add( render );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.type = 2;
    // The chained assignment makes the bounds square, 80 by 80, matching the sprite.
    bounds.width = (bounds.height = render.blendSrc);
    entity.add( bounds );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    BezierFlightAction bezier = (BezierFlightAction)EntityFactory.obtain( BezierFlightAction.class );
    bezier.target = boost;
    action.push( bezier );
    entity.add( action );

    EntityRegistry registry = (EntityRegistry)engine.obtain( EntityRegistry.class );

    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    // Boosts tied to a rewarded ad use the magic_box2 frame, and all others use magic_box.
    SpriteSet.SpriteFrame frame = (SpriteSet.SpriteFrame)data.decorator.findByName( boost.rewardedAd ? "magic_box2_normal" : "magic_box_normal" );

    Entity deco = createDecoBox( engine, frame, entity, 0.0F, 0.0F, render.blendSrc, render.frameCount );

    // createDecoBox has already finished the decoration, so its layer is changed afterwards, from
    // DECORATOR to ACTORS_2.
    EventChannels.spriteConfigMapper.get( deco ).layer = SpriteConfig.RenderLayer.ACTORS_2;

    registry.put( frame, deco );
    entity.add( registry );

    CacheRegistry.atlas.link( entity, "gp_bubble" );
    CacheRegistry.atlas.link( entity, "gp_miss" );

    entity.finish();

    return entity;
  }

  /**
   * Creates the swordsman defender on lane level from an artifact. It sets health with a bar,
   * PlayerState from the equip, an optional regen buff and combo buff, and replaces any earlier
   * swordsman kept under tg_swordman.
   */
  public static Entity createSwordmanDefender( Engine engine, ArtifactTable.ArtifactInfo artifact, int level )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ResTable.ResInfo res = (ResTable.ResInfo)data.res.getRes( artifact.rid );

    TrackState track = (TrackState)ServiceLocator.get().getInstance( TrackState.class );
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );
    // The gem power comes from the battle's skill system, and stat health is read from entry 3000
    // of the StatTable.
    GemPowerManager.GemPowerState power = state.skillSys.getSwordmanState();
    StatTable.StatBucket stats = (StatTable.StatBucket)((StatTable)ServiceLocator.get().getInstance( StatTable.class )).get( 3000 );

    Entity entity = engine.createEntity();
    float y = GameHelper.getLineOffset( level ) + 66.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = 180.0F;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = res.width;
    render.alpha       = res.height;
    render.atlasName   = res.skeleton;
    render.regionName  = "idle";
    render.flipY       = true;
    render.layer       = RenderState.Layer.DECORATOR;

    entity.add( render );

    ComponentList componentlist = (ComponentList)engine.obtain( ComponentList.class );
    componentlist.maxValue = (render.alpha / 2.0F + 10.0F);
    entity.add( componentlist );

    EffectManager df = (EffectManager)engine.obtain( EffectManager.class );
    float regen = track.hpBonus;
    // The link damage buff is added only when the track gives a positive hp bonus, and that bonus
    // becomes its second argument.
    if ( regen > 0.0F ) {
      df.add( EffectFactory.createLinkDamageBuff( Float.MAX_VALUE, regen, 0.0F, 0.0F ) );
    }
    entity.add( df );

    entity.add( (EntityRegistry)engine.obtain( EntityRegistry.class ) );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainSwordmanBehavior( artifact ) );
    entity.add( action );

    PlayerState data2 = (PlayerState)engine.obtain( PlayerState.class );
    data2.applyEquip( artifact );
    data2.level   = level;
    data2.idleAnim = "idle";
    entity.add( data2 );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.type     = 2;
    bounds.width  = render.scale;
    bounds.height = render.alpha;
    // A bounds zIndex of 1000 is set only on this actor among the factories here.
    bounds.zIndex  = 1000;
    entity.add( bounds );

    Health health = (Health)engine.obtain( Health.class );
    float baseHealth = artifact.hp;
    float multiplier = track.healthBonus + 1.0F + state.healthBonus;
    float gemBonus = power.hp;
    // Health = artifact hp × (track + 1 + battle + gem) + stat health × (gem + 1). For example, hp
    // 200, track 0.1, battle 0, gem 0.2, stats 40 gives 200 × 1.3 + 40 × 1.2 = 308.
    health.current = (health.max = baseHealth * (multiplier + gemBonus) + (stats != null ? stats.health * (gemBonus + 1.0F) : 0.0F));

    entity.add( health );

    ColorBar colorbar = (ColorBar)engine.obtain( ColorBar.class );
    colorbar.maxValue      = health.max;
    colorbar.currentValue      = health.current;
    colorbar.color        = Color.GREEN;
    colorbar.lastValue = (render.alpha / 2.0F + 10.0F);
    colorbar.segmentSize  = 80;
    colorbar.flashing    = false;
    colorbar.stage    = 2;
    colorbar.target  = -1.0F;
    entity.add( colorbar );

    if ( data.user.swordsmanModel.hasAnyPsk() ) {
      GameHelper.applyAction( engine, entity, EffectFactory.obtain( ComboBuffSkill.class ) );
    }

    entity.finish();

    // Any swordsman registered earlier is destroyed and its key removed before the new one is
    // registered, so the key always refers to the newest entity.
    Entity existing = (Entity)CacheRegistry.audioBank.get( "tg_swordman" );

    if ( existing != null ) {
      existing.destroy();
    }
    CacheRegistry.audioBank.removeKey( "tg_swordman" );

    CacheRegistry.atlas.link( entity, "gp_defender" );
    CacheRegistry.audioBank.put( "tg_swordman", entity );

    // The skeleton has to be attached before the cached RenderState's track 0 is rewound to time 0
    // and the skin is reset.
    SkeletonManager skeletons = (SkeletonManager)ServiceLocator.get().getInstance( SkeletonManager.class );
    skeletons.attachSkeleton( engine, entity );

    ((RenderState)CacheRegistry.keyCache.get( entity )).pipeline.getCurrent( 0 )
      .setTrackTime( 0.0F );

    GameHelper.resetSkin( render.animState );

    return entity;
  }

  /**
   * Creates a boss from an alien row at the fixed position (1240, 200). It sets reduced health,
   * skill values that depend on the mode and the wand, and movement by behavior code. The boss
   * joins every lane group and is published as GameState.boss.
   */
  public static Entity createHealedMonster( Engine engine, AlienTable.Alien monster )
  {
    Entity entity = engine.createEntity();
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ArtifactStateResolver modifiers = (ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class );
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );

    Size size = (Size)engine.obtain( Size.class );
    size.width  = 1240.0F;
    size.height = 200.0F;
    entity.add( size );

    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( monster.id );
    RenderState render = (RenderState)engine.obtain( RenderState.class );

    // The row's width and height go into the render and into locals, which feed the time scale
    // fitted to the resource size.
    float scaleWidth  = render.scale = monster.width;
    float scaleHeight = render.alpha = monster.height;

    render.atlasName  = monster.skelName;
    render.regionName = "move";
    render.flipX      = true;
    render.flipY      = true;
    render.timeScale  = GameHelper.fitScale( scaleWidth, scaleHeight, info.width, info.height );
    render.layer      = RenderState.Layer.BOSS;

    entity.add( render );

    Health health = (Health)engine.obtain( Health.class );
    long original = monster.hp;
    health.max     = original;
    // As with lane monsters, max health keeps the full hp and current health is reduced by
    // monsterHpDecrease.
    health.current  = ((float)original * (1.0F - modifiers.monsterHpDecrease));
    entity.add( health );

    ComponentList componentlist = (ComponentList)engine.obtain( ComponentList.class );
    componentlist.maxValue = (render.alpha / 2.0F + 20.0F);
    entity.add( componentlist );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    // The hit box is 1.5 times the drawn size, so 100 by 120 becomes 150 by 180.
    bounds.width  = (monster.width * 1.5F);
    bounds.height = (monster.height * 1.5F);
    entity.add( bounds );

    PlayerState data2 = (PlayerState)engine.obtain( PlayerState.class );
    // applySkill gets false only in mode 2 without a courage wand; every other case passes true.
    if ( (state.mode == 2) && (!data.user.isCourageWand()) ) {
      data2.applySkill( monster, false );
    }
    else
    {
      data2.applySkill( monster, true );
    }
    data2.level = 0;
    data2.invincible = true;
    entity.add( data2 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    switch ( monster.behavior )
    {
      case 1:
        action.push( EntityFactory.obtainMeleeMoveAction( 1000.0F ) );
        break;
      case 2:
      case 3:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        break;
      case 4:
        // Behavior 4 moves the boss to PlayerState level 2 and adds flag 1 on top of the melee
        // move at 1100.
        data2.level = 2;
        action.push( EntityFactory.obtainMeleeMoveAction( 1100.0F ) );
        data2.addFlag( 1 );
        break;
      case 5:
        action.push( EntityFactory.obtainChargeSkill2( (float)monster.interval, monster.intervalSkillId ) );
        data2.addFlag( 1 );
        data2.range = 140.0F;
        data2.speed = 1000000.0F;
        break;
      case 7:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        data2.addFlag( 8 );
        data2.range = 150.0F;
        break;
      case 8:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        data2.addFlag( 2 );
        break;
      // Behavior 100 is the mirror hero boss. It uses the clone-hero behavior row for this boss
      // id, loses invincibility, idles unflipped, moves 60 left to x 1180, and is the only case
      // that attaches a skeleton and sets a skin and pose.
      case 100:
        action.push( EntityFactory.obtainCloneHeroBehavior( data.mirrorHero.getByBossId( monster.id ) ) );
        data2.addFlag( 1 );
        data2.range = 140.0F;
        data2.speed = 10000000.0F;
        data2.invincible = false;
        data2.level = 2;
        render.flipY = false;
        render.regionName = "idle";
        size.width -= 60.0F;

        SkeletonManager skeletons = (SkeletonManager)ServiceLocator.get().getInstance( SkeletonManager.class );
        skeletons.attachSkeleton( engine, entity );

        GameHelper.setBossSkin( render.animState, true );
        GameHelper.setCharacterPose( render.animState, false, false );
        break;
      case 9:
        action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );
        action.push( EntityFactory.obtainRushAction( 1100.0F ) );
        break;
      case 10:
        action.push( EntityFactory.obtainMeleeMoveAction( 1200.0F ) );
    }

    // The snowman boss gets flag 1 whatever its behavior code is.
    if ( "snowman_boss".equals( monster.skelName ) ) {
      data2.addFlag( 1 );
    }

    // Only alien 10 carries a ListState.
    if ( monster.id == 10 ) {
      entity.add( (ListState)engine.obtain( ListState.class ) );
    }

    entity.add( action );
    CacheRegistry.atlas.link( entity, "gp_top" );
    CacheRegistry.atlas.link( entity, "gp_middle" );
    CacheRegistry.atlas.link( entity, "gp_bottom" );
    CacheRegistry.atlas.link( entity, "gp_alien" );

    GameState.boss = entity;

    entity.finish();

    return entity;
  }

  /**
   * Creates a missile sprite that spins by the row's rotation velocity and steers toward target at
   * the row's velocity. It holds the row and time on a PooledEvent, and runs a seek behavior for
   * idx.
   */
  public static Entity createMissile( Engine engine, BulletTable.Bullet alien, float startX, float velocity, long add, Entity target, int idx )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, alien.spriteName, alien.width, alien.height, 34 );

    Triple transform = (Triple)engine.obtain( Triple.class );
    transform.z = alien.rotVelocity;
    entity.add( transform );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.maxSpeed = alien.velocity;
    camera.follow( target, 0.1F );
    entity.add( camera );

    // The PooledEvent carries the bullet row as payload and the add argument as the timestamp.
    PooledEvent pointer = (PooledEvent)engine.obtain( PooledEvent.class );
    pointer.payload = alien;
    pointer.timestamp = add;
    entity.add( pointer );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainSeekBehavior( idx ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_missile" );

    return entity;
  }

  /**
   * Creates a text entity whose lifetime limit and line spacing both come from weight, raised 30
   * by its Triple.
   */
  public static Entity createLabel( Engine engine, BitmapFont font, float a, float b, String text, Color color, float weight )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = a;
    size.height = b;
    entity.add( size );

    Capacity capacity = (Capacity)engine.obtain( Capacity.class );
    capacity.limit   = weight;
    entity.add( capacity );

    Triple transform = (Triple)engine.obtain( Triple.class );
    transform.y = 30.0F;
    entity.add( transform );

    TextLabel labelinfo = (TextLabel)engine.obtain( TextLabel.class );
    labelinfo.text      = text;
    labelinfo.font      = font;
    labelinfo.color.set( color );
    labelinfo.lineSpacing = weight;
    entity.add( labelinfo );

    entity.finish();

    return entity;
  }

  /**
   * Spawns a particle entity for key in category at (x, y), looping when flag is set. It returns
   * nothing, so the caller keeps no handle to it.
   */
  public static void showMessage( Engine engine, float x, float y, String key, String category, boolean flag )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = x;
    size.height = y;
    entity.add( size );

    ParticleData data = (ParticleData)engine.obtain( ParticleData.class );

    data.name   = key;
    data.path = category;
    data.looping     = flag;

    entity.add( data );
    entity.finish();
  }

  /**
   * Fires a nana bullet at a random defender. It returns null and creates nothing when
   * CacheRegistry.defender is empty.
   */
  public static Entity createNanaBullet( Engine engine, float x, float y )
  {
    if ( CacheRegistry.defender.size() == 0 ) {
      return null;
    }
    Entity target = GameHelper.pickRandom( CacheRegistry.defender );

    Entity entity = createSimpleSprite( engine, x, y, "bullet_nana", 64, 64, 34 );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.follow( target, 1.5F );
    entity.add( camera );

    entity.add( engine.obtain( Triple.class ) );

    MoveState move = (MoveState)engine.obtain( MoveState.class );
    // Homing movement uses MoveState scale 5 with a max speed of 0.2 and friction of 0.1, and a
    // ValueState is added with its pooled defaults.
    move.scale = 5;
    move.maxSpeed = 0.2F;
    move.friction = 0.1F;
    entity.add( move );

    ValueState fade = (ValueState)engine.obtain( ValueState.class );
    entity.add( fade );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainHomingBehavior( 5 ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_miss" );

    return entity;
  }

  /**
   * Creates a dash effect from resource 132 that faces left and plays at 1.5 times speed. The dash
   * gets 1060, -500, the level, and true.
   */
  public static Entity createMoveBullet( Engine engine, float a, float b, int level )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ResTable.ResInfo res = (ResTable.ResInfo)data.res.getRes( 132 );

    Entity entity = createNamedEffect( engine, a, b, res.skeleton, "move", res.width, res.height );

    // The RenderState is fetched from keyCache because createNamedEffect does not return it. The
    // flip and time scale are changed after the entity is finished.
    RenderState render = (RenderState)CacheRegistry.keyCache.get( entity );
    render.flipX   = true;
    render.timeScale = 1.5F;

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainDashSkill( 1060.0F, -500, level, true ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_spell" );

    return entity;
  }

  /**
   * Creates a 130 by 125 big snowball that strikes toward a point 200 left and 150 down over 0.4.
   * For example, from (600, 400) it aims at (400, 250), against the defenders list.
   */
  public static Entity createSnowballBig( Engine engine, float a, float b, long timeout )
  {
    Entity entity = engine.createEntity();

    Size size = (Size)engine.obtain( Size.class );
    size.width  = a;
    size.height = b;
    entity.add( size );

    SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
    render.name       = "snowball_big";
    render.blendSrc    = 130;
    render.frameCount   = 125;
    render.offsetX    = (render.blendSrc / 2);
    render.offsetY    = (render.frameCount / 2);
    render.priority    = 34;
    render.layer       = SpriteConfig.RenderLayer.PARTICLES;
    entity.add( render );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainStrikeSkill( a, b, a - 200.0F, b - 150.0F, 0.4F, timeout, CacheRegistry.defender ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_bullet" );
    entity.finish();

    return entity;
  }

  /**
   * Creates the oxhead companion that monster 33 brings. It is placed on the lane
   * GameHelper.toLane gives for id, with health and a bar from the spawn row, a melee move at 180,
   * and lane grouping.
   */
  public static Entity createAlienFightline( Engine engine, float startX, MonsterTable.Monster monster, MonsterTable.Spawn spawn, int id )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );

    ResTable.ResInfo info = (ResTable.ResInfo)data.res.getRes( monster.id );

    int fightlineId = GameHelper.toLane( id );
    Entity entity = engine.createEntity();
    float y = GameHelper.getLineOffset( fightlineId ) + info.height / 2.0F;

    Size size = (Size)engine.obtain( Size.class );
    size.width  = startX;
    size.height = y;
    entity.add( size );

    RenderState render = (RenderState)engine.obtain( RenderState.class );
    render.scale       = ((int)info.width);
    render.alpha       = ((int)info.height);
    render.atlasName   = "oxhead";
    render.regionName  = "move";
    render.flipY       = true;
    // Lanes 1 and 2 use their own monster layers, and any other value falls back to the bottom
    // layer.
    if ( fightlineId == 1 ) {
      render.layer = RenderState.Layer.FIGHTLINE_TOP_MONSTER;
    }
    else if ( fightlineId == 2 ) {
      render.layer = RenderState.Layer.FIGHTLINE_MIDDLE_MONSTER;
    }
    else {
      render.layer = RenderState.Layer.FIGHTLINE_BOTTOM_MONSTER;
    }
    render.flipX = true;
    entity.add( render );

    ComponentList componentlist = (ComponentList)engine.obtain( ComponentList.class );
    componentlist.maxValue = (render.alpha / 2.0F + 30.0F);
    entity.add( componentlist );

    Health health = (Health)engine.obtain( Health.class );
    // Unlike createFightlineMonsterAt, max health is also reduced here, so hp 1000 with a decrease
    // of 0.2 gives 800 of 800.
    health.current = (health.max = spawn.hp * (1.0F - ((ArtifactStateResolver)ServiceLocator.get().getInstance( ArtifactStateResolver.class )).monsterHpDecrease));
    entity.add( health );

    ColorBar colorbar = (ColorBar)engine.obtain( ColorBar.class );
    colorbar.currentValue = (colorbar.maxValue = health.current);
    colorbar.color        = Color.GREEN;
    colorbar.lastValue = (render.alpha / 2.0F + 10.0F);
    colorbar.segmentSize    = 80;
    colorbar.flashing      = true;
    colorbar.stage      = 1;
    colorbar.target    = 4.0F;
    entity.add( colorbar );

    PlayerState data2 = (PlayerState)engine.obtain( PlayerState.class );
    data2.level   = fightlineId;
    data2.direction = spawn.level;
    data2.invincible = true;
    data2.idleAnim = monster.idle;
    data2.applyAttack( spawn );
    data2.resetBaseAttack();
    entity.add( data2 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainMeleeMoveAction( 180.0F ) );

    entity.add( action );

    // A lane outside 1 to 3 joins no lane group, though it is still drawn on the bottom layer and
    // joins gp_alien.
    switch ( fightlineId ) {
      case 1:
        CacheRegistry.atlas.link( entity, "gp_top" );
        break;
      case 2:
        CacheRegistry.atlas.link( entity, "gp_middle" );
        break;
      case 3:
        CacheRegistry.atlas.link( entity, "gp_bottom" );
    }

    CacheRegistry.atlas.link( entity, "gp_alien" );

    entity.finish();

    return entity;
  }

  /**
   * Same setup as createMissile, but driven by the homing behavior for idx instead of the seek
   * behavior.
   */
  public static Entity createHomingMissile( Engine engine, BulletTable.Bullet alien, float startX, float velocity, long add, Entity target, int idx )
  {
    Entity entity = createSimpleSprite( engine, startX, velocity, alien.spriteName, alien.width, alien.height, 34 );

    Triple transform = (Triple)engine.obtain( Triple.class );
    transform.z = alien.rotVelocity;
    entity.add( transform );

    CameraController camera = (CameraController)engine.obtain( CameraController.class );
    camera.maxSpeed = alien.velocity;
    camera.follow( target, 0.1F );
    entity.add( camera );

    PooledEvent pointer = (PooledEvent)engine.obtain( PooledEvent.class );
    pointer.payload = alien;
    pointer.timestamp = add;
    entity.add( pointer );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainHomingBehavior( idx ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_missile" );

    return entity;
  }

  /**
   * A lane monster with the given spawn and idx1 0, plus a badge effect with Float.MAX_VALUE as
   * its first argument, 0.8, and buff_slowdown.
   */
  public static Entity createScaledMonster( Engine engine, float startX, MonsterTable.Monster monster, MonsterTable.Spawn spawn, int lane )
  {
    Entity entity = createFightlineMonsterAt( engine, startX, monster, spawn, 0, lane );
    GameHelper.applyAction( engine, entity, EffectFactory.createBadgeEffect( Float.MAX_VALUE, 0.8F, "buff_slowdown" ) );
    return entity;
  }

  /**
   * Rolls the drop package idx and creates one pickup per successful roll at (startX, velocity),
   * labeled like createDroppedItem. A null package drops nothing.
   */
  public static void createDropsAt( Engine engine, float startX, float velocity, int idx )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    Array drops = data.bombPkgs.getDrops( idx );
    if ( drops == null ) {
      return;
    }
    BattleState state = (BattleState)ServiceLocator.get().getInstance( BattleState.class );
    for ( int i = 0; i < drops.size; i++ )
    {
      DropTable.Drop drop = (DropTable.Drop)drops.get( i );
      ItemTable.Item item = (ItemTable.Item)data.itemData.getById( drop.itemId );
      // Coin item 1001 scales the chance by 1 plus the coin bomb bonus. A probability of 0.5 with
      // a bonus of 0.4 becomes 0.7.
      float count = drop.prob * (item.id == 1001 ? state.bonusState.coinBombRateAdded + 1.0F : 1.0F);
      if ( item.id == 1007 ) {
        // Spirit item 1007 is boosted only when the spirit bonus count exceeds 1. A count of 3 and
        // an enhance of 50 multiply the chance by 2 + 1 + 0.5 = 3.5.
        float boost = data.user.getSpiritBonusCount() - 1;
        if ( boost > 0.0F ) {
          count *= boost + 1.0F + ServiceLocator.get().getInstance( app.battle2.Formatter.class ).gemSpiritEnhance / 100f;
        }
      }
      // The remaining count doubles as the drop chance, so a fractional tail drops at random
      for ( ; count > 0.0F; count -= 1.0F )
      {
        // randomBoolean(chance) is true whenever chance is at least 1. So a count of 1.4 gives one
        // certain drop and then a 40% chance of a second.
        if ( MathUtils.randomBoolean( count ) )
        {
          Entity entity = engine.createEntity();

          Size size = (Size)engine.obtain( Size.class );
          size.width  = startX;
          size.height = velocity;
          entity.add( size );

          SpriteConfig render = (SpriteConfig)engine.obtain( SpriteConfig.class );
          render.name     = item.spriteName;
          render.blendSrc  = item.width;
          render.frameCount = item.height;
          render.priority  = 34;
          render.layer     = SpriteConfig.RenderLayer.PARTICLES;
          render.offsetX  = (render.blendSrc / 2);
          render.offsetY  = (render.frameCount / 2);
          entity.add( render );

          Bounds hitArea = (Bounds)engine.obtain( Bounds.class );
          hitArea.width  = render.blendSrc;
          hitArea.height = render.frameCount;
          entity.add( hitArea );

          entity.add( (AnimationState)engine.obtain( AnimationState.class ) );
          entity.add( (Triple)engine.obtain( Triple.class ) );

          TargetTimer timer = (TargetTimer)engine.obtain( TargetTimer.class );
          timer.target       = item;
          entity.add( timer );

          StateStack action = (StateStack)engine.obtain( StateStack.class );
          action.push( EntityFactory.obtainBounceBehavior( item, false ) );
          entity.add( action );

          int itemType = item.itemType;
          if ( itemType == 3 )
          {
            DataHolder marker = (DataHolder)engine.obtain( DataHolder.class );
            entity.add( marker );

            String name = GameHelper.getTextSafe( item.name );
            float bonus = item.point2;

            if ( bonus == 0.0F ) {
              // Item 3025 never rolls a random extra gem attribute; its index goes straight to 0.
              if ( item.id != 3025 && MathUtils.randomBoolean( data.gameConfig.extraGemAttrProb ) )
              {
                GemTable.Gem gem = (GemTable.Gem)data.gemName.random();
                name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );

                marker.index = gem.id;
              }
              else {
                marker.index = 0;
              }
            }
            else
            {
              GemTable.Gem gem = (GemTable.Gem)data.gemName.getById( (int)bonus );

              if ( gem != null ) {
                marker.index = gem.id;
                name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );
              }
            }

            if ( !StringUtils.isBlank( name ) ) {
              ForgeTable.ForgeInfo rarity = data.gemAttribute.getForge( (int)item.point1 );
              GameHelper.attachLabel( engine, entity, name, rarity == null ? Color.WHITE : rarity.color );
            }
          }
          else if ( itemType == 4 ) {
            String nm = GameHelper.getTextSafe( item.name );

            if ( !StringUtils.isBlank( nm ) ) {
              GameHelper.attachLabel( engine, entity, nm, Color.WHITE );
            }
          }

          CacheRegistry.atlas.link( entity, "gp_dropable" );
          entity.finish();
        }
      }
    }
  }

  /**
   * Creates a 100 by 100 item pickup on a bezier move. Its DataHolder has kind 102 and holds the
   * item, and gem items get a white label.
   */
  public static Entity createItemDrop( Engine engine, float startX, float velocity, int idx )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ItemTable.Item item = data.itemData.getById( idx );

    engine.createEntity();
    Entity entity = createSimpleSprite( engine, startX, velocity, item.spriteName, 100, 100, 34 );

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainBezierMoveSkill() );
    entity.add( action );

    DataHolder marker = (DataHolder)engine.obtain( DataHolder.class );
    // Kind 102 and the item in extra are what this pickup carries for whoever reads its
    // DataHolder.
    marker.kind   = 102;
    marker.extra      = item;

    entity.add( marker );

    Bounds bounds = (Bounds)engine.obtain( Bounds.class );
    bounds.width  = 100.0F;
    bounds.height = 100.0F;
    bounds.type     = 2;
    entity.add( bounds );

    if ( item.itemType == 3 ) {
      String name = GameHelper.getTextSafe( item.name );
      float bonus = item.point2;

      if ( bonus == 0.0F ) {
        if ( MathUtils.randomBoolean( data.gameConfig.extraGemAttrProb ) )
        {
          GemTable.Gem gem = (GemTable.Gem)data.gemName.random();
          name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );

          marker.index = gem.id;
        }
        else {
          marker.index = 0;
        }

      }
      else
      {
        int id = (int)bonus;
        GemTable.Gem gem = (GemTable.Gem)data.gemName.getById( id );

        if ( gem != null ) {
          marker.index = gem.id;
          name = GameHelper.getText( "tip_gem_extra_attr_name", name, GameHelper.getTextSafe( gem.name ) );
        }
      }

      // Unlike the other drop builders, the label here is always white and no forge entry is
      // looked up.
      if ( !StringUtils.isBlank( name ) ) {
        GameHelper.attachLabel( engine, entity, name, Color.WHITE );
      }

    }

    entity.finish();
    return entity;
  }

  /**
   * Same pattern as createMoveBullet with resource 149, time scale 1.3, and a dash of 1060 and
   * -850 with the entity id and false.
   */
  public static Entity createStrikeBullet( Engine engine, float a, float b, int entityId )
  {
    SaveProfile data = ServiceLocator.get().getInstance( SaveProfile.class );
    ResTable.ResInfo res = (ResTable.ResInfo)data.res.getRes( 149 );

    Entity entity = createNamedEffect( engine, a, b, res.skeleton, "move", res.width, res.height );

    RenderState render = (RenderState)CacheRegistry.keyCache.get( entity );
    render.flipX   = true;
    render.timeScale = 1.3F;

    StateStack action = (StateStack)engine.obtain( StateStack.class );
    action.push( EntityFactory.obtainDashSkill( 1060.0F, -850, entityId, false ) );
    entity.add( action );

    CacheRegistry.atlas.link( entity, "gp_spell" );

    return entity;
  }
}
