/*
 * Carries the parameters of one server instruction, filled by libGDX's Json from a JSON entry;
 * missing strings stay null and missing ints stay 0.
 */
package app.server;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class InstructionData implements Json.Serializable {
	public String stringParam2;
	public String stringParam3;
	public String stringParam1;
	public int intParam1;
	public int intParam2;

	@Override
	public void read(Json json, JsonValue value) {
		// The JSON keys differ from the field names: stringParam1 reads "paramStr1" and intParam1
		// reads "parami1".
		this.stringParam1 = value.getString("paramStr1", null);
		this.stringParam2 = value.getString("paramStr2", null);
		this.stringParam3 = value.getString("paramStr3", null);
		this.intParam1 = value.getInt("parami1", 0);
		this.intParam2 = value.getInt("parami2", 0);
	}

	@Override
	public void write(Json json) {
	}
}
