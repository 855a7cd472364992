/*
 * An asset loader for level wave tables. loadAsync reads the asset text, decrypts it from hex with
 * the profile's data key, and parses it into a WaveTable2 held in a field. loadSync hands that
 * table back and also stores it in the SaveProfile's mapById under the parameter's levelId.
 */
package app.loader;

import app.battle.SaveProfile;
import app.config.table.WaveTable2;
import app.director.ServiceLocator;
import app.util.CryptoUtils;
import app.util.UiUtils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;

public class LevelLoader extends AsynchronousAssetLoader<WaveTable2, LevelLoader.LevelParameters> {
	static public class LevelParameters extends AssetLoaderParameters<WaveTable2> {
		/**
		 * This is the key under which loadSync registers the table. loadSync reads it without a
		 * null check, so every load must pass parameters.
		 */
		public int levelId;
	}

	/**
	 * The Json and JsonReader are shared across loads and passed to WaveTable2.load.
	 */
	Json json = new Json();
	JsonReader reader = new JsonReader();
	WaveTable2 level;

	public LevelLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, LevelParameters parameter) {
		return null;
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, LevelLoader.LevelParameters parameter) {
		level = null;

        String text = UiUtils.readAssetText(fileName);
		level = WaveTable2.load(CryptoUtils.desDecryptFromHex(text, SaveProfile.getDataKey()), json, reader);
	}

	@Override
	public WaveTable2 loadSync (AssetManager manager, String fileName, FileHandle file, LevelLoader.LevelParameters parameter) {
		WaveTable2 level = this.level;
		// Clearing the field means a later loadSync without a new loadAsync returns null.
		this.level = null;
		
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        saveProfile.mapById.put(parameter.levelId, level);
		
		return level;
	}
}
