/*
 * Runs an enemy through a small state machine: 4 follows the hero, 2 wanders within patrolArea, 5
 * returns to a patrol point and 1 waits there. countdownMove drains energy and sends the enemy
 * home at zero, and waiting refills it before the enemy goes back out. onRun steers by writing
 * velocity from the CameraController settings. In any state, it then starts an attack animation
 * when idleTimer passes a random cooldown and a free alien target exists. onStart must run first,
 * because it caches the components the other methods use.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.CameraController;
import app.component.Size;
import app.component.Triple;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.battle.state.RenderState;
import app.battle.state.RenderState.Layer;
import app.config.table.HeroSkillTable2.HeroSkillInfo;
import app.event.MessageEvent;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class EnemyAi extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public HeroSkillInfo stats;

	private Size position;
	private CameraController movement;
	private RenderState animation;

	private Rectangle patrolArea;
	private float rangeOffsetX = -20;
	private float rangeOffsetY = 96;
	private float patrolX;
	private float patrolY = 337;

	private float energy;
	private float attackTimer;
	private float attackInterval;
	private boolean stopped;
	private float attackCooldown;
	private int state;
	private float idleTimer;

	public EnemyAi() {
		patrolArea = new Rectangle(100, 319, ScreenConfig.width - 200, ScreenConfig.height - 319 - 50);
		id = typeId;
	}

	/**
	 * Returns true once the goal is within range. A halted controller zeroes velocity and never
	 * reports arrival.
	 */
	private boolean steerTowardTarget(Engine engine, Entity entity, float delta) {
		Triple velocity = EventChannels.tripleMapper.get(entity);
		CameraController target = EventChannels.cameraControllerMapper.get(entity);
		if (target.halted) {
			velocity.zero();
			return false;
		}
		target.elapsed += delta;
		float targetX, targetY;

		// A focus with id -1 counts as gone, so the fixed targetX/targetY goal is used instead.
		Entity focus = target.target;
		if (focus != null && focus.id != -1) {
			Size targetPos = EventChannels.sizeMapper.get(focus);
			targetX = targetPos.width + rangeOffsetX;
			targetY = targetPos.height + rangeOffsetY;
		} else {
			targetX = target.targetX;
			targetY = target.targetY;
		}
		Size pos = EventChannels.sizeMapper.get(entity);
		float px = pos.width, py = pos.height;
		float distSq = Vector2.dst2(targetX, targetY, px, py);

		// deadZone floors the remaining time so the speed stays finite once elapsed passes
		// duration. offsetX adds to the cap for one frame and is cleared below.
		float timeLeft = Math.max(target.duration - target.elapsed, target.deadZone);
		float maxVelX = Math.max(0f, target.maxSpeed + target.offsetX);

		float diffX = targetX - px;
		// The X speed uses the maxAccelX cap and the Y speed uses maxAccelY. Moving upward on
		// screen (toward a smaller y) is allowed 1.5 times the X cap.
		float accelX = Math.min(target.maxAccelX, Math.min(Math.abs(diffX) / timeLeft, maxVelX));
		// Example: diffX 200 with 2 s left asks for 100 per second; a cap of 80 and a maxAccelX of
		// 150 give vx 80 toward the goal.
		float desiredVelX = Math.signum(diffX) * accelX;

		float diffY = targetY - py;
		float accelY = Math.min(target.maxAccelY,
				Math.min(Math.abs(diffY) / timeLeft, maxVelX * (targetY < py ? 1.5f : 1f)));
		float desiredVelY = Math.signum(diffY) * accelY;
		velocity.x = desiredVelX;
		velocity.y = desiredVelY;

		if (stopped) {
			// The sprite faces right unless vx < -10. When stopped, it also faces right while
			// within 100 units of hero.
			if (target.target == GameState.hero && distSq < 100 * 100 || velocity.x > 10 || !(velocity.x < -10))
				animation.flipX = false;
			else
				animation.flipX = true;
		} else {
			if (velocity.x > 10 || !(velocity.x < -10))
				animation.flipX = false;
			else
				animation.flipX = true;
		}

		target.offsetX = 0;

		// maxDistance is compared with the squared distance, so it is in squared units.
		return distSq < target.maxDistance;
	}

	public void advanceMove(float distance) {
		if (state == 1)
			position.width += distance;
	}

	public void setState(int newState) {
		if (state == newState)
			return;

		state = newState;

		switch (state) {
		case 5: // 복귀
			// Picks a random x across the patrol box. This state returns without posting the
			// event.
			patrolX = MathUtils.random(patrolArea.x, patrolArea.x + patrolArea.width);
			movement.setTarget(patrolX, patrolY, MathUtils.random(1, 3));
			return;
		// Falls through into case 4. The if below keeps the follow setup for state 4 only, while
		// both states unhalt and loop the move animation.
		case 2: // 탐색
			movement.maxSpeed = stats.speed;
			movement.setBounds(patrolArea);
			movement.wander();
		case 4: // 접근
			if (state == 4) {
				attackTimer = 0;
				attackInterval = MathUtils.random(10, 20);
				movement.maxSpeed = stats.speed;
				movement.follow(GameState.hero, MathUtils.random(1, 4));
			}

			movement.halted = false;
			animation.layer = Layer.DECORATOR;
			animation.play(0, "move", true);
			break;
		case 1: // 이동 대기
			movement.halted = true;
			position.height = patrolY;
			animation.layer = Layer.DEFAULT;
			animation.play(0, "idle", true);
			break;
		default:
			return;
		}

		// Only entering state 1, 2 or 4 reaches here and posts message 61.
		MessageEvent event = MessageEvent.obtain(61);
		ServiceLocator.get().getInstance(GameLoop.class).addHandler(event);
	}

	public void stop() {
		stopped = false;
		movement.maxSpeed = stats.speed;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
		idleTimer = 0;
		// Writes state directly, so setState's entry work for state 4 is skipped and a later
		// setState(4) returns early.
		state = 4;
		stopped = false;
		attackTimer = 0;
		attackInterval = MathUtils.random(20, 80);
		energy = stats.energy;
		attackCooldown = stats.cd + MathUtils.random(-stats.cdOffset, stats.cdOffset);
		position = EventChannels.sizeMapper.get(entity);
		animation = CacheRegistry.keyCache.get(entity);
		movement = EventChannels.cameraControllerMapper.get(entity);
	}

	public void countdownMove() {
		energy -= stats.attackConsume;
		if (energy <= 0) {
			setState(5);
		}
	}

	/**
	 * While stopped, idleTimer pauses in states 2 and 4, state 1 is not left and resumeMove does
	 * nothing. The huge maxSpeed leaves maxAccelX/Y and distance over time as the only limits;
	 * stop reverses this.
	 */
	public void freeze() {
		stopped = true;
		movement.maxSpeed = 100000f;
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {

		switch (state) {
		case 2:
			if (!stopped)
				idleTimer += delta;
			attackTimer += delta;
			if (steerTowardTarget(engine, entity, delta)) {
				movement.wanderFor(MathUtils.random(4, 7));
			}
			break;
		case 4: // 목표를 향해 이동
			if (!stopped)
				idleTimer += delta;
			steerTowardTarget(engine, entity, delta);
			break;
		case 5: // 귀환
			// On arrival the enemy stops, enters state 1 and the entity is disabled.
			if (steerTowardTarget(engine, entity, delta)) {
				EventChannels.tripleMapper.get(entity).zero();
				setState(1);
				entity.disable();
			}
			break;
		case 1: // 이동 대기
			// Energy refills at reviveEpc per second: from 0 to a maximum of 10 at rate 2 takes 5
			// s.
			energy += stats.reviveEpc * delta;
			if (energy >= stats.energy && !stopped) {
				// attackTimer grows only while wandering, so hunting resumes after enough time
				// spent wandering.
				if (attackTimer > attackInterval)
					setState(4);
				else
					setState(2);
				entity.disable();
			}
			break;
		}

		if (idleTimer >= attackCooldown && energy > 0) {
			EntityBag<Entity> enemies = CacheRegistry.alien;
			Entity enemy = GameHelper.findNearestFreeTarget(enemies, position.width, position.height);
			if (enemy != null) {
				idleTimer = 0;
				BattleState manager = ServiceLocator.get().getInstance(BattleState.class);

				// If BattleState.ready is set, idleTimer is still cleared, but no attack plays and
				// the old cooldown stays.
				if (manager.ready)
					return;

				attackCooldown = stats.cd + MathUtils.random(-stats.cdOffset, stats.cdOffset);
				GameHelper.playAnimLoop(entity, "attack1", false, true, 1);
			}
		}

	}

	/**
	 * Refills energy and leaves the wait at once, with the same choice between states 4 and 2.
	 */
	public void resumeMove() {
		if (state != 1 || stopped)
			return;
		energy = stats.energy;
		setState(attackTimer > attackInterval ? 4 : 2);
	}
}
