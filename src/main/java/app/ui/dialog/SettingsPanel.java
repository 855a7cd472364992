/*
 * Confirm dialog with two checkboxes. The caller sets the initial state with setMode for music and
 * setOption for sound. On confirm, result writes both states to Prefs, where they persist, and to
 * MusicManager, where they take effect now. Cancel or close leaves Prefs and MusicManager
 * unchanged.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.MusicManager;
import app.battle.Prefs;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Music and sound switches: setMode and setOption give the states to show, update shows them,
 * confirm stores them.
 */
public class SettingsPanel extends TextDialog {

    /**
     * The false argument keeps the cancel button, so result can receive something other than "ok".
     */
    public SettingsPanel(DialogManager host) {
        super(host, "text_system_info", false);
        buildSwitches();
    }

    CheckBox musicBox;
    CheckBox soundBox;

    private void buildSwitches() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // The gray drawable shows an unchecked box and the green one a checked box; the label uses
        // the shared font in the dark text colour.
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(skin.getDrawable("btn_bg_gray"), skin.getDrawable("btn_bg_green"), assets.getFont(), UiConstants.darkTextColor);
        musicBox = new CheckBox(GameHelper.getTextSafe("text_music"), style);
        soundBox = new CheckBox(GameHelper.getTextSafe("text_sound"), style);
        Table boxes = new Table();
        boxes.add(musicBox).pad(10).row();
        boxes.add(soundBox).pad(10);
        setContent(boxes, 90, 40, 10, 40);
    }

    public void setMode(boolean musicOn) {
        musicBox.setChecked(musicOn);
    }

    public void setOption(boolean soundOn) {
        soundBox.setChecked(soundOn);
    }

    public void update() {
        // Only marks the layout for a redo; the checkbox states themselves change only through
        // setMode and setOption.
        invalidateHierarchy();
    }

    @Override
    protected void result(Object object) {
        // Any result other than "ok" returns here, and the boxes keep whatever was toggled until
        // setMode or setOption is called again.
        if (!"ok".equals(object)) {
            return;
        }
        // Writes Prefs first and then MusicManager, both from the same checkbox states, so the
        // stored and live settings agree.
        Prefs.setMusicOn(musicBox.isChecked());
        Prefs.setSoundEffectOn(soundBox.isChecked());
        MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
        music.setMusicEnabled(musicBox.isChecked());
        music.setSoundEnabled(soundBox.isChecked());
    }
}
