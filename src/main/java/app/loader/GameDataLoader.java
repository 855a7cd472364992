/*
 * An asset loader that hands the SaveProfile held by ServiceLocator to the asset manager.
 * loadAsync fetches the profile into a field, and loadSync returns that field and clears it, so
 * the two share state and must run in that order for one file at a time. A failed lookup is
 * printed, written through CrashReporter and shown as red text on the game screen's HUD, and
 * loadSync then returns null.
 */
package app.loader;

import app.battle.CrashReporter;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.director.ServiceLocator;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class GameDataLoader extends AsynchronousAssetLoader<SaveProfile, GameDataLoader.GameDataParameters> {
    static public class GameDataParameters extends AssetLoaderParameters<SaveProfile> {
    }

    SaveProfile saveProfile;

    public GameDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GameDataParameters parameter) {
        // No dependencies are declared, so nothing else has to load first.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, GameDataLoader.GameDataParameters parameter) {
        // The field is cleared first, so a failed lookup leaves null rather than a profile from an
        // earlier load.
        saveProfile = null;
        System.out.println("loadGameData.....");
        try {
            saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            ServiceLocator.get().getInstance(CrashReporter.class).writeLog(ex);
            ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().showRedText(ex.getMessage());
        }
        System.out.println("loadGameDataFinish.33333.....");
    }

    @Override
    public SaveProfile loadSync(AssetManager manager, String fileName, FileHandle file, GameDataLoader.GameDataParameters parameter) {
        SaveProfile data = this.saveProfile;
        this.saveProfile = null;
        System.out.println("ok.... gameData..");
        return data;
    }
}
