/*
 * Dialog that previews a save file before it is restored. build lays out an animated hero, labels
 * for name, level, prestige and reincarnation, three currency amounts, a row of dragon avatars, a
 * message and a restore button wired to RestoreSaveListener. populate fills those widgets from the
 * save's user JSON and stores the given title in a field. The labels hold placeholder text until
 * populate runs, so it must be called before the dialog is shown.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Scaling;

public class HeroDetailDialog extends GameDialog {
    HitTextButton restoreButton;
    Table dragonTable;
    String title;

    AnimatedActor heroWidget;
    Label nameLabel;
    Label levelLabel;
    Label prestigeLabel;
    Label reincarnationLabel;
    Label goldLabel;
    Label diamondLabel;
    Label longzhuLabel;
    /**
     * This is set at field initialization, before the constructor calls build, so it already
     * exists when build attaches it to restoreButton.
     */
    ClickListener restoreListener = new RestoreSaveListener(this);
    DialogManager context;

    public HeroDetailDialog(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
        // The preview always uses the hero_Alvis skeleton; populate never changes it to match the
        // save.
        AnimationStateData animation2 = skeletonManager.getAnimation("hero_Alvis");
        Table infoGroup1 = new Table();
        infoGroup1.pad(10);
        Drawable bg = skin.newDrawable("frame_bg4");
        UiUtils.prepareDrawable(bg);
        infoGroup1.setBackground(bg);
        // Each dialog gets its own Skeleton and AnimationState built from that data, and track 0
        // loops the idle animation forever.
        heroWidget = new AnimatedActor(assets.renderer, new Skeleton(animation2.getSkeletonData()), new AnimationState(animation2));
        heroWidget.getAnimState().setAnimation(0, "idle", true);
        // The offset is half of the 98x133 cell, with the height rounded down from 66.5, which
        // places the skeleton origin inside the cell.
        heroWidget.setOffset(49, (float) 66);
        infoGroup1.add(heroWidget).size(98, 133).pad(20);
        Table infoTable = new Table();
        Label.LabelStyle labelStyle = assets.getLabelStyle();
        infoTable.defaults().space(6);
        infoTable.padTop(15);
        // Each infoTable row holds two label/value pairs, or four columns, so the divider,
        // currency row and dragon row below use colspan(4) to span the full width.
        Label label = new Label(GameHelper.getTextSafe("tip_hero_name"), labelStyle);
        infoTable.add(label);
        label.setFontScale(0.8f);
        infoTable.add(nameLabel = new Label(GameHelper.getTextSafe("text_hero_name"), labelStyle)).expandX().left();
        nameLabel.setFontScale(0.8f);
        label = new Label(GameHelper.getTextSafe("text_hero_level"), labelStyle);
        infoTable.add(label);
        label.setFontScale(0.8f);
        // Lv.10, 5 and 110M are placeholders; populate overwrites all of them.
        infoTable.add(levelLabel = new Label("Lv.10", labelStyle)).expandX().left();
        levelLabel.setFontScale(0.8f);
        infoTable.row();
        label = new Label(GameHelper.getTextSafe("text_stat_prestige"), labelStyle);
        infoTable.add(label);
        label.setFontScale(0.8f);
        infoTable.add(prestigeLabel = new Label("5", labelStyle)).expandX().left();
        prestigeLabel.setFontScale(0.8f);
        label = new Label(GameHelper.getTextSafe("text_stat_reincarnation"), labelStyle);
        infoTable.add(label);
        label.setFontScale(0.8f);
        infoTable.add(reincarnationLabel = new Label("5", labelStyle)).expandX().left();
        reincarnationLabel.setFontScale(0.8f);
        infoTable.row();
        // The line_white drawable is stretched into a 1-pixel rule across all four columns.
        infoTable.add(new Image(skin.newDrawable("line_white"))).height(1).expandX().fillX().colspan(4).pad(8, 4, 0, 10);
        infoTable.row();
        Table group1 = new Table();
        group1.defaults().space(5);
        group1.add(new Image(skin.getDrawable("coin"), Scaling.fit)).size(25);
        group1.add(goldLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        goldLabel.setFontScale(0.8f);
        group1.add(new Image(skin.getDrawable("diamond"), Scaling.fit)).size(25);
        group1.add(diamondLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        diamondLabel.setFontScale(0.8f);
        group1.add(new Image(skin.getDrawable("longzu"), Scaling.fit)).size(25);
        group1.add(longzhuLabel = new Label("110M", labelStyle)).expandX().left().padLeft(10);
        longzhuLabel.setFontScale(0.8f);
        infoTable.add(group1).expandX().fillX().height(40).colspan(4);
        infoTable.row();
        // Kept as a field because populate empties and refills it for each save it shows.
        dragonTable = new Table();
        infoTable.add(dragonTable).expandX().fillX().height(50).colspan(4);
        infoGroup1.add(infoTable).expand().fill().pad(10);
        group.add(infoGroup1).expandX().fillX().height(210);
        group.row();
        Label messageLabel = new Label(GameHelper.getTextSafe("tip_restore_courage_wand"), labelStyle);
        group.add(messageLabel).size(580, 100).padTop(10);
        group.row();
        messageLabel.setFontScale(0.8f);
        messageLabel.setAlignment(10);
        messageLabel.setWrap(true);
        messageLabel.setColor(Color.valueOf("59493f"));
        // The restore button style is put together in code from the btn_lv_up drawable and the
        // shared font, not taken from the skin.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        buttonStyle.up = bg;
        buttonStyle.font = assets.getFont();
        Button.ButtonStyle purpleStyle = new TextButton.TextButtonStyle(buttonStyle);
        bg = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(bg);
        purpleStyle.up = bg;
        restoreButton = new HitTextButton(GameHelper.getTextSafe("tip_restore_immediately"), buttonStyle);
        restoreButton.addListener(restoreListener);
        group.add(restoreButton).expandX().center().size(250, 60);
        setContent(group, 80, 30, 10, 30);
        // The default buttons are cleared so restoreButton is the only action, and key listening
        // is switched off next.
        clearButtons();
        setMinSize(680, 480);
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getTextSafe("tip_save_file_title"));
    }

    /**
     * diamond, money, longzhu, heroLevel and prestigeCount are read without defaults, so libGDX
     * throws if any is missing. reincarnationCount falls back to 0 and heroName to an empty
     * string. A missing user or dragons entry fails with a null dereference.
     */
    public void populate(JsonValue dataRoot, String title) {
        this.title = title;
        JsonValue userData = dataRoot.get("user");
        // The live SaveProfile is used only for its pet and resource tables to resolve avatars;
        // none of the shown values come from it.
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
        int diamond = userData.getInt("diamond");
        long money = userData.getLong("money");
        int longzu = userData.getInt("longzhu");
        int heroLevel = userData.getInt("heroLevel");
        int prestigeCount = userData.getInt("prestigeCount");
        int reincarnationCount = userData.getInt("reincarnationCount", 0);
        reincarnationLabel.setText(String.valueOf(reincarnationCount));
        diamondLabel.setText(String.valueOf(diamond));
        // money and longzhu go through formatCurrency, while diamonds, prestige and reincarnation
        // are shown as plain integers.
        longzhuLabel.setText(GameHelper.formatCurrency(longzu));
        levelLabel.setText(GameHelper.getText("tip_lv", heroLevel));
        goldLabel.setText(GameHelper.formatCurrency(money));
        prestigeLabel.setText(String.valueOf(prestigeCount));
        nameLabel.setText(userData.getString("heroName", ""));
        // dragons is a flat array of pairs, and only the first element of each pair, the pet id,
        // is read. For example, [3, 7, 5, 2] gives n = 2 and pet ids 3 and 5; an odd trailing
        // element is ignored.
        int[] dragons = userData.get("dragons").asIntArray();
        // clear removes the previous save's avatars, and reset drops earlier defaults and
        // alignment before they are set again.
        dragonTable.clear();
        dragonTable.reset();
        dragonTable.defaults().space(8);
        dragonTable.left();
        for (int i = 0, n = dragons.length / 2; i < n; i++) {
            int petId = dragons[i * 2];
            PetTable2.PetInfo petInfo = data.petData.getPet(petId);
            // Pet ids the current pet table does not know are skipped; the avatar comes from the
            // resource of the pet's first level.
            if (petInfo != null) {
                PetTable2.PetLevel bigLevelInfo = petInfo.levels.get(0);
                ResTable.ResInfo resInfo = data.res.getRes(bigLevelInfo.resId);
                dragonTable.add(new Image(skin.getDrawable(resInfo.avatar), Scaling.fit)).size(40);
            }
        }
        // A trailing empty cell takes the spare width, which keeps the avatars packed to the left.
        dragonTable.add().expandX();
    }
}
