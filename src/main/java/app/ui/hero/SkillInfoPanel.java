/*
 * Draws one progress task as a row: an icon, a title with five stars, a hint, a progress bar with
 * a count, and a claim button showing the next reward. setSkill stores the TaskTable.Task as the
 * panel's user object, and refresh reads it back along with the user's ProgressTask from
 * SaveProfile. For that reason setSkill must run before refresh. The nested ClaimButton's unlocked
 * flag is set by refresh while the target is not yet reached; the flag picks the gray background
 * and makes ClaimListener ignore taps.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.ProgressTask;
import app.config.table.TaskTable;
import app.layout.GridLayout;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class SkillInfoPanel extends Table implements HitTarget {
    Label titleLabel;
    Label hintLabel;
    Label progressLabel;
    GridLayout starBar;
    ProgressBar progressBar;
    ClaimButton claimButton;
    Image icon;

    /**
     * A single instance is registered on both the panel and the claim button.
     */
    ClickListener tapListener = new ClaimListener(this);

    public SkillInfoPanel() {

        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Skin skin = assets.getSkin();
        Drawable drawable = skin.newDrawable("skill_info_bg");
        UiUtils.prepareDrawable(drawable);
        setBackground(drawable);

        // This drawable and the texts set below are defaults that refresh replaces.
        icon = new Image(skin.getDrawable("sk_icon1"));
        add(icon).size(80).pad(6).padLeft(20);

        //中间信息部分
        Table infoTable = new Table();
        Table titleGroup = new Table();
        titleGroup.add(titleLabel = new Label("Tap master", assets.getLabelStyle())).padRight(10);
        titleLabel.setFontScale(0.8f);
        titleLabel.setColor(Color.YELLOW);

        // One row of five cells. refresh walks these children in order, so the star at index i is
        // full when i is below the task's step.
        starBar = new GridLayout(1, 5, true);
        for (int i = 0; i < 5; i++) {
            Image img = new Image(skin.getDrawable("star_full"), Scaling.fit);
            starBar.addActor(img);
        }
        titleGroup.add(starBar).size(120, 16).expandX().right();
        infoTable.add(titleGroup).expandX().fillX().colspan(3);

        infoTable.row();
        infoTable.add(hintLabel = new Label("Tap the screen 100 times", assets.getLabelStyle()))
                .colspan(3).expandX().fillX().height(25).padTop(5);
        hintLabel.setFontScale(0.6f);
        hintLabel.setAlignment(Align.topLeft);

        infoTable.row();
        infoTable.add(new Image(skin.getDrawable("pleft"), Scaling.fit)).width(8);
        Stack progressStack = new Stack(
                progressBar = GameHelper.createBar("spbar_bg", "spbar_fg"),
                progressLabel = new Label("100/100", new Label.LabelStyle(assets.getFont(), Color.WHITE)));

        infoTable.add(progressStack).expandX().fillX().pad(0, 4, 0, 4);
        progressBar.setValue(50);
        progressLabel.setAlignment(Align.center);
        progressLabel.setFontScale(0.8f);
        // Both drawables get a 10-pixel minimum height, so the track and the fill are drawn at the
        // same thickness.
        progressBar.getStyle().background.setMinHeight(10);
        progressBar.getStyle().knobBefore.setMinHeight(10);

        infoTable.add(new Image(skin.getDrawable("pright"), Scaling.fit)).width(8);
        add(infoTable).expand().fill().pad(0, 10, 0, 10);

        add(claimButton = new ClaimButton()).size(120, 70).padRight(10).padLeft(10);

        //add listener
        claimButton.addListener(tapListener);
        // Also registered on the panel itself, so a tap anywhere on the row counts as a claim
        // attempt.
        addListener(tapListener);

    }

    public void setSkill(TaskTable.Task task) {
        setUserObject(task);
        refresh();
    }

    @Override
    public boolean consume(InputEvent event, int button) {
        return false;
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds((Actor) this);
    }

    public void refresh() {
        TaskTable.Task task = (TaskTable.Task) getUserObject();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        //setup ui
        icon.setDrawable(skin.getDrawable(task.icon));
        titleLabel.setText(GameHelper.getTextSafe(task.name));
        claimButton.setIcon(skin.getDrawable(task.category == 1 ? "diamond" : "diamond_pink"));

        ProgressTask progressTask = profile.user.getProgressTask(task.type);
        long progressValue = progressTask.getValue();
        long target = progressTask.getCurrentThreshold();
        hintLabel.setText(GameHelper.getText(task.desc, target));
        progressLabel.setText(progressValue + "/" + target);
        // Percentage for the bar: 30 of 120 gives 25. A target of zero gives infinity or NaN.
        progressBar.setValue(progressValue * 100f / target);

        Array<Actor> actors = starBar.getChildren();
        for (int i = 0; i < actors.size; i++) {
            Image star = (Image) actors.get(i);
            // With step 2, stars 0 and 1 are full and stars 2 to 4 are empty.
            String name = i < progressTask.step ? "star_full" : "star_empty";
            star.setDrawable(skin.getDrawable(name));
        }

        // The index is capped at the last reward. With 3 rewards and step 5, rewards[2] is read.
        int reward = progressTask.rewards[Math.min(progressTask.rewards.length - 1, progressTask.step)];
        claimButton.setText("x" + reward);
        // At the final step the button is hidden and its cell shrunk to 20x0. invalidateHierarchy
        // makes the parents lay out again for the new width.
        if (progressTask.isMaxStep()) {
            claimButton.setVisible(false);
            Cell cell = getCell(claimButton);
            cell.size(20, 0);
            invalidateHierarchy();
        } else {
            // The button is unlocked while the count is below the target.
            claimButton.setActive(progressValue < target);
        }
    }

    /**
     * Both backgrounds are built once and swapped by setActive. When unlocked is true the gray one
     * is shown.
     */
    class ClaimButton extends Table {


        Drawable activeBackground;
        Drawable inactiveBackground;
        Image iconImage;
        Label costLabel;
        Label descLabel;
        boolean unlocked;


        public ClaimButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable drawable;
            drawable = skin.newDrawable("btn_bg_green");
            UiUtils.prepareDrawable(drawable);
            activeBackground = drawable;
            drawable = skin.newDrawable("btn_bg_gray");
            UiUtils.prepareDrawable(drawable);
            inactiveBackground = drawable;
            setBackground(activeBackground);

            add(iconImage = new Image(skin.getDrawable("diamond"), Scaling.fit)).size(20);
            add(costLabel = new Label("150K", assets.getLabelStyle())).padLeft(10);
            costLabel.setFontScale(0.7f);
            row();
            add(descLabel = new Label(GameHelper.getTextSafe("text_claim"), assets.getLabelStyle())).colspan(2).center();
            descLabel.setFontScale(0.8f);

            // Transform must be on for the scale set by PressScaleListener to be drawn.
            setTransform(true);
            addListener(new PressScaleListener(this, SkillInfoPanel.this));
            // A table takes hits only on its children; the whole button takes the tap.
            setTouchable(Touchable.enabled);
            UiUtils.prepare(this);
        }

        public void setIcon(Drawable drawable) {
            iconImage.setDrawable(drawable);
        }

        public void setActive(boolean active) {
            // Returns early when nothing changes, so each refresh does not reset the background.
            if (unlocked == active) {
                return;
            }
            unlocked = active;
            setBackground(active ? inactiveBackground : activeBackground);
        }

        public boolean isActive() {
            return unlocked;
        }

        public void setText(String text) {
            costLabel.setText(text);
        }

    }
}
