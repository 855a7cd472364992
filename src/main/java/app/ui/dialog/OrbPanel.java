/*
 * Dialog for one orb talent, showing its animated image, name, level, current effect, attached
 * effect and next-level effect. A level-up button is priced in the currency read via getLongzhu.
 * buildLayout creates the widgets once, and setOrb refills them for a given TalentInfo and decides
 * whether the button is enabled. Animations are rebuilt once per sprite name and kept in a
 * per-panel map. Button clicks go to UpgradeClickListener2, which is given this panel.
 */
package app.ui.dialog;

import app.battle.AnimationCache;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.TalentTable;
import app.director.ServiceLocator;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.hero.LevelUpButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

public class OrbPanel extends GameDialog {
    private Label nameLabel, levelLabel, effectLabel, attachDescLabel, nextLevelLabel;
    LevelUpButton levelUpButton;
    private AnimatedImage orbImage;
    /**
     * Orb currently shown, set by setOrb.
     */
    TalentTable.TalentInfo orb;
    DialogManager host;
    /**
     * Keyed by spriteName, it holds looping 0.1-second copies so repeated setOrb calls reuse them.
     */
    private ObjectMap<String, Animation> animationCache =
            new ObjectMap<String, Animation>();
    /**
     * Field initializers run before the constructor body, so the listener exists when buildLayout
     * attaches it to the button.
     */
    ClickListener upgradeClickListener = new UpgradeClickListener2(this);

    public OrbPanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildLayout();
    }

    private void buildLayout() {
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table table = new Table();

        Table middleTable = new Table();
        Drawable bg = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(bg);
        middleTable.setBackground(bg);
        AnimationCache cache =
                ServiceLocator.get().getInstance(AnimationCache.class);
        // orb_thunder is shown only until setOrb replaces the animation.
        orbImage = new AnimatedImage(new AnimatedDrawable(cache.getAnimation("orb_thunder")), Scaling.fit);
        middleTable.add(orbImage).pad(10, 20, 10, 20).size(80);

        Table descTable = new Table();

        descTable.add(nameLabel = new Label("", assets.getLabelStyle())).left();
        descTable.add(levelLabel = new Label("",
                assets.getLabelStyle())).left().padLeft(40).bottom().expandX();
        levelLabel.setFontScale(0.6f);
        levelLabel.setColor(Color.valueOf("ffcb21"));
        descTable.row();
        descTable.add(effectLabel = new Label("",
                assets.getLabelStyle())).colspan(2).size(540, 60).padTop(5).left();
        descTable.row();
        effectLabel.setFontScale(0.7f);
        effectLabel.setWrap(true);
        effectLabel.setAlignment(Align.top | Align.left);
        descTable.add(new Image(skin.getDrawable("line_white"))).expandX().fillX().height(1).colspan(2).pad(5, 0, 10, 0);
        descTable.row();
        descTable.add(new Label(GameHelper.getTextSafe("text_orb_attach_effect"), assets.getLabelStyle())).colspan(2).left();
        descTable.row();
        // This text is replaced by setOrb with the orb's own attach description.
        descTable.add(attachDescLabel = new Label(GameHelper.getTextSafe("orb_wood_attach_desc"), assets.getLabelStyle())).size(540, 50).colspan(2).left().padTop(5);
        attachDescLabel.setFontScale(0.7f);
        attachDescLabel.setWrap(true);
        attachDescLabel.setAlignment(Align.top | Align.left);

        middleTable.add(descTable).expandX().fillX().height(180).padRight(20);

        Table nextLevelholder = new Table();
        bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        nextLevelholder.setBackground(bg);
        // next level
        Label nextLabel = new Label(GameHelper.getTextSafe("text_next_level"), assets.getLabelStyle());
        nextLevelholder.add(nextLabel).pad(5);
        nextLabel.setFontScale(0.8f);
        nextLabel.setAlignment(Align.center);
        nextLabel.setColor(Color.valueOf("ffcb21"));
        nextLevelholder.row();
        nextLevelholder.add(nextLevelLabel = new Label("", assets.getLabelStyle())).size(590, 60);
        nextLevelLabel.setWrap(true);
        nextLevelLabel.setFontScale(0.7f);
        nextLevelLabel.setAlignment(Align.center);

        table.add(middleTable).expandX().fillX().height(230);
        table.row();
        table.add(nextLevelholder).expandX().fillX().height(130).padTop(20);
        table.row();
        table.add(levelUpButton = new LevelUpButton()).center().padTop(25);
        levelUpButton.setTitle(GameHelper.getTextSafe("text_levelup"));
        levelUpButton.setCoinIcon(skin.getDrawable("longzu"));
        levelUpButton.addListener(upgradeClickListener);

        setContent(table, 90, 40, 10, 40);
        clearButtons();

        setMinSize(700, 500);

        setMessage(GameHelper.getTextSafe("text_orb_info"));
    }


    /**
     * Fills every label from the orb's current level and previews level + 1 unless the orb is at
     * max level. The button ends enabled only when the orb is below max and the currency is at
     * least the cost; every other path falls through to disabling it. Example: a cost of 500 with
     * 499 owned shows 500 but leaves the button disabled.
     */
    public void setOrb(TalentTable.TalentInfo orb) {
        final SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
        this.orb = orb;
        nameLabel.setText(GameHelper.getTextSafe(orb.name));
        levelLabel.setText(GameHelper.getText("tip_lv", orb.level.getValue()));
        effectLabel.setText(SkillDescUtils.describe(orb, orb.level.getValue()));
        attachDescLabel.setText(SkillDescUtils.describeTalent(orb));
        if (orb.isMaxLevel()) {
            nextLevelLabel.setText(GameHelper.getTextSafe("text_max"));
        } else {
            nextLevelLabel.setText(SkillDescUtils.describe(orb, orb.level.getValue() + 1));
        }
        orbImage.getDrawable().setAnimation(getAnimation(orb));

        if (orb.isMaxLevel()) {
            levelUpButton.setCostText(GameHelper.getTextSafe("text_max"));
        } else {
            int levelUpCost = orb.getLevelupCost();

            long currentLongzhu =
                    data.user.getLongzhu();
            levelUpButton.setCostText(GameHelper.formatCurrency(levelUpCost));
            if (currentLongzhu >= levelUpCost) {
                levelUpButton.setDisabled(false);
                // Returning here skips the final disable at the end of the method.
                return;
            }
        }
        levelUpButton.setDisabled(true);
    }

    /**
     * Returns the cached animation for the talent's sprite, or builds one and stores it. A built
     * animation is a new Animation over the shared animation's key frames with a 0.1-second frame
     * duration and LOOP mode, so the shared instance keeps its own frame duration and play mode.
     */
    public Animation getAnimation(TalentTable.TalentInfo talentInfo) {
        Animation animation = animationCache.get(talentInfo.spriteName);
        if (animation == null) {
            AnimationCache cache =
                    ServiceLocator.get().getInstance(AnimationCache.class);
            animation = cache.getAnimation(talentInfo.spriteName);
            animation = new Animation(0.1f, animation.getKeyFrames());
            animation.setPlayMode(Animation.PlayMode.LOOP);
            animationCache.put(talentInfo.spriteName, animation);
        }
        return animation;
    }
}
