package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.component.Triple;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;

/**
 * A behavior class responsible for spawning stone entities at a fixed interval within
 * a defined area and handling their movement, interaction, and cleanup.
 *
 * This behavior manages the creation, motion, collision detection, and removal of stones.
 * It periodically spawns new stones based on the given interval and tracks their state until they
 * hit the floor, at which point they are cleaned up and can deal damage to certain target entities.
 */
public class StoneSpawner extends ActionBase
{
    public static final int typeId = IdGenerator.next();
    public long startTime;

    public EntityBag<Entity> targets;
    public int count;
    public float spawnX;
    public float spawnY;
    public float spreadX;
    public float interval;
    public float floorY;

    private Array<Entity> stones = new Array<>();
    private float spawnTimer;

    public StoneSpawner()
    {
        this.id = typeId;
    }

    /**
     * Stones belong to this spawner; they are removed with it on start and on reset so none
     * outlive a reused action.
     */
    private void releaseStones() {
        for (int i = 0; i < stones.size; i++) {
            stones.get(i).destroy();
        }
        stones.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        spawnTimer = 0f;
        releaseStones();
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt)
    {
        for (int i = 0; i < stones.size; i++)
        {
            Entity e = stones.get(i);

            Triple move = EventChannels.tripleMapper.get(e);
            // Gravity is 1000 units per second squared, added on top of each stone's initial
            // downward speed of 600 to 1000.
            move.y -= 1000f * dt;

            Size pos = EventChannels.sizeMapper.get(e);
            if (pos.height <= floorY)
            {
                e.destroy();
                stones.removeValue(e, true);
                // The index steps back after removal so the stone that moves into this slot is not
                // skipped.
                i -= 1;

                ActorFactory.createNamedParticle(engine, pos.width, pos.height,"fx_explode1");
                // Each landing damages targets within 100 units of the impact point, tagged with
                // startTime.
                GameHelper.damageArea(engine, pos.width, pos.height,100f, startTime, targets, 1);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_explode_short.mp3");
            }
        }

        // Stones appear one per interval until count reaches zero; any extra time carries over
        // into the next spawn.
        if (count > 0){
            spawnTimer += dt;
            if (spawnTimer >= interval){
                spawnTimer -= interval;
                count--;
                // Spawn a stone at a random horizontal offset from spawnX
                float stoneX = spawnX + MathUtils.random(-spreadX, spreadX);
                // Sprite size is scaled between 50% and 100% of 112 by 142, e.g. 0.5 gives 56 by
                // 71.
                float scale = MathUtils.random(0.5f, 1f);
                Entity stone = ActorFactory.createSimpleSprite(engine, stoneX , spawnY, "sprite_stone",
                        (int) (112 * scale), (int) (142 * scale), 34);

                Triple move = engine.obtain(Triple.class);
                move.y = -MathUtils.random(600,1000);

                stone.add(move);
                stones.add(stone);
            }
        }
        else {
            // After the last spawn the timer runs on from its leftover value, and the owner is
            // removed 2 seconds later, whether or not stones are still falling.
            spawnTimer += dt;

            if (spawnTimer > 2f)
                owner.destroy();
        }
    }

    @Override
    public void reset(){
        super.reset();
        releaseStones();
    }

}
