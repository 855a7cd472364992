/*
 * Builds a dialog that previews a save file before the player restores it or starts over. The
 * layout, built once in the constructor, places a fixed hero skeleton beside a stat grid (name,
 * level, prestige, reincarnations), a currency row and an empty dragon row, with a wrapped tip and
 * the two choice buttons underneath. setSaveData later fills those labels from a parsed save's
 * JSON, rebuilds the dragon row and stores the file name. Both buttons share one
 * RestoreOptionsClickListener, which tells them apart by comparing against the button fields.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;

public class SaveFileDialog extends GameDialog {
    Table dragonTable;
    /**
     * Value labels that setSaveData rewrites; the matching caption labels are locals inside
     * buildLayout.
     */
    Label heroNameLabel, heroLevelLabel, prestigeLabel, reincarnationLabel, goldLabel, diamondLabel, longzhuLabel;
    HitTextButton restoreImmediatelyButton, restartButton;
    AnimatedActor heroActor;
    DialogManager parent;
    /**
     * Created by the field initializer, which runs before the constructor body calls buildLayout,
     * so it already exists when the buttons are wired to it.
     */
    ClickListener buttonClickListener = new RestoreOptionsClickListener(this);
    String saveFileName;

    public SaveFileDialog(DialogManager parent) {
        super(parent.getSkin());
        this.parent = parent;

        buildLayout();
    }

    private void buildLayout() {
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);
        final LabelStyle labelStyle = assets.getLabelStyle();
        final Table table = new Table();
        // The preview always uses this one skeleton, whatever the save contains.
        final AnimationStateData bossAnimation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("hero_Alvis");

        {
            final Table heroBgTable = new Table();
            heroBgTable.pad(10);
            {
                // newDrawable returns a copy of the skin drawable, so whatever prepareDrawable
                // applies stays on this instance.
                final Drawable background = skin.newDrawable("frame_bg4");
                UiUtils.prepareDrawable(background);
                heroBgTable.setBackground(background);
            }
            heroActor = new AnimatedActor(assets.renderer, new Skeleton(bossAnimation.getSkeletonData()),
                    new AnimationState(bossAnimation));
            heroActor.getAnimState().setAnimation(0, "idle", true);
            // The offset is half the 98 by 133 cell below: 98 halved, and 133 halved and rounded
            // down.
            heroActor.setOffset(49, 66);
            GameHelper.setCharacterPose(heroActor.getSkeleton(), false, false);

            heroBgTable.add(heroActor).size(98, 133).pad(20);

            {
                // Rows hold four columns (caption, value, caption, value); the separator, currency
                // and dragon rows span all four with colspan(4).
                final Table heroStatTable = new Table();
                final LabelStyle labelStyleOrange = labelStyle;
                heroStatTable.defaults().space(6);
                heroStatTable.padTop(15);
                // These local captions shadow the fields of the same name; the this-qualified
                // assignments below set the value fields that setSaveData writes to.
                final Label heroNameLabel = new Label(GameHelper.getTextSafe("tip_hero_name"), labelStyleOrange);
                heroStatTable.add(heroNameLabel);
                heroNameLabel.setFontScale(0.8f);
                this.heroNameLabel = new Label(GameHelper.getTextSafe("text_hero_name"), labelStyle);
                heroStatTable.add(this.heroNameLabel).expandX().left();
                this.heroNameLabel.setFontScale(0.8f);
                final Label heroLevelLabel = new Label(GameHelper.getTextSafe("text_hero_level"), labelStyleOrange);
                heroStatTable.add(heroLevelLabel);
                heroLevelLabel.setFontScale(0.8f);
                this.heroLevelLabel = new Label("Lv.10", labelStyle);
                heroStatTable.add(this.heroLevelLabel).expandX().left();
                this.heroLevelLabel.setFontScale(0.8f);
                heroStatTable.row();
                final Label prestigeLabel = new Label(GameHelper.getTextSafe("text_stat_prestige"), labelStyleOrange);
                heroStatTable.add(prestigeLabel);
                prestigeLabel.setFontScale(0.8f);
                this.prestigeLabel = new Label("5", labelStyle);
                heroStatTable.add(this.prestigeLabel).expandX().left();
                this.prestigeLabel.setFontScale(0.8f);
                final Label reincarnationLabel = new Label(GameHelper.getTextSafe("text_stat_reincarnation"), labelStyleOrange);
                heroStatTable.add(reincarnationLabel);
                reincarnationLabel.setFontScale(0.8f);
                this.reincarnationLabel = new Label("5", labelStyle);
                heroStatTable.add(this.reincarnationLabel).expandX().left();
                this.reincarnationLabel.setFontScale(0.8f);
                heroStatTable.row();
                {
                    final Image line1 = new Image(skin.newDrawable("line_white"));
                    // A one-pixel separator across all four columns.
                    heroStatTable.add(line1).height(1).expandX().fillX().colspan(4).pad(8, 4, 0, 10);
                    heroStatTable.row();
                }
                {
                    // Each currency gets a 25-pixel icon scaled to fit, followed by a value label
                    // whose text setSaveData replaces.
                    final Table currencyTable = new Table();
                    currencyTable.defaults().space(5);
                    {
                        final Image image5 = new Image(skin.getDrawable("coin"), Scaling.fit);
                        currencyTable.add(image5).size(25);
                        this.goldLabel = new Label("110M", labelStyle);
                        currencyTable.add(this.goldLabel).expandX().left().padLeft(10);
                        this.goldLabel.setFontScale(0.8f);
                    }
                    {
                        final Image image5 = new Image(skin.getDrawable("diamond"), Scaling.fit);
                        currencyTable.add(image5).size(25);
                        this.diamondLabel = new Label("110M", labelStyle);
                        currencyTable.add(this.diamondLabel).expandX().left().padLeft(10);
                        this.diamondLabel.setFontScale(0.8f);
                    }
                    {
                        final Image image2 = new Image(skin.getDrawable("longzu"), Scaling.fit);
                        currencyTable.add(image2).size(25);
                        this.longzhuLabel = new Label("110M", labelStyle);
                        currencyTable.add(this.longzhuLabel).expandX().left().padLeft(10);
                        this.longzhuLabel.setFontScale(0.8f);
                    }

                    heroStatTable.add(currencyTable).expandX().fillX().height(40).colspan(4);
                    heroStatTable.row();
                }
                {
                    // Kept in a field because setSaveData clears and refills it for each save.
                    final Table dragonTable = new Table();
                    heroStatTable.add(dragonTable).expandX().fillX().height(50).colspan(4);
                    this.dragonTable = dragonTable;
                }
                heroBgTable.add(heroStatTable).expand().fill().pad(10);
            }
            table.add(heroBgTable).expandX().fillX().height(210);
            table.row();
            {
                final Label tipLabel = new Label(GameHelper.getTextSafe("tip_restore_save_file"), labelStyle);
                table.add(tipLabel).size(580, 100).padTop(10);
                table.row();
                tipLabel.setFontScale(0.8f);
                tipLabel.setAlignment(Align.topLeft);
                tipLabel.setWrap(true);
                tipLabel.setColor(Color.valueOf("59493f"));
            }
            {
                final Table dialogButtonTable2 = new Table();
                dialogButtonTable2.defaults().space(10);
                // The restore button uses this base style; the restart button copies it and
                // changes only the up drawable, so both keep the assets font.
                final TextButton.TextButtonStyle dialogButtonStyle2 = new TextButton.TextButtonStyle();
                Drawable background5 = skin.newDrawable("btn_lv_up");
                UiUtils.prepareDrawable(background5);
                dialogButtonStyle2.up = background5;
                dialogButtonStyle2.font = assets.getFont();
                {
                    {
                        // The copy constructor gives this button a separate style object, so
                        // replacing up here leaves the restore button's style unchanged.
                        final TextButton.TextButtonStyle dialogButtonStyle3 = new TextButton.TextButtonStyle(dialogButtonStyle2);
                        background5 = skin.newDrawable("btn_bg_purple");
                        UiUtils.prepareDrawable(background5);
                        dialogButtonStyle3.up = background5;
                        final HitTextButton restartButton = new HitTextButton(GameHelper.getTextSafe("text_restart"), dialogButtonStyle3);
                        this.restartButton = restartButton;
                        // Both buttons share buttonClickListener, which decides what to do by
                        // which button fired.
                        this.restartButton.addListener(buttonClickListener);
                        dialogButtonTable2.add(restartButton).size(230, 60).padRight(10);
                    }
                }
                restoreImmediatelyButton = new HitTextButton(GameHelper.getTextSafe("tip_restore_immediately"), dialogButtonStyle2);
                restoreImmediatelyButton.addListener(buttonClickListener);
                dialogButtonTable2.add(restoreImmediatelyButton).size(230, 60).padLeft(10);
                table.add(dialogButtonTable2).expandX().center();
            }
            setContent(table, 80, 30, 10, 30);
        }

        clearButtons();
        setMinSize(680, 480);
        setKeyListenerEnabled(false);
        setCloseButtonVisible(false);
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getTextSafe("tip_save_file_title"));
    }

    /**
     * Expects a parsed save whose root holds a user object. diamond, money, longzhu, heroLevel and
     * prestigeCount are read with libGDX getters that throw when the key is missing, while
     * reincarnationCount falls back to 0 and heroName to empty text.
     */
    public void setSaveData(JsonValue user, String saveFileName) {
        this.saveFileName = saveFileName;
        // The parameter is rebound to the nested user object, so every read below is relative to
        // it.
        user = user.get("user");
        final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        final int diamonds = user.getInt("diamond");
        // Money is read as a long and formatted with formatCurrency, as longzhu is; diamonds are
        // shown as a plain decimal number.
        final long gold = user.getLong("money");
        final int longzhu = user.getInt("longzhu");
        final int levels = user.getInt("heroLevel");
        final int reputation = user.getInt("prestigeCount");
        final int reincarnationCount = user.getInt("reincarnationCount", 0);
        reincarnationLabel.setText(String.valueOf(reincarnationCount));
        diamondLabel.setText(String.valueOf(diamonds));
        final String longzhuLabelText = GameHelper.formatCurrency(longzhu);
        longzhuLabel.setText(longzhuLabelText);
        // tip_lv is a text template filled in with the level.
        heroLevelLabel.setText(GameHelper.getText("tip_lv", levels));
        goldLabel.setText(GameHelper.formatCurrency(gold));
        prestigeLabel.setText(String.valueOf(reputation));
        this.heroNameLabel.setText(user.getString("heroName", ""));
        // entries come in pairs; the first of each pair is the dragon id
        final int[] petIds = user.get("dragons").asIntArray();
        // clear removes the previous save's icons, and reset also drops the table's cell defaults
        // and alignment, which is why spacing and left alignment are set again straight after.
        dragonTable.clear();
        dragonTable.reset();
        dragonTable.defaults().space(8);
        dragonTable.left();
        // Integer division ignores a trailing unpaired entry: [12, 3, 40, 1, 7] gives 2 pairs and
        // the ids 12 and 40.
        final int petCount = petIds.length / 2;

        for (int i = 0; i < petCount; i++) {
            final int petId = petIds[i * 2];
            final PetTable2.PetInfo pi = profile.petData.getPet(petId);
            // Ids missing from the pet table are skipped, so there can be fewer icons than
            // petCount.
            if (pi == null) continue;
            // The avatar comes from the pet's first level entry.
            final ResTable.ResInfo resInfo = profile.res.getRes(pi.levels.get(0).resId);
            final Image image3 = new Image(skin.getDrawable(resInfo.avatar), Scaling.fit);
            dragonTable.add(image3).size(40);
        }

        // A trailing empty cell takes up the spare width, keeping the icons packed at the left.
        dragonTable.add().expandX();
    }
}
