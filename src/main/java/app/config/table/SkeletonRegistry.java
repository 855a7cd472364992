/*
 * Parses a JSON array of skeleton entries into a map keyed by name. For each entry, it checks that
 * the atlas file and the skeleton file exist as internal files. A missing file only prints a
 * message to standard output, and the entry is still registered.
 */
package app.config.table;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonRegistry {
	ObjectMap<String, SkeletonEntry> entries = new ObjectMap<>();

	private SkeletonRegistry() {}

	public static SkeletonRegistry load(String str, Json json, JsonReader jr) {
		SkeletonRegistry table = new SkeletonRegistry();
		JsonValue root = jr.parse(str);
		int n = root.size;
		for (int i = 0; i < n; i++) {
			JsonValue itemV = root.get(i);
			
			SkeletonEntry entry = json.readValue(SkeletonEntry.class, itemV);
			
			// A later entry with the same name replaces the earlier one.
			table.entries.put(entry.name, entry);
			
			{
				// The check goes through Gdx.files, so the libGDX application must already be
				// running when load is called.
				FileHandle atlas = Gdx.files.internal(entry.atlasFile);
				if (!atlas.exists()) {
					System.out.println("atlas="+atlas.path()+" is no exists");
				}
			}
			{
				FileHandle skeletonFile = Gdx.files.internal(entry.skeletonFile);
				if (!skeletonFile.exists()) {
					System.out.println("skeletonFile="+skeletonFile.path()+" is no exists");					
				}
			}
		}
		return table;
	}
	
	public SkeletonEntry getEntry(String name) {
		return entries.get(name);
	}

	public static class SkeletonEntry implements Json.Serializable{
		
		public String name;
		public String atlasFile;
		public String skeletonFile;
		
		public SkeletonEntry() {
		}
		
		@Override
		public void read(Json json, JsonValue jv) {
			// skeleton_atlas and skeleton_file hold paths that load resolves as internal files.
			name = jv.getString("name");
			atlasFile = jv.getString("skeleton_atlas");
			skeletonFile = jv.getString("skeleton_file");
		}

		@Override
		public void write(Json json) {
		}	
	}
}
