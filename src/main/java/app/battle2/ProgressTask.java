/*
 * Tracks one staged task: a saved counter compared with per-step thresholds, with a reward for
 * each step. Only type, step and value are saved, so setFromConfig must run after read before any
 * thresholds or rewards are used.
 */
package app.battle2;

import app.config.table.TaskTable;
import app.util.ObfuscatedLong;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ProgressTask implements Json.Serializable
{
	public final ObfuscatedLong value = new ObfuscatedLong(0L);
	public int type;
	public int step;
	public long[] thresholds;
	public int[] rewards;

	public long getValue()
	{
		return value.getValue();
	}

	public void setFromConfig(TaskTable.Task task)
	{
		this.type = task.type;
		this.thresholds = task.target;
		this.rewards = task.rewards;
	}

	/**
	 * There is no clamp here, so a step at or past rewards.length throws.
	 */
	public int getCurrentReward()
	{
		return this.rewards[this.step];
	}

	/**
	 * Clamps to the last threshold. For example, with 3 thresholds and step 5, index 2 is used.
	 */
	public long getCurrentThreshold()
	{
		return this.thresholds[Math.min(this.thresholds.length - 1, this.step)];
	}

	public boolean isMaxStep()
	{
		return this.step >= 5;
	}

	public boolean isReached()
	{
		long value = this.value.getValue();
		return value >= this.thresholds[Math.min(this.step, this.thresholds.length - 1)];
	}

	@Override
	public void read(Json json, JsonValue jsonData)
	{
		type = jsonData.getInt("type");
		step = jsonData.getInt("step");
		value.setValue(jsonData.getLong("value"));
	}

	@Override
	public void write(Json json)
	{
		json.writeValue("type", type);
		json.writeValue("step", step);
		json.writeValue("value", value.getValue());
	}
}
