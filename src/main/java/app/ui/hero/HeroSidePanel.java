/*
 * Builds an info column and a handle once, in the constructor. refresh copies name, level,
 * prestige and reincarnation from SaveProfile into the value labels. The handle's listener only
 * asks MainHud to hide or show the panel. The expanded flag and the handle's checked state change
 * only in setExpanded, so the HUD has to call it after each move for the next tap to ask for the
 * opposite move.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.game.ui.tutorial.MainHud;
import app.ui2.HitButton;
import app.util.UiUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Side panel of the home screen with the hero's name, level, prestige and reincarnation counts.
 * The 60-pixel handle on its right edge stays on screen when the panel is slid out to the left;
 * a tap on it asks the HUD to slide the panel in or out.
 */
public class HeroSidePanel extends Table {
    final MainHud hud;
    /**
     * Starts true. The click listener reads it to decide whether to ask the HUD to hide or to show
     * the panel.
     */
    boolean expanded = true;

    /**
     * Only the value labels are kept; the title labels made by addRow are never changed after
     * construction.
     */
    Label nameLabel;
    Label levelLabel;
    Label prestigeLabel;
    Label reincarnationLabel;
    HitButton handle;

    public HeroSidePanel(MainHud hud) {
        this.hud = hud;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Table info = new Table();
        // newDrawable copies frame_bg3 before prepareDrawable changes it, leaving the skin's own
        // drawable as it is.
        Drawable bg = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(bg);
        info.setBackground(bg);
        // Every info cell fills the width, with 4 pixels of padding top and bottom, 15 on the left
        // and 10 on the right.
        info.defaults().expandX().fillX().pad(4, 15, 4, 10);
        nameLabel = new Label("", assets.getLabelStyle());
        nameLabel.setAlignment(Align.center);
        info.add(nameLabel);
        info.row();
        levelLabel = addRow(info, assets, "text_hero_level");
        prestigeLabel = addRow(info, assets, "text_prestige");
        reincarnationLabel = addRow(info, assets, "text_reincarnation");
        // The empty cell takes up the remaining height, keeping the rows at the top of the info
        // column.
        info.add().expandY();

        handle = new HitButton(skin.getDrawable("arrow_left"), null, skin.getDrawable("arrow"));
        handle.addListener(new HandleClickListener(this));

        add(info).expand().fill();
        // The info column takes up all the space the handle's fixed 60 pixels leave free.
        add(handle).width(60).center();
    }

    /**
     * Adds a small title row and a right-aligned value row below it, returning the value label so
     * refresh can fill it.
     */
    private Label addRow(Table table, Assets assets, String key) {
        Label title = new Label(GameHelper.getTextSafe(key), assets.getLabelStyle());
        title.setFontScale(0.7f);
        title.setColor(UiConstants.darkTextColor);
        table.add(title).left();
        table.row();
        Label value = new Label("", assets.getLabelStyle());
        value.setFontScale(0.8f);
        value.setAlignment(Align.right);
        table.add(value);
        table.row();
        return value;
    }

    /**
     * Only switches the handle's arrow; the HUD moves the panel.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The handle is checked exactly when the panel is collapsed, so its drawable follows the
        // panel state.
        handle.setChecked(!expanded);
    }

    /**
     * Reads the save on every call; the labels stay empty until refresh has run once.
     */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        nameLabel.setText(GameHelper.getHeroName());
        // The level goes through the tip_lv format, while prestige and reincarnation show as bare
        // numbers.
        levelLabel.setText(GameHelper.getText("tip_lv", profile.user.getHeroLevel()));
        prestigeLabel.setText(String.valueOf(profile.user.prestigeCount));
        reincarnationLabel.setText(String.valueOf(profile.user.getReincarnationCount()));
    }

    static class HandleClickListener extends ClickListener {
        final HeroSidePanel panel;

        HandleClickListener(HeroSidePanel panel) {
            this.panel = panel;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Does not change expanded; it only asks the HUD for the opposite of the current
            // state.
            if (panel.expanded) {
                panel.hud.hideSidePanel();
            } else {
                panel.hud.showSidePanel();
            }
        }
    }
}
