/*
 * Shows two land-experience rows side by side: a player row on the left and a mirrored foreign row
 * on the right, each with an avatar, name, percentage and progress bar. A decoration image sits
 * centred near the top. refreshProgress reads current and required experience from the saved
 * profile, turns each into a percentage capped at 100 and hands it to its row. layout places the
 * decoration again after each table layout. The panel reports its bounds for hit testing but never
 * consumes keys.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * 土地経験값表示パネル
 */
public class LandProgressPanel extends Table implements HitTarget {

    LandProgressRow leftRow, rightRow;
    Image decoImage;

    /**
     * 行パネル
     */
    private class LandProgressRow extends Table {
        /**
         * 1 builds the left, player layout; any other value builds the mirrored layout, and 2 also
         * selects the foreign bar style.
         */
        int side;
        Image icon;
        Label percentLabel;
        ProgressBar progressBar;

        public LandProgressRow(int side) {
            this.side = side;
            // 레이아웃구축
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable avatarDrawable;
            String nameString;
            if (side == 1) {
                avatarDrawable = skin.getDrawable("avatar_player");
                nameString = GameHelper.getTextSafe("tip_normal_land_name");
            } else {
                // Copying the region before flipping leaves the skin's own avatar region unflipped
                // while the copy is mirrored horizontally.
                TextureRegion region = new TextureRegion(skin.getRegion("avatar_mangod"));
                region.flip(true, false);
                avatarDrawable = new TextureRegionDrawable(region);
                nameString = GameHelper.getTextSafe("tip_foreign_land_name");
            }
            // 문자 table (이름 + 퍼센트)
            Table detailTable = new Table();
            detailTable.defaults().space(6f);
            // The percent label is left-aligned after the name on side 1 and right-aligned before
            // it otherwise, so the name sits next to the avatar in both rows.
            if (side == 1) {
                Label nameLabel = new Label(nameString, assets.getLabelStyle());
                detailTable.add(nameLabel);
                nameLabel.setFontScale(0.7f);
                percentLabel = new Label("50%", assets.getLabelStyle());
                detailTable.add(percentLabel).padLeft(8f).expandX().left();
                percentLabel.setFontScale(0.7f);
            } else {
                percentLabel = new Label("50%", assets.getLabelStyle());
                detailTable.add(percentLabel).padLeft(8f).expandX().right();
                percentLabel.setFontScale(0.7f);
                Label nameLabel = new Label(nameString, assets.getLabelStyle());
                detailTable.add(nameLabel);
                nameLabel.setFontScale(0.7f);
            }
            detailTable.row();
            ProgressBar.ProgressBarStyle progressStyle = new ProgressBar.ProgressBarStyle();
            Drawable rightTrimmed;
            if (side == 2) {
                // The foreign bar draws its fill as knobAfter, the part beyond the knob, while the
                // normal bar uses knobBefore; setProgress inverts the foreign value to match.
                progressStyle.background = skin.newDrawable("land_foreign_bg");
                progressStyle.knobAfter = skin.newDrawable("land_foreign_fg");
                rightTrimmed = progressStyle.knobAfter;
            } else {
                progressStyle.background = skin.newDrawable("land_normal_bg");
                progressStyle.knobBefore = skin.newDrawable("land_normal_fg");
                // newDrawable returns new drawable instances, so zeroing these paddings leaves the
                // skin's named drawables unchanged.
                progressStyle.background.setLeftWidth(0);
                rightTrimmed = progressStyle.background;
            }
            rightTrimmed.setRightWidth(0);
            // Range 0 to 100 in steps of 1, the same scale setProgress writes.
            progressBar = new ProgressBar(0, 100, 1, false, progressStyle);
            detailTable.add(progressBar).expandX().fillX().height(15).padTop(8f).colspan(2);
            if (side == 1) {
                icon = new Image(avatarDrawable, Scaling.fit);
                add(icon).pad(10);
                add(detailTable).expand().fill();
            } else {
                add(detailTable).expand().fill();
                icon = new Image(avatarDrawable, Scaling.fit);
                add(icon).pad(10);
            }
        }

        public void setProgress(int value) {
            percentLabel.setText(String.format("%d%%", value));
            if (side == 1) {
                // Side 1 shows at least 4 so some fill stays visible: 2 sets 4 and 60 sets 60.
                progressBar.setValue(Math.max(4, value));
            } else {
                // Other sides set 100 - value capped at 98: 30 sets 70 and 0 sets 98, while the
                // label still shows the raw value.
                progressBar.setValue(Math.min(98, 100 - value));
            }
        }
    }

    public LandProgressPanel() {
        buildLayout();
    }

    private void buildLayout() {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        Drawable backgroundDrawable = skin.newDrawable("bg_extend_skill");
        UiUtils.prepareDrawable(backgroundDrawable);
        setBackground(backgroundDrawable);
        // 레이아웃
        defaults().space(10).expandX().fillX().height(80);
        add(leftRow = new LandProgressRow(1)).padLeft(20).padRight(20);
        add(rightRow = new LandProgressRow(2)).padRight(20).padLeft(20);
        decoImage = new Image(skin.getDrawable("deco_universe_energy"));
        decoImage.pack();
        addActor(decoImage);
        UiUtils.prepare(this);
        GameHelper.addClickListener(this);
    }

    @Override
    public boolean consume(InputEvent event, int keyCode) {
        // Returning false leaves every key event to other handlers.
        return false;
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds(this);
    }

    /**
     * 進捗刷新
     */
    public void refreshProgress() {
        SaveProfile gameState = ServiceLocator.get().getInstance(SaveProfile.class);
        int currentNormalExp = gameState.user.landProgress.normalExp.getValue();
        // capacity is indexed by the current level, so a level at or past the array length throws
        // ArrayIndexOutOfBoundsException.
        int requiredNormalExp = gameState.landEnergy.upgrade1.capacity[gameState.user.landProgress.normalLevel.getValue()].getValue();
        int currentForeignExp = gameState.user.landProgress.foreignExp.getValue();
        int requiredForeignExp = gameState.landEnergy.upgrade2.capacity[gameState.user.landProgress.foreignLevel.getValue()].getValue();
        // For example, 30 of 120 gives 25. If the requirement is 0, a positive current value gives
        // an infinite quotient that rounds to Integer.MAX_VALUE and clamps to 100, while 0 of 0
        // gives NaN, which rounds to 0.
        leftRow.setProgress(Math.min(100, Math.round(currentNormalExp / (float)requiredNormalExp * 100)));
        rightRow.setProgress(Math.min(100, Math.round(currentForeignExp / (float)requiredForeignExp * 100)));
    }

    @Override
    public void layout() {
        super.layout();
        float selfWidth = getWidth(), selfHeight = getHeight();
        // Centred horizontally and 14 units below the top edge: panel width 600 and image width
        // 200 give x 200.
        decoImage.setPosition((selfWidth - decoImage.getWidth()) / 2.0f, selfHeight - decoImage.getHeight() - 14.0f);
    }
}
