/*
 * Loads artifact definitions from a JSON array into a map keyed by each row's id. Each artifact
 * also gets a level counter that starts at zero and is never read from the JSON. get and
 * getArtifacts hand out the same instances that parse stored, so a level change made through one
 * caller is seen by all of them.
 */
package app.config.table;

import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;

public class ArtifactTable2 {

	public final static class ArtifactInfo implements Json.Serializable {
		public int id;
		public int goldenFragment;
		public int maxLevel;
		public String icon;
		public String artName;
		public String artDesc;
		public String legendName;
		public int[] levelupCost;
		
		public int[] parami1;
		public int[] parami2;
		public float[] paramf1;
		public float[] paramf2;
		public int trigger;
		public int[] levelTriggers;
		public String name;
		public String desc;
		
		/**
		 * Starts at 0 and is not set by read; getParamF1 uses its value as the count of unlocked
		 * param entries.
		 */
		public ObfuscatedInt level = new ObfuscatedInt(0);
		
		/**
		 * Plain concatenation: a desc of "Hit x" with trigger 3 gives "Hit x3"; formatName does
		 * the same with name.
		 */
		public String formatDesc(int trigger) {
			return desc + trigger;
		}
		
		public String formatName(int trigger) {
			return name + trigger;
		}
		
		/**
		 * Returns nonzero only for the artifact with id 9, and only searches the first level
		 * entries of parami1. With level 2, parami1 [3,5,7] and paramf1 [0.1,0.2,0.3], p1 5 gives
		 * 0.2 while p1 7 gives 0.
		 */
		public float getParamF1(int p1) {
			if (id != 9) {
				return 0;
			}
			
			int l = level.getValue();
			for (int i=0; i<l;i++) {
				if (p1 == parami1[i]) {
					return paramf1[i];
				}
			}
			
			return 0;
		}
		
		/**
		 * A level at or past the end of levelTriggers yields 0 instead of an index error.
		 */
		public int getLevelTrigger(int level) {
			if (level < levelTriggers.length) {
				return levelTriggers[level];
			}
			
			return 0;
		}

		@Override
		public void read(Json json, JsonValue jsonData) {
			id = jsonData.getInt("id");
			maxLevel = jsonData.getInt("max_level");
			goldenFragment = jsonData.getInt("golden_fragment");
			icon = jsonData.getString("icon");
			artName = jsonData.getString("art_name");
			artDesc = jsonData.getString("art_desc");
			legendName = jsonData.getString("legend_name");
			trigger = jsonData.getInt("trigger");
			// These columns store a JSON array as a string, so the text is parsed a second time
			// into a Java array.
			levelupCost = json.fromJson(int[].class, jsonData.getString("levelup_cost"));
			
			parami1 = json.fromJson(int[].class, jsonData.getString("parami1"));
			parami2 = json.fromJson(int[].class, jsonData.getString("parami2"));
			paramf1 = json.fromJson(float[].class, jsonData.getString("paramf1"));
			paramf2 = json.fromJson(float[].class, jsonData.getString("paramf2"));
			
			levelTriggers = json.fromJson(int[].class, jsonData.getString("level_triggers"));
			
			name = jsonData.getString("name");
			desc = jsonData.getString("desc");
		}
		
		@Override
		public String toString() {
			return "EpicArtifactInfo [id=" + id + ", goldenFragment="
					+ goldenFragment + ", maxLevel=" + maxLevel + ", icon="
					+ icon + ", artifactName=" + artName + ", artifactDesc="
					+ artDesc + ", legendName=" + legendName
					+ ", levelupCost=" + Arrays.toString(levelupCost)
					+ ", parami1=" + Arrays.toString(parami1) + ", parami2="
					+ Arrays.toString(parami2) + ", paramf1="
					+ Arrays.toString(paramf1) + ", paramf2="
					+ Arrays.toString(paramf2) + ", level=" + level
					+ ", trigger=" + trigger + ", levelTriggers="
					+ Arrays.toString(levelTriggers) + ", name=" + name
					+ ", desc=" + desc + "]";
		}

		@Override
		public void write(Json json) {
			
		}
	}
	
	IntMap<ArtifactInfo> artifacts = new IntMap<ArtifactInfo>();
	
	private ArtifactTable2() {
		
	}
	
	public static ArtifactTable2 parse(String text, Json json, JsonReader reader) {
		ArtifactTable2 table = new ArtifactTable2();
		JsonValue root = reader.parse(text);
		
		for (int i=0;i<root.size;i++) {
			// readValue creates a fresh ArtifactInfo and calls its read; a later row with the same
			// id replaces the earlier one.
			ArtifactInfo info = json.readValue(ArtifactInfo.class, root.get(i));
			table.artifacts.put(info.id, info);
		}
		
		return table;
	}
	
	public ArtifactInfo get(int id) {
		return artifacts.get(id);
	}
	
	public IntMap<ArtifactInfo> getArtifacts() {
		return artifacts;
	}
}
