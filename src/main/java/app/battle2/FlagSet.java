/*
 * Holds a bit mask that flags can be OR-ed into but never cleared, saved as one int under the key
 * "flag".
 */
package app.battle2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class FlagSet implements Json.Serializable
{
	private int flags;

	public void addFlag(int flag) {
		flags |= flag;
	}

	/**
	 * True if any bit of the argument is set. A mask that combines several flags therefore passes
	 * when just one of them is present.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	@Override
	public void read(Json json, JsonValue jsonData)
	{
		flags = jsonData.getInt("flag");
	}

	@Override
	public void write(Json json)
	{
		json.writeValue("flag", flags, int.class);
	}
}
