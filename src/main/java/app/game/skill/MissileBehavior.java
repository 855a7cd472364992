/*
 * Runs a three-phase missile strike: a short launch pause, a climb past the top of the screen,
 * then a drop onto a chosen point followed by area damage. The missile sprite is a separate entity
 * held in a field, created in onStart and destroyed by releaseMissile on a restart or reset. The
 * drop point comes from the last target found in targets, or is picked at random when there is
 * none. On impact the owner is destroyed, a ground-hit sprite is spawned and each target inside a
 * rectangle around the impact gets a damage event.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.MoveState;
import app.component.Capacity;
import app.component.Size;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

/**
 * Represents a missile behavior to handle launching, movement, and impacting a ground target.
 *
 * The behavior manages the phases of a missile's lifecycle, including its launch, ascending flight,
 * descent towards a target, and ground impact. It also handles damage application when the missile,
 * and its associated effects, interact with target entities.
 */
public class MissileBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float spawnX, spawnY;
    public EntityBag<Entity> targets;
    public long damage;

    private float hitX;
    private float groundY;
    private int phase; // 1 = launch, 2 = ascend, 3 = descend
    private float phaseTime; // time spent in the current phase

    private Entity missile;
    /**
     * Width 200 and height 240, recentred on each impact, so a target counts as hit within 100
     * horizontally and 120 vertically of the impact point.
     */
    private Rectangle hitArea = new Rectangle(0,0,200, 240);

    public MissileBehavior(){
        this.id = typeId;
    }

    private void releaseMissile()
    {
        if (missile != null)
        {
            missile.destroy();
            missile = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        phaseTime = 0;
        phase = 1;
        // Destroys any sprite left from an earlier run before creating a new one.
        releaseMissile();

        missile = ActorFactory.createSimpleSprite(engine, spawnX, spawnY,"pink_fly", 80,130,18);

        ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_missile_stanley2.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        phaseTime += dt;
        Size pos;

        switch (phase){
            case 1:
                // wait for a bit when we first launch the bullet
                if (phaseTime > 0.2f){
                    phaseTime = 0;
                    phase = 2;
                }
                break;

            case 2:
                if (missile == null || missile.id == -1)
                    return;

                pos = EventChannels.sizeMapper.get(missile);
                // Climbs 1000 units per second, which is 16 per tick at dt 0.016.
                pos.height += dt * 1000;

                if (pos.height > ScreenConfig.height + 400) {
                    phaseTime = 0;
                    phase = 3;

                    // Flip the sprite vertically for the descent
                    SpriteConfig missileSprite = EventChannels
                            .spriteConfigMapper.get(missile);

                    if (missileSprite != null) {
                        missileSprite.flipY = true;
                    }

                    // The target is read once, at the top of the climb, so later movement of the
                    // target is not followed.
                    Entity target = GameHelper.findLastTarget(targets);
                    if (target == null || target.id == -1)
                    {
                        // Fallback point: a float x from 180 to 1000 and an integer ground height
                        // from 50 to 269 inclusive.
                        hitX = MathUtils.random(180.0f, 1000f);
                        groundY = MathUtils.random(50,269);
                    }
                    else
                    {
                        Size tpos = EventChannels
                                .sizeMapper.get(target);

                        hitX = tpos.width;
                        groundY = tpos.height;
                    }

                    // Moving the sprite sideways while it is off screen makes it fall straight
                    // down onto hitX.
                    pos.width = hitX;
                }
                break;

            case 3:
                // wait for a bit before descending
                if (phaseTime > 0.5f && missile != null && missile.id != -1){
                    pos = EventChannels.sizeMapper.get(missile);
                    // The check follows the step, so impact lands up to one step below groundY, 24
                    // units at dt 0.016.
                    pos.height -= dt * 1500;

                    // hit ground
                    if (pos.height < groundY){
                        // The owner is destroyed before the events below are built, yet it is
                        // still passed as their first object.
                        owner.destroy();

                        float x = pos.width;
                        float y = pos.height;
                        Entity hitGround = ActorFactory.createMovingSpriteSimple(engine, x, y,
                                "sprite_hit_ground", 128, 44,34, 0.3f, 0.1f, null );

                        MoveState move = engine.obtain(MoveState.class);
                        move.scale = 6;
                        move.acceleration = 6;
                        hitGround.add(move);

                        Capacity capacity = engine.obtain(Capacity.class);
                        capacity.limit = 0.6f;
                        hitGround.add(capacity);

                        hitArea.setCenter(x,  y);
                        EntityBag<Entity> targets = this.targets;
                        EventDispatchSystem mb =  engine.getSystem(EventDispatchSystem.class);

                        // damage every target inside the hit area
                        int size = targets.size();
                        // Each target inside the area triggers its own applyToTargetsOfType call
                        // and its own queued MessageEvent carrying the owner, the target and the
                        // damage.
                        for (int i = 0; i < size; i++) {
                            Entity entity = targets.get(i);
                            Size tpos = EventChannels.sizeMapper.get(entity);

                            if (!hitArea.contains(tpos.width, tpos.height))
                                continue;

                            GameHelper.applyToTargetsOfType(11, damage);
                            MessageEvent de = MessageEvent.obtain(4);
                            de.setObjects(owner, entity,damage, 2);
                            mb.enqueue(de);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void reset()
    {
        super.reset();
        // Destroys the missile sprite on reset, since impact destroys only the owner.
        releaseMissile();
    }
}
