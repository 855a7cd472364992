package app.battle.skill2;

import app.battle.GameState;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;

import ecs.Engine;
import ecs.Entity;

/**
 * 游戏事件
 */
public class EventHandler {
	
	/**
	 * 选定目标
	 */
	public static final void notifyTargetSelected(int level, int group, Engine engine, Entity target, String tag) {
		// Fires event 40 only for the entity that is GameState.smallDragon, with a valid id.
		if(null != target && target.id != -1 && target == GameState.smallDragon) {
			engine.getSystem(EventDispatchSystem.class).dispatch(MessageEvent.obtain(40));
		}
	}
	

}
