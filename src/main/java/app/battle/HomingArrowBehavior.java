/*
 * An action that first eases its entity from (startX, startY) to (targetX, targetY) over 0.5
 * seconds, then fires a fire arrow from the target point every 0.3 seconds. The Size component's
 * width and height hold the x and y position, both for this entity and for the arrow's target.
 * onStart resets the counters and turns the sprite toward the target. onRun advances a two-phase
 * state each frame and destroys the entity once hitCount reaches maxHits.
 */
package app.battle;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.component.StateStack;
import app.component.Triple;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.EntityFactory;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

/**
 * 追踪箭矢行为
 * 先从起点移动到目标点，然后按固定间隔发射箭矢，发射数达到上限后移除实体
 */
public class HomingArrowBehavior extends ActionBase {

	public static final int ARROW_TYPE = IdGenerator.next();//箭头

	public float startX;// 起始x位置
	public float startY;// 起始y位置
	public float targetX;// 目标点x
	public float targetY;// 目标点y
	public long lifeTime;// 存活时间
	public int maxHits;// 最大发射数量
	
	private int phase;// 执行阶段 1:移动中 2:发射中
	private int hitCount;// 发射次数
	private float elapsed;// 经过时间
	private float shotTimer;// 发射计时器
	private static final float FLY_DURATION=0.5f;//移动时间
	private static final float SHOOTING_DELAY = 0.3f;//发射间隔

	public HomingArrowBehavior() {
		this.id = ARROW_TYPE;
	}

	/**
	 * 发射箭矢
	 * 
	 * @param er 引擎
	 * @param f1 发射点x
	 * @param f2 发射点y
	 */
	private void fireArrow(Engine er, float f1, float f2) {

		Entity entity = null;

		//随机选取一个攻击目标
		if (CacheRegistry.defender.size() > 0 && MathUtils.randomBoolean()) {
			entity = GameHelper.pickRandom(CacheRegistry.defender);
		} else { //否则使用默认目标
			entity = GameState.hero;
		}
		if (entity == null || entity.id == -1)
			return;
		
		Size size = EventChannels.sizeMapper.get(entity);
		Entity nArrow = ActorFactory.createSimpleSprite(er, f1, f2, "arrow_fire", 126, 45, 34);

		// 计算箭头朝向
		Vector2 vector22 = new Vector2(size.width, size.height);
		// Heading in degrees from the firing point to the target position stored in its Size width
		// and height.
		float dgree = vector22.sub(f1, f2).nor().angle();

		Triple triple = er.obtain(Triple.class);
		// Both components are scaled so the vector has length 1000 along the heading.
		triple.x = MathUtils.cosDeg(dgree) * 1000;
		triple.y = MathUtils.sinDeg(dgree) * 1000;
		nArrow.add(triple);

		EventChannels.spriteConfigMapper.get(nArrow).rotation = (dgree + 180);

		// Flight time is the distance divided by that length of 1000; for example, 500 units away
		// gives 0.5, which becomes the delay of the queued event.
		float time = Vector2.dst(f1, f2, size.width, size.height) / 1000;
		StateStack stateStack = er.obtain(StateStack.class);
		stateStack.push(EntityFactory.obtainDelayedEvent(time, 41, lifeTime, null));
		nArrow.add(stateStack);

		CacheRegistry.atlas.link(nArrow, "gp_bullet");

	}

	@Override
	protected void onStart(Engine er, SkillContext context, Entity entity, float f) {
		elapsed = 0;
		phase = 1;
		hitCount = 0;

		Vector2 dir = new Vector2(targetX, targetY);
		dir.sub(startX, startY);
		float angle = dir.nor().angle();// 转角度
		EventChannels.spriteConfigMapper.get(entity).rotation = angle;
	}

	@Override
	public void onRun(Engine er, SkillContext context, Entity entity, float f) {
		elapsed += f;

		switch (phase) {
		case 1:
			// Progress goes from 0 to 1 over FLY_DURATION, and pow2Out slows the motion near the
			// end; for example, elapsed 0.25 gives progress 0.5 and eased 0.75.
			float progress=elapsed / FLY_DURATION;//执行进度
			float a2 = Interpolation.pow2Out.apply(progress);//插值后的进度
			Size size = EventChannels.sizeMapper.get(entity);
			if(progress < 1.0f) {//移动到目标点
				size.width = startX + (targetX - startX) * a2;
				size.height = startY + (targetY - startY) * a2;
			}else{  //到达目标点
				// Snaps exactly onto the target, then starts the firing phase with a fresh timer
				// and counter.
				size.width = targetX;
				size.height = targetY;
				this.phase = 2;
				this.shotTimer = 0;
				this.hitCount = 0;
			}
			break;
		case 2: //按间隔发射箭矢
			this.shotTimer += f;

			if (this.shotTimer > SHOOTING_DELAY) {
				this.hitCount++;
				// Subtracting instead of zeroing carries a long frame's excess time into the next
				// interval.
				this.shotTimer -= SHOOTING_DELAY;
				// The count is incremented before this check, so only maxHits minus one arrows
				// fire; with maxHits 3, ticks 1 and 2 fire and tick 3 destroys the entity.
				if(this.hitCount<this.maxHits) {//射箭中
					fireArrow(er, targetX, targetY);
				}else{  //射箭完毕
					entity.destroy();
				}
			}
			break;
		}

	}

}
