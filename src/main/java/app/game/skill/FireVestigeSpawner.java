package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.component.StateStack;
import app.component.Triple;
import app.systems.SkillContext;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;

/**
 * 每隔 interval 秒在三条线上各生成一团下落的火焰，x 从 baseX 起每次左移 step，
 * 低于 minX 后结束。
 */
public class FireVestigeSpawner extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public float baseX;
    public float minX;
    public float step;
    public long damage;
    public float interval;
    private float timer;
    private int wave;

    {
        this.id = typeId;
    }

    private void spawnVestige(Engine engine, float x, int line) {
        // The sprite starts one screen height above its line's offset and lands on the offset, so
        // it always falls exactly ScreenConfig.height.
        float y = ScreenConfig.height + GameHelper.getLineOffset(line);
        float targetY = GameHelper.getLineOffset(line);
        
        Entity fire = ActorFactory.createSimpleSprite(
                engine, x, y, "fx_vestige_park_fire", 178, 235, 18);
        
        Triple transform0 = engine.obtain(Triple.class);
        transform0.y = -1300;
        fire.add(transform0);
        
        // 延迟 = 以 1300 的速度落到目标线所需的时间
        StateStack stateStack0 = engine.obtain(StateStack.class);
        // The delay reduces to ScreenConfig.height / 1300; for example, a height of 1300 gives a
        // delay of 1 second.
        stateStack0.push(EntityFactory.obtainDelayedEvent(Math.abs((targetY - y) / 1300), 58, damage, (Object) null));

        fire.add(stateStack0);

        
        CacheRegistry.atlas.link(fire, "gp_spell");
    }

    @Override
    protected void onStart(Engine engine, SkillContext skillContext,
            Entity entity, float deltaTime) {
        timer = 0;
        wave = 0;
    }

    @Override
    public void onRun(Engine engine, SkillContext skillContext,
            Entity entity, float deltaTime) {
        timer += deltaTime;
        
        if(timer > interval) {
            // The timer is set to 0 rather than reduced by interval, so any overshoot past
            // interval is dropped.
            timer = 0;
            
            // wave++ is a post-increment, so the first wave sits at baseX; with baseX 800 and step
            // 100 the waves fall at 800, 700, 600 and so on.
            float x = baseX - step * (wave++);
            spawnVestige(engine, x, 1);
            spawnVestige(engine, x, 2);
            spawnVestige(engine, x, 3);
            
            // The check runs after spawning, so the wave below minX still appears; with minX 500
            // the last wave is at 400.
            if(x < minX) {
                entity.destroy();
            }
        }
    }
}
