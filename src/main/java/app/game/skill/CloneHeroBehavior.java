/*
 * Drives a cloned hero that, after a short spawn delay, ticks its AI behaviors and fires volleys
 * at the current target on a fixed interval. onStart resolves the owner's components and services
 * into fields, plays the clone particle and sound, and loads bullet frames from the save profile,
 * so it must run before onRun, drawHero, useSkill or addAction use them. Each volley may first
 * push a row-change action onto the owner's state stack through useSkill. It then applies a pooled
 * skill effect, shows a random attack name and spawns one to three bullets depending on a pooled
 * count.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillEffects2;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.component.Size;
import app.component.StateStack;
import app.config.table.BulletTable;
import app.config.table.StageTable;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import app.skill.ai.Behavior;
import app.skill.ai.HarvestBehavior;
import app.skill.ai.MoveToTargetBehavior;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Represents the behavior of a cloned hero entity, which attacks the current target
 * at a fixed interval and shows a randomly chosen attack name. It plays a clone effect
 * on start and runs its AI behaviors every tick.
 */
public class CloneHeroBehavior extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Seconds between volleys; onRun subtracts it from elapsed after each volley, so leftover time
     * carries into the next period.
     */
    public float interval = 0.15f;
    public float duration = 0.5f;

    public Entity target;
    /**
     * Replaced in onStart from the save profile's bulletData, so a value set before the start does
     * not survive it.
     */
    public BulletTable.Bullet frames;
    /**
     * Must be set before onStart, which reads its heroBullet to load frames; drawHero also polls
     * its pools for the skill index and bullet count on each volley.
     */
    public StageTable.Stage2 state;

    private PlayerState heroData;
    private Size pos;
    private RenderState textPopup;
    private StateStack movement;
    private Entity entity;
    private float elapsed;
    private int counter;
    private BattleState input;
    /**
     * Time of the last pushed row change; starting at zero lets the first change through, because
     * TimeUtils.millis is far past 3000.
     */
    private long lastMillis;
    private float spawnTimer;

    /**
     * Run in order by updateActions, which stops at the first one whose update returns true, so
     * HarvestBehavior takes precedence over MoveToTargetBehavior.
     */
    Array<Behavior> actions;

    public CloneHeroBehavior(){
        this.id = typeId;
        actions = new Array<>();
        actions.add(new HarvestBehavior());
        actions.add(new MoveToTargetBehavior(10));
    }

    private void drawHero(Engine engine){
        boolean isSurprise;
        int count;
        long damage;

        if (target == null || target.id == -1)
            return;

        // When the target is GameState.hero its lane comes from coinCache, otherwise its level
        // comes from heroCache, so the clone moves toward the target's row.
        isSurprise = GameState.hero == target;
        int index = !isSurprise
                ? CacheRegistry.heroCache.get(target).level
                : CacheRegistry.coinCache.get(target).lane;

        // useSkill ignores the request when the clone already sits on that row or changed rows
        // under 3 seconds ago, so most volleys fire without moving.
        useSkill(index);

        int idx = state.heroSkillPool.pollItem();
        SkillEffects2.applySkillEffect(engine, entity, target, heroData,idx, state);

        // Picks a random index from 0 to size-1 of UiConstants.attackNames and plays that name on
        // the text popup.
        textPopup.playWithSpeed(1, (String) UiConstants.attackNames.get(MathUtils.random(UiConstants.attackNames.size-1)), false, 2);

        count = state.bulletCountPool.pollItem();
        damage = (long) heroData.rollDamage();

        // Counts other than 1, 2 or 3 fall through the switch and spawn no bullet; every bullet
        // starts 80 to the left of the clone and 30 above its row's line offset.
        switch (count)
        {
            case 1:
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(heroData.level)
                        ,frames, damage, heroData.level,false);
                break;
            case 2:
                // Reuses idx for the row of the second bullet, while the first stays on the
                // clone's own row.
                idx = GameHelper.randomOneToThree();
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(heroData.level)
                        ,frames, damage, heroData.level,false);
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(idx)
                        ,frames, damage, idx,false);
                break;
            case 3:
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(1)
                        ,frames, damage, 1 ,false);
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(2)
                        ,frames, damage, 2,false);
                ActorFactory.createBulletEffect(engine,pos.width + -80, 30 + GameHelper.getLineOffset(3)
                        ,frames, damage, 3,false );
                break;
        }
    }

    private void updateActions(Engine engine, SkillContext ctx, Entity owner, float dt) {
        for (int i = 0; i < actions.size; i++){
            if (actions.get(i).update(engine, dt))
                break;
        }
    }

    public void setTarget(Entity e) {
        target = e;
    }

    /**
     * Pushes a new action for the given level unless it equals the current level
     * or the last one was pushed less than 3 seconds ago.
     *
     * @param level the level to move to
     * @return true if the action was pushed, false otherwise
     */
    public boolean useSkill(int level) {
        if (level == heroData.level) return false;

        long now = TimeUtils.millis();
        // Example: a request 2500 ms after the last push is refused, one 3100 ms after is accepted
        // and restarts the window.
        if (now - lastMillis < 3000L)
            return false;

        ActionBase action = EntityFactory.obtainJumpBehavior(level,  0.3f);
        addAction(action);

        lastMillis = now;
        return true;
    }

    public void addAction(ActionBase ac) {
        movement.push(ac);
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity owner, float dt) {
        input = ServiceLocator.get().getInstance(BattleState.class);
        heroData = CacheRegistry.heroCache.get(owner);
        pos = EventChannels.sizeMapper.get(owner);
        textPopup = CacheRegistry.keyCache.get(owner);
        movement = EventChannels.stateStackMapper.get(owner);

        counter = 0;
        entity = owner;

        // Hides the popup until onRun gets past the spawn delay and sets the alpha back to 1.
        textPopup.animState.getColor().a = 0;

        // fx
        ActorFactory.createNamedParticle(engine, pos.width, pos.height + 50, "fx_clone", 3);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_clone_hero.mp3");

        // Starting elapsed at the interval means the first volley fires on the first tick after
        // the spawn delay.
        elapsed = interval;
        spawnTimer = 0;

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        frames = profile.bulletData.get(state.heroBullet);

        // Binds every AI behavior to the owner before updateActions runs them.
        for (int i = 0; i < actions.size; i++){
            actions.get(i).bind(owner);
        }
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity owner, float dt) {
        // While the hero data has a shield or the battle input is ready, neither the spawn delay
        // nor the volley timer advances.
        if (heroData.hasShield || input.ready) return;

        spawnTimer += dt;

        // The first 0.2 seconds after start only accumulate spawnTimer; popup, AI and volleys all
        // wait.
        if (spawnTimer < 0.2f){
            return;
        }

        elapsed += dt;

        textPopup.animState.getColor().a = 1;

        updateActions(engine,ctx, owner, dt);

        // At most one volley per tick: with interval 0.15 and dt 0.016, the first qualifying tick
        // gives elapsed 0.166, fires, and leaves 0.016.
        if (elapsed > interval) {
            elapsed -= interval;
            drawHero(engine);
        }
    }
}
