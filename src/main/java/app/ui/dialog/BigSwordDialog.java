/*
 * Builds a dialog with two side-by-side panels: a preview of the swordsman's current artifact
 * skeleton, looping its idle animation above a checkbox and label for hiding the big sword, and an
 * attribute panel listing two big-sword skills with their names and wrapped descriptions. The
 * constructor builds the whole layout once. refresh later re-reads the save profile, resyncs the
 * checkbox and swaps the preview skeleton only when the artifact's resource id has changed. The
 * checkbox and its label share one toggle listener.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.ResTable;
import app.ui.hero.AltTitleBanner;
import app.ui.hero.AnimatedActor;
import app.ui.hero.TitleBanner;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import app.ui2.HitButton;

public class BigSwordDialog extends GameDialog {
    /**
     * Resource id of the artifact whose skeleton is on show; refresh compares against it so the
     * skeleton is rebuilt only when the id changes.
     */
    int currentSkillId;
    Label hideLabel;
    HitButton hideCheckBox;
    DialogManager parent;
    AnimatedActor heroActor;

    /**
     * A single listener instance is attached to both the checkbox and the label, so a click on
     * either reaches the same handler.
     */
    ClickListener toggleListener = new ToggleSettingListener(this);

    public BigSwordDialog(DialogManager parent) {
        super(parent.getSkin());
        this.parent = parent;

        buildLayout();
    }

    /**
     * Creates every actor, including heroActor and hideCheckBox; refresh dereferences both without
     * a null check, so this must have run first, as the constructor ensures.
     */
    private void buildLayout() {
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);

        {
            final Table table2 = new Table();
            // Each panel is later added with its own width (290 and 450), which overrides the
            // default width of 270 and leaves the default height of 390.
            table2.defaults().space(15).size(270, 390);

            {
                final Table table3 = new TitleBanner(GameHelper.getTextSafe("text_attribute"));
                final Table table4 = new AltTitleBanner(GameHelper.getTextSafe("text_wand_preview"));
                final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                final SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);

                // The artifact is picked by the swordsman's level, and its rid indexes the
                // resource table to find the skeleton name used on the next line.
                currentSkillId = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel()).rid;
                final AnimationStateData animation2 = skeletonManager.getAnimation(profile.res.getRes(currentSkillId).skeleton);
                // The Skeleton and the AnimationState come from the same AnimationStateData, so
                // the state plays animations defined in that skeleton's data.
                heroActor = new AnimatedActor(assets.renderer, new Skeleton(animation2.getSkeletonData()),
                        new AnimationState(animation2));
                heroActor.getAnimState().setAnimation(0, "idle", true);
                // 49 and 66 are half of the 98 by 133 cell the actor is placed in below, with 133
                // halved and rounded down.
                heroActor.setOffset(49, 66);

                table4.add(heroActor).size(98, 133).center().pad(40, 30, 0, 30);
                table4.row();

                // Runs on the newly built skeleton; refresh calls it again on every pass, whether
                // or not the skeleton was replaced.
                GameHelper.refreshWeaponSkin(heroActor.getSkeleton());

                {

                    final HorizontalGroup hg = new HorizontalGroup();
                    hg.space(8);
                    {
                        Button.ButtonStyle style = new Button.ButtonStyle();
                        style.up = skin.getDrawable("checkbox2_uncheck");
                        style.checked = skin.getDrawable("checkbox2_checked");

                        // A plain ButtonStyle with separate up and checked drawables, so the
                        // toggled state alone decides which image is drawn.
                        hg.addActor(hideCheckBox = new HitButton(style));
                    }
                    hg.addActor(hideLabel = new Label(GameHelper.getTextSafe("text_hide_big_sword"), assets.getLabelStyle()));
                    hideLabel.setFontScale(0.8f);
                    hideCheckBox.addListener(toggleListener);
                    // The box starts checked when showSword is false, the inverse of the flag.
                    hideCheckBox.setChecked(!profile.user.swordsmanModel.showSword);
                    // The label gets the same listener, so clicking the text does what clicking
                    // the box does.
                    hideLabel.addListener(toggleListener);

                    table4.add(hg).padTop(60);
                    table4.row();
                }

                assets.getLabelStyle();
                final Table auraTable = new Table();
                auraTable.defaults().space(12).expandX();
                final Table qiTable = new Table();
                qiTable.defaults().space(12).expandX();

                {
                    final Table dashTable = new Table();
                    dashTable.defaults().space(9).expandX();
                    {
                        final Label labelDaSword1 = new Label(GameHelper.getTextSafe("big_sword_skill1_name"), assets.getLabelStyle());
                        dashTable.add(labelDaSword1).left().padLeft(10);
                        labelDaSword1.setFontScale(0.9f);
                        labelDaSword1.setColor(Color.valueOf("f4ac12"));
                        dashTable.row();

                        final Label labelDescDaSword1 = new Label(GameHelper.getTextSafe("big_sword_skill1_desc"), assets.getLabelStyle());
                        dashTable.add(labelDescDaSword1).fillX().height(60).padLeft(10);
                        dashTable.row();
                        labelDescDaSword1.setFontScale(0.7f);
                        labelDescDaSword1.setWrap(true);
                        labelDescDaSword1.setAlignment(Align.topLeft);
                    }

                    {
                        final Image image = new Image(skin.getDrawable("line_white"));
                        dashTable.add(image).fillX().height(1).pad(10, 0, 20, 0);
                        dashTable.row();
                    }

                    {
                        final Label labelDaSword2 = new Label(GameHelper.getTextSafe("big_sword_skill2_name"), assets.getLabelStyle());
                        dashTable.add(labelDaSword2).left().padLeft(10);
                        labelDaSword2.setFontScale(0.9f);
                        labelDaSword2.setColor(Color.valueOf("f4ac12"));
                        dashTable.row();

                        final Label labelDescDaSword2 = new Label(GameHelper.getTextSafe("big_sword_skill2_desc"), assets.getLabelStyle());
                        dashTable.add(labelDescDaSword2).fillX().height(60).padLeft(10);
                        dashTable.row();
                        labelDescDaSword2.setFontScale(0.7f);
                        labelDescDaSword2.setWrap(true);
                        labelDescDaSword2.setAlignment(Align.topLeft);
                    }

                    // The skill block holds two name and description pairs split by a one-pixel
                    // line; each description is a wrapped, top-left aligned cell with a fixed
                    // height of 60.
                    table3.add(dashTable).expand().fill().pad(10, 20, 20, 20);
                    table3.row();
                }

                // An empty cell that expands vertically takes up any height left below the skill
                // list.
                table3.add().expandY();
                // The preview panel takes the left column and the attribute panel the right one.
                table2.add(table4).width(290);
                table2.add(table3).width(450);
            }

            setContent(table2, 110, 50, 20, 50);
        }

        clearButtons();
        setMessage(GameHelper.getTextSafe("text_big_sword"));
    }

    /**
     * Can be called any number of times: the checkbox is always resynced from the profile, while
     * the skeleton is rebuilt only when the artifact rid differs from currentSkillId.
     */
    public void refresh() {
        final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        final int skillId = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel()).rid;
        // refresh checks the box when hideBigSword is true, the same as the initial state set
        // in buildLayout.
        hideCheckBox.setChecked(!profile.user.swordsmanModel.showSword);

        // Example: if a level change maps to an artifact with a different rid, the cached id is
        // updated and a new skeleton and state replace the old pair; an equal rid keeps the
        // current skeleton and its running animation.
        if (skillId != currentSkillId) {
            currentSkillId = skillId;

            final ResTable.ResInfo resInfo = profile.res.getRes(skillId);
            final AnimationStateData animation2 = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);
            heroActor.setSkeleton(new Skeleton(animation2.getSkeletonData()));
            // A freshly built AnimationState has nothing on any track, so idle is set again right
            // after the swap.
            heroActor.setAnimState(new AnimationState(animation2));
            heroActor.getAnimState().setAnimation(0, "idle", true);
        }

        // Runs even when the skeleton was kept, so the displayed skeleton goes through the weapon
        // skin update on every refresh.
        GameHelper.refreshWeaponSkin(heroActor.getSkeleton());
    }
}
