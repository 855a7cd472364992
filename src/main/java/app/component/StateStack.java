/*
 * Runs a stack of actions for one entity, and only the top action updates each frame. Removal
 * takes two steps: markForRemoval or flushPending queues actions, then the next update gives each
 * queued action a final onFrame call, releases it and drops it from the stack.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Engine;
import ecs.Entity;
import app.action.ActionBase;
import app.systems.SkillContext;

import java.util.ArrayList;
import java.util.Stack;

public class StateStack implements ChapterListener {

	private Stack<ActionBase> states = new Stack<>();

	public int depth;
	private ArrayList<ActionBase> pendingRemoval;

	public StateStack() {

	}

	public boolean contains(int requesterId) {
		for(int i=0,l=states.size(); i<l; i++) {
			if(states.get(i).getId() == requesterId) {
				return true;
			}
		}
		return false;
	}
	public ActionBase findById(int id) {
		// Linear search that returns the first action with the id, or null.
		for(int i=0,l=states.size(); i<l; i++) {
			ActionBase a = states.get(i);
			if(a.getId() == id)
				return a;
		}
		return null;
	}
	/**
	 * Queues every current action, so the next update finalizes the whole stack.
	 */
	public void flushPending() {
		if(pendingRemoval == null) {
			pendingRemoval = new ArrayList<>();
		}

		pendingRemoval.clear();
		pendingRemoval.addAll(states);
	}
	public void markForRemoval(int requesterId) {

		// Queues only the first action with the id, and never queues it twice.
		for(int i=0,l=states.size(); i<l; i++) {
			ActionBase s = states.get(i);
			if(s.getId() == requesterId) {

				if(pendingRemoval==null) {
					pendingRemoval = new ArrayList<>();
				}
				if(!pendingRemoval.contains(s)) {
					pendingRemoval.add(s);
				}
				break;
			}
		}
	}
	public void update(Engine engine, SkillContext ctx, Entity entity, float dt) {

		// Queued actions are finalized before the top is chosen, so a removed top is not updated
		// and the action below it runs instead.
		if(pendingRemoval!=null) {
			if(pendingRemoval.size()>0) {
				for(int i=0,l=pendingRemoval.size(); i<l; i++) {
					ActionBase a = pendingRemoval.get(i);
					a.onFrame(engine,ctx, entity, dt);
					a.release();
				}
				states.removeAll(pendingRemoval);
				pendingRemoval.clear();
			}
		}

		if(states.size() > 0) {
			ActionBase pActionBase = this.states.peek();
			pActionBase.update(engine, ctx, entity, dt);
		}

	}

	public void push(ActionBase pAction) {
		// The previous top learns of the new action through onChildDone before it is covered.
		pAction.setOwner(this);

		if(!states.isEmpty()) {
			ActionBase top = states.peek();

			if(top!=null) {
				top.onChildDone(pAction);
			}
		}
		this.states.push(pAction);
	}
	public ActionBase peek() {
		return states.isEmpty() ? null : states.peek();
	}
	public ActionBase pop() {
		// Throws EmptyStackException when empty; the action is released before it is returned.
		ActionBase s = this.states.pop();
		s.release();
		return s;
	}
	@Override
	public void reset() {
		depth = 0;
		// Pops and releases every action, top first; queued actions get no onFrame call.
		for (; this.states.size() > 0;) {
			this.pop();
		}
		if(pendingRemoval!=null)
			pendingRemoval.clear();
	}

}
