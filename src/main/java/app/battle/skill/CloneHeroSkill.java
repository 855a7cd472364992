/*
 * Makes the hero invisible, shielded and unable to move for time seconds, with a cast particle and
 * a sound at the start. render turns on hasShield, blocks the MeleeMoveAction on the state stack,
 * zeroes the skeleton's alpha and spawns the "fx_clone" particle. advance zeroes alpha again on
 * every tick. Once duration passes time, it unblocks movement, drops the shield and restores alpha
 * before returning true.
 */
package app.battle.skill;

import com.esotericsoftware.spine.Skeleton;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.MeleeMoveAction;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.kusoman.game.core.EventChannels;

public class CloneHeroSkill extends Effect {
    public static final int typeId = IdGenerator.next();

    public CloneHeroSkill() {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta) {

    }

    @Override
    public void apply(Engine engine, Entity entity, Effect incomingEffect) {
    }

    @Override
    public void render(Engine engine, Entity entity, float delta) {
        //添加护盾
        PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
        stateComponent.originX = time;
        stateComponent.hasShield = true;
        //禁止移动
        MeleeMoveAction moveAction = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
        // If the state stack has no MeleeMoveAction, movement is left alone and the rest of the
        // cast still happens.
        if (moveAction != null) {
            moveAction.setBlocked(true);
        }

        //切换skin，显示隐身的状态
        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Color color = animation.getColor();
        // Alpha 0 on the skeleton color hides the hero; advance keeps writing 0 until the end
        // branch sets it back to 1.
        color.a = 0;

        duration = 0;

        Size size = EventChannels.sizeMapper.get(entity);
        // The particle is placed at the hero's Size width and height, with 20 added to the height.
        Entity castEntity = ActorFactory.createNamedParticle(
                engine,
                size.width, size.height + 20,
                "fx_clone", 1.5f
        );

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_clone_hero.mp3");

        CacheRegistry.atlas.link(castEntity,"gp_spell");
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta) {
        duration += delta;

        RenderState renderState = CacheRegistry.keyCache.get(entity);
        Skeleton animation = renderState.animState;
        Color color = animation.getColor();
        color.a = 0;

        // All the restoration happens in this branch, which returns true; update does nothing.
        if (duration > time) {
            //关闭禁止移动
            MeleeMoveAction moveAction = (MeleeMoveAction) EventChannels.stateStackMapper.get(entity).findById(MeleeMoveAction.typeId);
            if (moveAction != null) {
                moveAction.setBlocked(false);
            }

            //关闭护盾
            PlayerState stateComponent = CacheRegistry.heroCache.get(entity);
            stateComponent.hasShield = false;

            //切换skin，显示隐身的状态
            color.a = 1;
            return true;
        }
        return false;
    }
}
