/*
 * Looks up the game's texts in one loaded libGDX bundle, picked by a name such as "res_zh_CN" that
 * toLocale turns into a locale. loadBundle must run before lookups. Until then, for a null key,
 * and when the bundle throws for a missing key, getText and getFormatted hand back the key itself.
 */
package com.kusoman.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The game's texts in the chosen language. Bundles are the i18n/res*.properties files: "res" is
 * the default, "res_en_US", "res_zh_CN" and so on add a language and country. A key that no
 * bundle of the chain has gives the key itself.
 */
public class Localizer {
    static final String BASE_PATH = "i18n/res";

    private I18NBundle bundle;

    /** Loads the bundle by its name, e.g. "res_en_US"; "res" loads the default texts. */
    public void loadBundle(String name) {
        bundle = I18NBundle.createBundle(Gdx.files.internal(BASE_PATH), toLocale(name), "UTF-8");
    }

    /** "res_zh_CN" gives zh_CN; "res" gives the root locale. */
    static Locale toLocale(String name) {
        // Splitting on "_" makes "res_zh_CN" three parts, so parts[1] "zh" is the language and
        // parts[2] "CN" the country; any parts after the third are ignored.
        String[] parts = name.split("_");
        if (parts.length >= 3) {
            return new Locale(parts[1], parts[2]);
        }
        if (parts.length == 2) {
            return new Locale(parts[1]);
        }
        return Locale.ROOT;
    }

    public String getText(String key) {
        if (bundle == null || key == null) {
            return key;
        }
        try {
            return bundle.get(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The text with {0}, {1} ... replaced by the arguments. */
    public String getFormatted(String key, Object... args) {
        if (bundle == null || key == null) {
            return key;
        }
        try {
            return bundle.format(key, args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
