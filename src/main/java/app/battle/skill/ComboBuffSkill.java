/*
 * Shows a progress bar over the hero that tracks battle progress counters whose index is 3000.
 * render builds a new entity with a Size matching the hero and a ColorBar whose maxValue is 100.
 * Each onTick resizes that entity to the hero and sets the bar's currentValue from the BattleState
 * progress list, then copies the value into buffValue. advance always returns false, so the bar
 * lasts until reset destroys it.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.RenderState;
import app.battle2.BattleState;
import app.battle2.ProgressCounter;
import app.component.ColorBar;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;

public class ComboBuffSkill extends Effect {
    public static int typeId = IdGenerator.next();
    private Entity buffFx;
    /**
     * After each tick this holds the bar's currentValue, which stays between 0 and 100; render
     * resets it to 0.
     */
    public float buffValue;

    public ComboBuffSkill() {
        priority = typeId;
    }

    private void releaseFx() {
        if (buffFx != null) {
            buffFx.destroy();
            buffFx = null;
        }
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {

    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        releaseFx();
        Size size = EventChannels.sizeMapper.get(entity);
        buffValue = 0;
        buffFx = engine.createEntity();

        Size buffSize = engine.obtain(Size.class);
        buffSize.width = size.width;
        buffSize.height = size.height;
        buffFx.add(buffSize);

        ColorBar bar = engine.obtain(ColorBar.class);
        bar.target = -1f;
        bar.maxValue = 100;
        bar.segmentSize = 80;

        RenderState renderState = CacheRegistry.keyCache.get(entity);
        bar.lastValue = renderState.alpha / 2;
        bar.stage = 3;
        buffFx.add(bar);
        buffFx.finish();
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        return false;
    }

    @Override
    protected void onTick(Engine engine, Entity entity, float delta) {
        Size size = EventChannels.sizeMapper.get(entity);

        // Nothing is updated until render has built the bar, or once the bar entity's id is -1.
        if (buffFx != null && buffFx.id != -1) {
            Size size1 = EventChannels.sizeMapper.get(buffFx);
            size1.width = size.width;
            size1.height = size.height;

            ColorBar stateComponent = EventChannels.colorBarMapper.get(buffFx);

            BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
            Array<ProgressCounter> array = battleState.progressList;

            float maxProgress = 0;
            boolean passed = false;
            // Among counters with index 3000, completed ones (progress/goal of 1 or more) only set
            // passed, while unfinished ones compete for the largest ratio. For example, ratios
            // 0.4, 1.2 and 0.7 give a maxProgress of 0.7 with passed true.
            for (int i = 0; i < array.size; i++) {
                ProgressCounter counter = array.get(i);
                if (counter.index == 3000) {
                    float p = counter.progress / counter.goal;
                    if (p >= 1) {//已完成
                        passed = true;
                    } else {
                        if (p > maxProgress) {
                            maxProgress = p;
                        }
                    }
                }
            }

            // Any unfinished counter with progress beats a completed one, so the example above
            // shows 70, not 100. Only when every matching counter is either done or at zero does
            // passed choose between 100 and 0.
            if (maxProgress > 0) {
                stateComponent.currentValue = maxProgress * 100;
            } else {
                stateComponent.currentValue = passed ? 100 : 0;
            }
            buffValue = stateComponent.currentValue;
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseFx();
    }
}
