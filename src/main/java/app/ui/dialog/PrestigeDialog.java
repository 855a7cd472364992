/*
 * Builds and refreshes a dialog that breaks a prestige bonus total into four parts, all computed
 * from the saved profile. The constructor runs buildLayout once, which stacks three sections:
 * localized tips, a three-column table of hero, dragon, chapter and leftover-coin values, and a
 * row with two buttons. refreshValues then reads the SaveProfile and ProgressTracker, sums the
 * four parts and writes them into the labels kept as fields. It also decides which buttons are
 * enabled and publishes the total into BattleState.progressMap.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.ProgressTracker;
import app.battle2.StarProgress;
import app.config.table.ArtifactTable;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class PrestigeDialog extends GameDialog {
    /**
     * Attached to advanceButton in buildLayout, so it must exist before buildLayout runs.
     */
    ClickListener buttonClickListener;
    HitTextButton advanceButton;
    HitTextButton prestigeButton;
    Label chapterPrestigeLabel;
    Label currentBonusLabel;
    Label heroPrestigeLabel;
    Label dragonPrestigeLabel;
    Label silverRemainLabel;
    Label swordmanTipLabel1;
    Label swordmanTipLabel5;
    Label diamondCostLabel;
    HorizontalGroup bonusGroup;
    DialogManager host;
    /**
     * The last total computed by refreshValues; the same value is written to
     * BattleState.progressMap.
     */
    ObfuscatedInt totalBonusCounter = new ObfuscatedInt(0);
    /**
     * Divisors indexed by levelIndex in refreshValues; the selected dragon's summed updateTime and
     * the coin balance are both divided by the same entry.
     */
    int[] prestigeCostTable = {480000, 840000, 1512000, 2520000, 4200000, 6720000};

    public PrestigeDialog(DialogManager host) {
        super(host.getSkin());

        // Must be set before buildLayout, which adds this listener to advanceButton; with the
        // order swapped, addListener would receive null.
        this.buttonClickListener = new PrestigeClickListener2(this);
        this.host = host;
        buildLayout();
    }

    private void buildLayout() {
        Table content;
        TextureRegionDrawable swordManBackground;
        Pixmap pixmap;
        Texture texture;
        TextureRegion region;
        HorizontalGroup swordManTitle;
        Image image;
        Label swordManTitleLabel;
        Label swordmanTip;
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table root = new Table();
        ProgressTracker states = ServiceLocator.get().getInstance(ProgressTracker.class);
        content = new Table();
        // A 4x4 pixmap filled with one colour becomes a solid background that stretches to the
        // size of the tips block.
        pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
        pixmap.setColor(Color.valueOf("755a40"));
        pixmap.fill();
        texture = new Texture(pixmap);
        region = new TextureRegion(texture);
        swordManBackground = new TextureRegionDrawable(region);
        content.setBackground(swordManBackground);
        swordManTitle = new HorizontalGroup();
        swordManTitle.space(10f);
        image = new Image(skin.getDrawable("pleft"));
        swordManTitle.addActor(image);
        swordManTitleLabel = new Label(GameHelper.getTextSafe("text_my_tips"), assets.getLabelStyle());
        swordManTitle.addActor(swordManTitleLabel);
        swordManTitleLabel.setFontScale(0.8f);
        swordManTitle.addActor(new Image(this.skin.getDrawable("pright")));
        content.defaults().space(8f);
        content.add(swordManTitle).center().padBottom(5f).padTop(10f);
        content.row();
        // computeCost() is read once here for the first text; refreshValues formats the same key
        // again with a fresh value.
        this.swordmanTipLabel1 = new Label(GameHelper.getText("tip_swordman_prestige1", new Object[]{Integer.valueOf(states.computeCost())}), assets.getLabelStyle());
        content.add(this.swordmanTipLabel1)
                .left()
                .padLeft(20f)
                .padRight(20f);
        this.swordmanTipLabel1.setFontScale(0.8f);
        content.row();
        swordmanTip = new Label(GameHelper.getTextSafe("tip_swordman_prestige2"), assets.getLabelStyle());
        content.add(swordmanTip)
                .left()
                .padLeft(20f)
                .padRight(20f);
        swordmanTip.setFontScale(0.8f);
        content.row();
        swordmanTip = new Label(GameHelper.getTextSafe("tip_swordman_prestige3"), assets.getLabelStyle());
        content.add(swordmanTip)
                .left()
                .padLeft(20f)
                .padRight(20f);
        swordmanTip.setFontScale(0.8f);
        content.row();
        swordmanTip = new Label(GameHelper.getTextSafe("tip_swordman_prestige4"), assets.getLabelStyle());
        content.add(swordmanTip)
                .left()
                .padLeft(20f)
                .padRight(20f);
        swordmanTip.setFontScale(0.8f);
        content.row();
        // Kept as a field because refreshValues replaces this text with the bonus percentage of
        // the next level.
        this.swordmanTipLabel5 = new Label(GameHelper.getTextSafe("tip_swordman_prestige5"), assets.getLabelStyle());
        content.add(this.swordmanTipLabel5)
                .left()
                .padLeft(20f)
                .padRight(20f);
        this.swordmanTipLabel5.setFontScale(0.8f);
        content.row();
        swordmanTip = new Label(GameHelper.getTextSafe("tip_swordman_prestige6"), assets.getLabelStyle());
        content.add(swordmanTip)
                .left()
                .padLeft(20f)
                .padRight(20f)
                .padBottom(10f);
        swordmanTip.setFontScale(0.8f);
        content.row();
        root.add(content)
                .expandX()
                .fillX()
                .height(250f);
        root.row();
        Table bonusTable = new Table();
        bonusTable.defaults().space(6f);
        Drawable background = skin.newDrawable("jiesuanbg");
        UiUtils.prepareDrawable(background);
        bonusTable.setBackground(background);
        HorizontalGroup bonusTitle = new HorizontalGroup();
        bonusTitle.space(20f);
        bonusTitle.addActor(
                new Image(this.skin.getDrawable("pleft"))
        );
        Label bonusTitleLabel = new Label(
                GameHelper.getTextSafe("text_prestige_bonus"),
                assets.getLabelStyle()
        );
        bonusTitle.addActor(bonusTitleLabel);
        bonusTitleLabel.setFontScale(0.8f);
        bonusTitle.addActor(
                new Image(this.skin.getDrawable("pright"))
        );
        // colspan(3) lets the title span the name, value and icon columns that every row below
        // uses.
        bonusTable.add(bonusTitle)
                .center()
                .colspan(3)
                .padBottom(5f)
                .padTop(16f);
        bonusTable.row();
        Label heroPrestigeLabel = new Label(
                GameHelper.getTextSafe("text_hero_prestige"),
                assets.getLabelStyle()
        );
        bonusTable.add(heroPrestigeLabel)
                .width(340f)
                .padLeft(80f);
        heroPrestigeLabel.setAlignment(Align.right);
        heroPrestigeLabel.setColor(Color.valueOf("4acbef"));
        heroPrestigeLabel.setFontScale(0.8f);
        // refreshValues overwrites this initial text with the hero part; the dragon, chapter and
        // coin value labels below work the same way.
        this.heroPrestigeLabel = new Label(
                "10",
                assets.getLabelStyle()
        );
        bonusTable.add(
                this.heroPrestigeLabel
        )
                .width(340f);
        this.heroPrestigeLabel.setAlignment(Align.right);
        this.heroPrestigeLabel.setColor(Color.valueOf("4acbef"));
        this.heroPrestigeLabel.setFontScale(0.8f);
        bonusTable.add(new Image(this.skin.getDrawable("longyu"), Scaling.fit))
                .padLeft(4f)
                .padRight(20f)
                .size(30f);
        bonusTable.row();
        Label dragonPrestigeLabel = new Label(
                GameHelper.getTextSafe("text_dragon_prestige"),
                assets.getLabelStyle()
        );
        bonusTable.add(dragonPrestigeLabel)
                .width(340f)
                .padLeft(80f);
        dragonPrestigeLabel.setAlignment(Align.right);
        dragonPrestigeLabel.setColor(Color.valueOf("a3d455"));
        dragonPrestigeLabel.setFontScale(0.8f);
        this.dragonPrestigeLabel = new Label(
                "10",
                assets.getLabelStyle()
        );
        bonusTable.add(this.dragonPrestigeLabel)
                .width(340f);
        this.dragonPrestigeLabel.setAlignment(Align.right);
        this.dragonPrestigeLabel.setColor(Color.valueOf("a3d455"));
        this.dragonPrestigeLabel.setFontScale(0.8f);
        bonusTable.add(new Image(this.skin.getDrawable("longyu"), Scaling.fit))
                .padLeft(4f)
                .padRight(20f)
                .size(30f);
        bonusTable.row();
        Label chapterPrestigeLabel = new Label(
                GameHelper.getTextSafe("text_chapter_prestige"),
                assets.getLabelStyle()
        );
        bonusTable.add(chapterPrestigeLabel)
                .width(340f)
                .padLeft(80f);
        chapterPrestigeLabel.setAlignment(Align.right);
        chapterPrestigeLabel.setColor(Color.valueOf("ffb400"));
        chapterPrestigeLabel.setFontScale(0.8f);
        this.chapterPrestigeLabel = new Label(
                "10",
                assets.getLabelStyle()
        );
        bonusTable.add(this.chapterPrestigeLabel)
                .width(340f);
        this.chapterPrestigeLabel.setAlignment(Align.right);
        this.chapterPrestigeLabel.setColor(Color.valueOf("ffb400"));
        this.chapterPrestigeLabel.setFontScale(0.8f);
        bonusTable.add(new Image(this.skin.getDrawable("longyu"), Scaling.fit))
                .padLeft(4f)
                .padRight(20f)
                .size(30f);
        bonusTable.row();
        Label silverRemainPrestigeLabel = new Label(
                GameHelper.getTextSafe("text_silver_coin_remain_prestige"),
                assets.getLabelStyle()
        );
        bonusTable.add(silverRemainPrestigeLabel).width(340f).padLeft(80f);
        silverRemainPrestigeLabel.setAlignment(Align.right);
        silverRemainPrestigeLabel.setColor(Color.valueOf("ffb400"));
        silverRemainPrestigeLabel.setFontScale(0.8f);
        this.silverRemainLabel = new Label(
                "10",
                assets.getLabelStyle()
        );
        bonusTable.add(this.silverRemainLabel).width(340f);
        this.silverRemainLabel.setAlignment(Align.right);
        this.silverRemainLabel.setColor(Color.valueOf("ffb400"));
        this.silverRemainLabel.setFontScale(0.8f);
        bonusTable.add(new Image(this.skin.getDrawable("longyu"), Scaling.fit))
                .padLeft(4f)
                .padRight(20f)
                .size(30f);
        bonusTable.row();
        HorizontalGroup currentPrestige = new HorizontalGroup();
        currentPrestige.space(12f);
        Label currentPrestigeLabel = new Label(GameHelper.getTextSafe("tip_current_prestige_bonus"), assets.getLabelStyle());
        currentPrestige.addActor(currentPrestigeLabel);
        currentPrestigeLabel.setFontScale(0.8f);
        this.currentBonusLabel = new Label("100", assets.getLabelStyle());
        currentPrestige.addActor(this.currentBonusLabel);
        currentBonusLabel.setFontScale(0.8f);
        currentPrestige.addActor(
                new Image(this.skin.getDrawable("longyu"), Scaling.fit)
        );
        // expand() combined with bottom().right() pushes the total into the lower right corner of
        // the table's remaining space.
        bonusTable.add(currentPrestige).colspan(3).right().bottom().pad(0, 0, 6, 15).expand();
        // Added as a plain actor rather than a cell, so the table layout ignores it and it stays
        // at the fixed position 40,30 inside bonusTable.
        Image dtImg = new Image(this.skin.getDrawable("dragon_tuibian"));
        dtImg.pack();
        dtImg.setPosition(40f, 30f);
        bonusTable.addActor(dtImg);
        root.add(bonusTable).expandX().fillX().height(240f).padTop(10f);
        root.row();
        Drawable up = this.skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(up);
        BitmapFont font = assets.getFont();
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(up, null, null, font);
        // Both button styles share this gray drawable, which is shown while refreshValues keeps a
        // button disabled.
        Drawable disabled = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(disabled);
        style.disabled = disabled;
        this.prestigeButton = new HitTextButton(GameHelper.getTextSafe("text_prestige_now"), style);
        this.prestigeButton.addListener(new PrestigeButtonListener(this));
        TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle();
        style2.font = assets.getFont();
        Drawable up1 = this.skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(up1);
        style2.up = up1;
        style2.disabled = disabled;
        this.advanceButton = new HitTextButton(GameHelper.getTextSafe("text_advance_prestige"), style2);
        Drawable dia = this.skin.getDrawable("diamond_pink");
        Image diamondImage = new Image(dia);
        diamondImage.pack();
        this.bonusGroup = new HorizontalGroup();
        this.bonusGroup.space(7f);
        this.bonusGroup.addActor(diamondImage);
        // refreshValues replaces this text with the value of getMaxExp().
        this.diamondCostLabel = new Label("x 5000", assets.getLabelStyle());
        this.bonusGroup.addActor(this.diamondCostLabel);
        this.bonusGroup.pack();
        this.bonusGroup.setPosition(140f, 15f);
        // The cost group sits on top of the button; turning off its touch handling lets taps reach
        // advanceButton's listener.
        this.bonusGroup.setTouchable(Touchable.disabled);
        this.advanceButton.addActor(this.bonusGroup);
        // 8 is Align.left in libGDX, so the text sits at the left and leaves room for the diamond
        // cost group placed at x 140.
        this.advanceButton.getLabel().setAlignment(8);
        this.advanceButton.getLabelCell().padLeft(15f);
        this.advanceButton.addListener(this.buttonClickListener);
        Table buttonTable = new Table();
        buttonTable.defaults().size(280f, 61f);
        buttonTable.add(this.prestigeButton).padRight(30f);
        buttonTable.add(this.advanceButton).padLeft(30f);
        root.add(buttonTable).expandX().fillX().height(61f).padTop(10f);
        this.setContent(root, 80f, 30f, 10f, 30f);
        setMinSize(800f, 500f);
        clearButtons();
        setMessage(GameHelper.getTextSafe("text_prestige"));
    }

    /**
     * Labels show only their initial text until this runs; every value is recomputed from the
     * current SaveProfile on each call.
     */
    public void refreshValues() {
        SaveProfile state = ServiceLocator.get().getInstance(SaveProfile.class);
        // The artifact for the swordsman's current level provides the hero part through its jade
        // value.
        ArtifactTable.ArtifactInfo artifact = state.getSwordman().getArtifact(state.user.swordsmanModel.getLevel());
        ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
        int diamond = state.user.swordsmanModel.getMaxExp();
        int level = state.user.swordsmanModel.getPrestige();
        // Maps the prestige count onto the cost table in steps of five: levels 0-1 give 0, 2-6
        // give 1, 7-11 give 2, and 22 or more is clamped to 5.
        int levelIndex = MathUtils.clamp(
                (level + 3) / 5,
                0,
                this.prestigeCostTable.length - 1
        );
        int[] prestigeChapters = state.gameConfig.prestigeLevel;
        // Prestige counts past the end of the configured array reuse its last entry; an empty
        // array would make the index -1 and throw.
        int requiredStage = prestigeChapters[Math.min(level, prestigeChapters.length - 1)];
        // the stage number encodes the chapter id and, in its remainder by 4, the sub-stage
        int rawChapter = (requiredStage - 1) / 4 + 24;
        // Example: requiredStage 6 gives rawChapter 5/4+24 = 25 and bit 2, the second star slot of
        // chapter 25. requiredStage 8 gives chapter 25 with bit 0, meaning the whole chapter.
        int bit = requiredStage % 4;
        ObfuscatedInt dragonPrice = new ObfuscatedInt();
        // The first share of the dragon part is the rebirth value at the current level of every
        // unlocked pet of type 2.
        for (PetTable2.PetInfo petInfo : state.petData.getPets().values()) {
            if (petInfo.isUnlocked() && petInfo.type == 2) {
                PetTable2.PetLevel levelInfo = petInfo.getCurrentLevel();
                dragonPrice.add(levelInfo.rebirth);
            }
        }
        int selectedDragonNo = state.user.flameModel.currentDragon;
        long totalContritDragonPrice = 0;
        // A currentDragon of 0 means no dragon is selected, and this block then adds nothing.
        if (selectedDragonNo != 0) {
            PetTable2.PetInfo selectedDragonInfo = state.petData.getPet(selectedDragonNo);
            int maxLevelCanUpgrade = state.user.flameModel.getLevel(
                    selectedDragonInfo.id
            );
            // Capping the count at the configured level list keeps get(i) in range when the stored
            // level exceeds it.
            int levelCount = Math.min(
                    selectedDragonInfo.levels.size,
                    maxLevelCanUpgrade
            );

            for (int i = 0; i < levelCount; i++) {
                totalContritDragonPrice += selectedDragonInfo.levels.get(i).updateTime;
            }
        }

        // Uses integer division by the cost entry: for example, a total of 1,000,000 at levelIndex
        // 0 (480000) adds 2, and any total below the divisor adds 0.
        dragonPrice.add((int) (totalContritDragonPrice / this.prestigeCostTable[levelIndex]));
        float bonusRate = 1f;
        // With bonusRate at 1 the multiply-and-round returns the same sum; the chapter part goes
        // through the same step.
        dragonPrice.setValue(Math.round(dragonPrice.getValue() * bonusRate));
        ObfuscatedInt chapterPrice = new ObfuscatedInt();
        for (StarProgress starInfo : state.user.results.values()) {
            // Results for chapters missing from the chapter table are skipped rather than causing
            // a failure.
            ChapterTable.Chapter chapter = state.chapter.get(starInfo.chapterId);
            if (chapter == null) {
                continue;
            }
            int chapterType = chapter.type;
            // Only chapter types 101, 102 and 103 count. Each star slot i adds dragonBall[i] times
            // its star count, so dragonBall must be at least as long as starCounts.
            if (chapterType == 102 || chapterType == 101 || chapterType == 103) {
                for (int i = 0; i < starInfo.starCounts.size; i++) {
                    chapterPrice.add(chapter.dragonBall[i] * starInfo.starCounts.get(i));
                }
                // A chapter with exactly 20 stars in total also adds its allStarDb value.
                if (starInfo.getTotalStars() == 20) {
                    chapterPrice.add(chapter.allStarDb);
                }
            }
        }
        chapterPrice.setValue(Math.round(chapterPrice.getValue() * bonusRate));
        ObfuscatedInt heroPrice = new ObfuscatedInt(artifact.jade);
        // Coins use the same divisor; for example, 1,000,000 coins at levelIndex 1 (840000) give
        // 1. Math.max keeps a negative result from lowering the total.
        int bonusFromSilverCoinRemain = Math.max(0, Math.round(state.user.getCoin() / prestigeCostTable[levelIndex]));
        boolean canMoveOnNextChapter = false;
        // With bit 0 the whole chapter must be complete. Otherwise star slot bit-1 needs at least
        // one star, and a missing result or a too-short list leaves the flag false.
        if (bit == 0) {
            canMoveOnNextChapter = state.user.isResultFull(rawChapter);
        } else {
            StarProgress sp = state.user.results.get(rawChapter);
            if (sp != null && bit - 1 < sp.starCounts.size) {
                canMoveOnNextChapter = sp.starCounts.get(bit - 1) > 0;
            }
        }
        // The total is the plain sum of the four parts shown in the labels.
        this.totalBonusCounter.setValue(heroPrice.getValue() + dragonPrice.getValue() + chapterPrice.getValue() + bonusFromSilverCoinRemain);
        this.heroPrestigeLabel.setText(String.valueOf(heroPrice));
        this.dragonPrestigeLabel.setText(String.valueOf(dragonPrice));
        this.chapterPrestigeLabel.setText(String.valueOf(chapterPrice));
        this.silverRemainLabel.setText(String.valueOf(bonusFromSilverCoinRemain));
        this.currentBonusLabel.setText(String.valueOf(totalBonusCounter.getValue()));
        this.diamondCostLabel.setText(String.format("x %d", diamond));
        // Shows the next level's bonus as a whole percentage; for example, a getLevelBonus result
        // of 0.25 shows as 25.
        this.swordmanTipLabel5.setText(GameHelper.getText("tip_swordman_prestige5", new Object[]{Math.round(state.user.swordsmanModel.getLevelBonus(level + 1) * 100f)}));
        // The prestige button needs both the required stage and a level of at least computeCost();
        // the advance button checks only the level.
        this.prestigeButton.setDisabled(!canMoveOnNextChapter || state.user.swordsmanModel.getLevel() < progressTracker.computeCost());
        this.advanceButton.setDisabled(state.user.swordsmanModel.getLevel() < progressTracker.computeCost());
        this.swordmanTipLabel1.setText(GameHelper.getText("tip_swordman_prestige1", new Object[]{Integer.valueOf(progressTracker.computeCost())}));
        TextButton textButton = this.prestigeButton;
        String str = "tip_prestige_when_pass_chapter1";
        Object[] objArr = new Object[2];
        // Converts the ids back to display form: rawChapter 25 with bit 2 reads as 2 and 2, and
        // bit 0 is shown as 4.
        objArr[0] = rawChapter - 23;
        objArr[1] = bit == 0 ? 4 : bit;
        textButton.setText(GameHelper.getText(str, objArr));
        BattleState bs = ServiceLocator.get().getInstance(BattleState.class);
        // Publishes the total to the shared BattleState instance, so it holds the value from the
        // latest refresh.
        bs.progressMap.setValue(totalBonusCounter.getValue());
    }
}
