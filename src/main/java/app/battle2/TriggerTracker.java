/*
 * Records which trigger ids have fired, in a set saved as a flat int array. trigger adds an id and
 * posts event 1050 only the first time that id fires. The checkProgressTriggers and triggerTypeN
 * methods scan the profile's trigger table for the first entry with a given type whose param1
 * matches, then fire it. Type 4 is matched against the hero level, and type 1 also refreshes
 * ProgressTracker.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.config.table.SkillTable3;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class TriggerTracker
{
	private IntSet triggeredIds = new IntSet();

	public void checkProgressTriggers() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		IntMap<SkillTable3.Skill> all = profile.trigger.getAll();
		int level = profile.user.getHeroLevel();
		for (SkillTable3.Skill sk : all.values()) {
			if (sk.type == 4 && sk.param1 == level) {
				trigger(sk.id);
				// Stops at the first match in IntMap iteration order. The loop stops even if that
				// id had already fired.
				break;
			}
		}
	}

	public void writeTriggers(Json json, String name)
	{
		// An empty set writes nothing. readTriggers then receives null and leaves the set empty.
		if (triggeredIds.size > 0)
		{
			json.writeArrayStart(name);
			for (IntSet.IntSetIterator it = this.triggeredIds.iterator(); it.hasNext; )
			{
				int id = it.next();
				json.writeValue(id, int.class);
			}
			json.writeArrayEnd();
		}
	}

	public void readTriggers(JsonValue data)
	{
		// Clearing first means a read replaces the set instead of merging into it.
		triggeredIds.clear();
		if (data != null && data.isArray())
		{
			int[] ids = data.asIntArray();
			triggeredIds.addAll(ids);
		}
	}

	public boolean isTriggered(int triggerId)
	{
		return this.triggeredIds.contains(triggerId);
	}

	public boolean trigger(int triggerId)
	{
		// IntSet.add returns true only when the id was not already present. This keeps event 1050
		// to one post per id.
		boolean first = this.triggeredIds.add(triggerId);
		System.out.println("sendTrigger id=" + triggerId + " result=" + first);
		if (first)
		{
			ServiceLocator.get().getInstance(EventBus.class).post(1050,
					Integer.valueOf(triggerId));
		}
		return first;
	}

	public void triggerType1(int param)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		IntMap<SkillTable3.Skill> allSkills = profile.trigger.getAll();
		for (SkillTable3.Skill sk : allSkills.values())
		{
			if (sk.type == 1)
			{
				int param1 = sk.param1;
				if (param1 != param)
					continue;
				trigger(sk.id);
				ProgressTracker tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
				// The tracker is refreshed even when trigger returned false for an id that had
				// already fired.
				tracker.refresh();
				break;
			}
		}
	}

	public void triggerType5(int param)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		IntMap<SkillTable3.Skill> allSkills = profile.trigger.getAll();
		for (SkillTable3.Skill sk : allSkills.values())
		{
			if (sk.type == 5)
			{
				int param1 = sk.param1;
				if (param1 != param)
					continue;
				trigger(sk.id);
				break;
			}
		}
	}

	public void triggerType2(int param)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		IntMap<SkillTable3.Skill> allSkills = profile.trigger.getAll();
		for (SkillTable3.Skill sk : allSkills.values())
		{
			if (sk.type == 2)
			{
				int param1 = sk.param1;
				if (param1 != param)
					continue;
				trigger(sk.id);
				break;
			}
		}
	}

	public void triggerType3(int param)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		IntMap<SkillTable3.Skill> allSkills = profile.trigger.getAll();
		for (SkillTable3.Skill sk : allSkills.values())
		{
			if (sk.type == 3)
			{
				int param1 = sk.param1;
				if (param1 != param)
					continue;
				trigger(sk.id);
				break;
			}
		}
	}
}
