/*
 * Reads one record from JSON: a status, a timestamp, and two int and two string parameters; write
 * emits nothing.
 */
package app.battle2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class RecordEntry implements Json.Serializable {
	public int recordStatus;
	public long time;
	public int paramInt1;
	public int paramInt2;
	public String paramStr1;
	public String paramStr2;

	@Override
	public void read(Json json, JsonValue value) {
		this.recordStatus = value.getInt("recordStatus", 0);
		// Unlike the other fields, time has no fallback; libGDX getLong without a default throws
		// when the key is absent.
		this.time = value.getLong("time");
		// The JSON keys are parami1 and parami2, which differ from the field names.
		this.paramInt1 = value.getInt("parami1", 0);
		this.paramInt2 = value.getInt("parami2", 0);
		this.paramStr1 = value.getString("paramStr1", "");
		this.paramStr2 = value.getString("paramStr2", "");
	}

	@Override
	public void write(Json json) {

	}
}
