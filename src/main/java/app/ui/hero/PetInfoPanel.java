/*
 * Builds one row of a pet list, with an avatar frame, name, level, stars, a stats table and an
 * action button that shows either a cost or an incubation timer. The constructor builds every
 * child once and fills them with placeholder text and icons. updateData must then run to fill them
 * from a PetInfo and the saved profile, and it can run again to reuse the row for another pet. The
 * PetInfo is stored as the user object of both the panel and the evolve button. showLevelUp
 * creates a second button on first use and fades it out each time, and isPopupHit and hidePopup
 * check or cancel it.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.ActorRemover;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.PetAbilityTable;
import app.battle2.ProgressTracker;
import app.component.Health;
import app.config.table.CharacterTable;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.shader.Shaders;
import app.ui.ShadedImage;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.EventChannels;
import ecs.Entity;

public class PetInfoPanel extends Table {
    AvatarFrame avatarFrame;
    Actor avatarActor;
    Image badgeImage;
    Label nameLabel;
    Label levelLabel;
    GridLayout starRow;
    StatsTable statsTable;
    LevelUpButton evolveButton;
    /**
     * Stays null until the first showLevelUp call, so isPopupHit and hidePopup check for null
     * before touching it.
     */
    LevelUpButton levelUpPopup;
    Label farmingLabel;

    /**
     * The given actor is kept as avatarActor and also passed to the avatar frame, with this panel
     * passed twice as its owner arguments.
     */
    public PetInfoPanel(Actor actor) {
        this.avatarActor = actor;
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable bg =  skin.newDrawable("skill_info_bg");
        UiUtils.prepareDrawable(bg);
        setBackground(bg);
        // A table takes hits only on its children; the whole row takes the tap that opens the pet.
        setTouchable(Touchable.enabled);
        avatarFrame = new FocusUpGuard(this,this, actor);
        add(avatarFrame).size(77, 63).center().padLeft(45);

        Table infoTable = new Table();
        infoTable.defaults().left().space(4);
        infoTable.add(nameLabel = new Label("Red fire", assets.getLabelStyle()));
        nameLabel.setFontScale(0.8f);
        infoTable.row();
        infoTable.add(levelLabel = new Label("Lv. 10", assets.getLabelStyle()));
        levelLabel.setFontScale(0.8f);
        infoTable.row();
        // Always holds five star images, and updateData hides the ones above the pet's star level.
        starRow = new GridLayout(1,5);
        starRow.setSpacing(10, 0);
        for (int i = 0; i < 5; i++) {
            Image img = new Image(skin.getDrawable("ic_star_small"));
            starRow.addActor(img);
        }
        infoTable.add(starRow).left();
        add(infoTable).pad(0, 20, 0, 10).width(100);

        add(statsTable = new StatsTable())
                .expand().fill().height(86);
        add(evolveButton = new LeftKeyClickListener(this)).size(200, 80).pad(10).padLeft(20);
        UiUtils.getBounds(this);
        evolveButton.setTouchable(Touchable.enabled);

        // Added with addActor instead of as a cell, so the table layout never moves it: it stays
        // at a fixed 35x35 spot over the left edge and overlaps the avatar column.
        badgeImage = new Image(skin.getDrawable("badge_ic_billy"), Scaling.fit);
        badgeImage.setSize(35,35);
        badgeImage.setPosition(10, 33);
        addActor(badgeImage);

        // The background insets pad the text inside the decoration (20 left, 40 right, 6 top, 9
        // bottom, at least 120 wide), and pack() below sizes the label to text plus these insets.
        Label.LabelStyle farmingLabelStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        farmingLabelStyle.background = skin.newDrawable("farming_deco");
        farmingLabelStyle.background.setLeftWidth(20);
        farmingLabelStyle.background.setRightWidth(40);
        farmingLabelStyle.background.setTopHeight(6);
        farmingLabelStyle.background.setMinWidth(120);
        farmingLabelStyle.background.setBottomHeight(9);
        farmingLabel = new Label(GameHelper.getTextSafe("text_farming"), farmingLabelStyle);
        farmingLabel.setFontScale(0.6f);
        farmingLabel.pack();
        // A free child like the badge, so layout() places it, not a table cell.
        addActor(farmingLabel);
    }

    /**
     * Repeated calls reuse one popup, and only the cost, icon and fade timeline change between
     * calls.
     */
    public void showLevelUp(long price, Drawable icon) {
        float x, y;
        if (levelUpPopup == null) {
            levelUpPopup = new ConfirmKeyClickListener(this);
            levelUpPopup.setHighlighted(false);
            levelUpPopup.showYellowBackground();
            levelUpPopup.setTitle(GameHelper.getTextSafe("text_levelup") + " +10 ");
            levelUpPopup.setLabelColor(Color.WHITE);
            levelUpPopup.setSize(200, 80);
            // Touchable like the evolve button, so a tap on it reaches the panel's listener.
            levelUpPopup.setTouchable(Touchable.enabled);
            // Placed 210 left of the evolve button, which is its 200 width plus a 10 gap, using
            // the button's position at the moment of first creation. The popup does not follow the
            // button if it moves later.
            x = evolveButton.getX() - 210;
            y = evolveButton.getY() ;
            levelUpPopup.setPosition(x, y);
            addActor(levelUpPopup);
        }
        // Clearing first makes a repeat call restart the timeline from full alpha instead of
        // running two fades at once.
        levelUpPopup.clearActions();
        levelUpPopup.setCoinIcon(icon);
        levelUpPopup.setVisible(true);
        // The popup shows at full alpha, holds for 2 seconds, fades over 1 second, is hidden, and
        // then runs the task with this panel, about 3 seconds in all.
        levelUpPopup.addAction(Actions.sequence(
                Actions.alpha(1),
                Actions.delay(2),
                Actions.fadeOut(1, Interpolation.pow2In),
                Actions.hide(),
                Actions.run(new SendEventTask(this))));
        levelUpPopup.setCostText(GameHelper.formatCurrency(price));
        // Posts event id 1033 on the EventBus with the popup as its payload.
        ServiceLocator.get().getInstance(EventBus.class)
                .post(1033, levelUpPopup);
    }

    /**
     * Rewrites every child from the pet's table data and the saved user state. It takes one of two
     * branches: an egg view when the saved level is 0, and a stats-and-cost view otherwise.
     */
    public void updateData(PetInfo info) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        long currentGold = save.user.getMoney();
        setUserObject(info);
        evolveButton.setUserObject(info);
        farmingLabel.setVisible(save.user.hasFarming(info.id));
        int currentLevel = save.user.getDragonLevel(info.id);
        nameLabel.setText(GameHelper.getTextSafe(info.name));
        // rarityColors is indexed by starLevel - 1, so starLevel must be at least 1 and within
        // that array.
        nameLabel.setColor(UiConstants.rarityColors[info.starLevel - 1]);
        levelLabel.setText(String.format("Lv.%d", currentLevel));

        if (save.user.containsBadge(info.id)) {
            badgeImage.setVisible(true);
            badgeImage.setDrawable(skin.getDrawable(save.badgeData.getPetByPetId(info.id).icon));
        } else badgeImage.setVisible(false);

        // For starLevel 3, stars 0 to 2 are shown and stars 3 and 4 are hidden. Any level of 5 or
        // more shows all five.
        Array<Actor> starRowAll = starRow.getChildren();
        for (int i = 0, n = starRowAll.size; i < n; i++) {
            Actor star = starRowAll.get(i);
            star.setVisible(i < info.starLevel);
        }

        // A saved level of 0 means the pet is still an egg. The value from getIncubation is read
        // as whole seconds left and cast to int, which drops any fraction.
        if (currentLevel == 0) {
            int remainingTime = (int) save.user.getIncubation(info.id);
            int hour = remainingTime / 3600;
            // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown below as
            // "01:02:05". Hours above 99 simply print with more digits.
            int minute = (remainingTime % 3600) / 60;
            int second = remainingTime % 60;
            avatarFrame.setDrawable(skin.getDrawable(info.eggSprite));
            statsTable.hpLabel.setText("0");
            statsTable.attackLabel.setText("0");
            statsTable.hpGainLabel.setText("???");
            statsTable.attackGainLabel.setText("???");
            // Each of the twelve skill slots shows the unknown placeholder, dimmed as inactive.
            Array<Actor> skills = statsTable.skillRow.getChildren();
            for (int i = 0, n = skills.size; i < n; i++) {
                SkillIcon skillIcon = (SkillIcon) skills.get(i);
                skillIcon.setDrawable(skin.getDrawable("sk_unknow"));
                skillIcon.setVisible(true);
                skillIcon.setActive(false);
            }
            evolveButton.setHighlighted(false);
            evolveButton.setDisabled(false);
            // At 0 seconds the button reads "crack" on a green background, and otherwise
            // "incubation" on the up background.
            evolveButton.setTitle(GameHelper.getTextSafe(remainingTime == 0 ? "text_crack" : "text_incubation"));
            evolveButton.setCoinIcon(skin.getDrawable("ic_time"));
            evolveButton.setCostText(String.format("%02d:%02d:%02d", hour, minute, second));
            if (remainingTime == 0) {
                evolveButton.showGreenBackground();
            } else {
                evolveButton.showUpBackground();
            }
        } else {
            long upCost;
            ProgressTracker progress = ServiceLocator.get().getInstance(ProgressTracker.class);
            // Falls back to the first entry of info.levels when getCurrentLevel returns null.
            PetLevel level = info.getCurrentLevel();
            if (level == null)
                level = info.levels.get(0);
            // A null nextLevel means no upgrade exists past the current level. It switches the
            // gain labels and cost text to "max", disables the button and blocks evolve.
            PetLevel nextLevel = progress.getUpgrade(info.id, currentLevel + 1);
            ResInfo res = save.res.getRes(level.resId);
            avatarFrame.setDrawable(skin.getDrawable(res.avatar));

            // The attack label shows gold income. The hp label uses the max health of the entity
            // found for this pet if there is one, and otherwise exp income.
            long attack = info.getGoldIncome();
            Entity entity = GameHelper.findTargetByLine(info.id);
            Health health;
            long hp = 0;
            // The entity counts only when it exists, its id is not -1 and it has a Health
            // component. A max health of 0 also falls through to exp income.
            if (entity != null && entity.id != -1 && (health = EventChannels.healthMapper.get(entity)) != null) {
                hp = (long) health.max;
            }
            if (hp == 0)
                hp = info.getExpIncome();
            statsTable.hpLabel.setText(GameHelper.formatCurrency(hp));
            statsTable.attackLabel.setText(GameHelper.formatCurrency(attack));
            statsTable.updateSkills(info);
            if (nextLevel != null) {
                long nextHp = info.getNextExpIncome();
                long nextAttack = info.getNextGoldIncome();
                // Gains are clamped at zero. For example, hp 500 against a next exp income of 450
                // shows "+0", not "+-50".
                statsTable.hpGainLabel.setText("+" + GameHelper.formatCurrency(Math.max(0, nextHp - hp)));
                statsTable.attackGainLabel.setText("+" + GameHelper.formatCurrency(Math.max(0, nextAttack - attack)));
            } else {
                statsTable.hpGainLabel.setText(GameHelper.getTextSafe("text_max"));
                statsTable.attackGainLabel.setText(GameHelper.getTextSafe("text_max"));
            }

            // The next level counts as an evolution only when it uses a different resource id from
            // the current level, meaning a new avatar.
            boolean enableEvolve = nextLevel != null && nextLevel.resId != level.resId;
            evolveButton.setHighlighted(enableEvolve);
            Drawable coinIcon;
            ArtifactStateResolver states = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
            // Non-premium users pay in coins with the artifact discount, and the result is
            // truncated by the cast. For example, updateTime 1000 with petLevelupMoneyDecrease 0.2
            // costs 800. Premium users pay the full updateTime, checked against their diamond
            // balance.
            if (!save.user.premium) {
                upCost = (long) (level.updateTime * (1 - states.petLevelupMoneyDecrease));
                coinIcon = skin.getDrawable("coin");
                evolveButton.setDisabled(currentGold < upCost || nextLevel == null);
            } else {
                upCost = level.updateTime;
                coinIcon = skin.getDrawable("scoin");
                evolveButton.setDisabled(save.user.getDiamond() < upCost || nextLevel == null);
            }

            evolveButton.setTitle(GameHelper.getTextSafe(enableEvolve ? "text_evolution" : "text_levelup"));
            evolveButton.setCostText(nextLevel == null ? GameHelper.getTextSafe("text_max") : GameHelper.formatCurrency(upCost));
            evolveButton.setCoinIcon(coinIcon);
            // Overrides the title with "new skill" and a purple background when the next level has
            // a skill but is not an evolution, and the gold balance covers upCost. This gold check
            // applies to premium users too. No other case in this branch sets a background, so the
            // button keeps whatever background was set before.
            if (nextLevel != null && !enableEvolve && nextLevel.skillId != 0 && currentGold >= upCost) {
                evolveButton.setTitle(GameHelper.getTextSafe("text_new_skill"));
                evolveButton.showPurpleBackground();
            }
        }
        String frameDrawable;
        // Star levels 1 to 4 each pick their own frame, and 5 or any other value falls through to
        // the red frame.
        switch (info.starLevel) {
            case 1:
                frameDrawable = "avatar_bg";
                break;
            case 2:
                frameDrawable = "avatar_bg_orange";
                break;
            case 3:
                frameDrawable = "avatar_bg_blue";
                break;
            case 4:
                frameDrawable = "avatar_bg_purple";
                break;
            case 5:
            default:
                frameDrawable = "avatar_bg_red";
                break;
        }
        Drawable drawable = skin.getDrawable(frameDrawable);
        avatarFrame.setFrameDrawable(drawable);
    }

    /**
     * x and y are compared with the popup's bounds as returned by UiUtils.getBounds, so callers must
     * pass coordinates in that same space.
     */
    public boolean isPopupHit(float x, float y) {
        // Returns false before the first popup exists and once it is hidden, whether by the fade
        // sequence's hide step or by hidePopup.
        if (levelUpPopup != null && levelUpPopup.isVisible()) {
            Rectangle rect = UiUtils.getBounds((Actor) this.levelUpPopup);
            return rect.contains(x, y);
        }
        return false;
    }

    public LevelUpButton getEvolveButton() {
        return evolveButton;
    }

    public void hidePopup() {
        if (levelUpPopup != null) {
            // Clearing the actions also drops the pending run step, so a popup hidden this way
            // never fires the task queued in showLevelUp.
            levelUpPopup.clearActions();
            levelUpPopup.setVisible(false);
        }
    }

    @Override
    public void layout() {
        // Table layout only places cell actors, so the farming label is pinned here after each
        // layout, 13 units below the top edge and flush left.
        super.layout();
        float height = getHeight();
        farmingLabel.setPosition(0, height - farmingLabel.getHeight() - 13);
    }

    /**
     * An inactive icon turns on the ShadedImage shader and draws at half alpha, while an active
     * one draws plainly at full alpha.
     */
    private class SkillIcon extends ShadedImage {
        private boolean active;

        public SkillIcon(Drawable drawable) {
            super(drawable, Scaling.fit);
        }

        public void setActive(boolean active) {
            this.active = active;
            this.setShaderEnabled(!active);
            this.getColor().a = active ? 1 : 0.5f;
        }
    }

    /**
     * Two rows span ten columns. The first row has a 50-wide spacer, current hp and attack, a
     * separator icon, then hp and attack gains. The second row has a 20-wide spacer and the skill
     * grid, which spans the remaining nine columns.
     */
    private class StatsTable extends Table {
        Label hpLabel;
        Label attackLabel;
        Label hpGainLabel;
        Label attackGainLabel;
        GridLayout skillRow;

        public StatsTable() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable bg = skin.newDrawable("hpdmg_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            add().width(50);
            add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(30);
            add(hpLabel = new Label("1980", assets.getLabelStyle())).padLeft(5);
            hpLabel.setFontScale(0.6f);
            add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(30).padLeft(20);
            add(attackLabel = new Label("250", assets.getLabelStyle())).padLeft(5);
            attackLabel.setFontScale(0.6f);
            add(new Image(skin.getDrawable("icon_lvadd1"))).padLeft(50);
            add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(30).padLeft(40);
            add(hpGainLabel = new Label("+250", assets.getLabelStyle())).padLeft(5);
            hpGainLabel.setFontScale(0.6f);
            add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(30).padLeft(20);
            add(attackGainLabel = new Label("+250", assets.getLabelStyle())).padLeft(5).expandX().left().padRight(10);
            attackGainLabel.setFontScale(0.6f);

            row();
            // Fixed at twelve slots, so updateSkills can show at most the first twelve ability ids
            // of a pet.
            skillRow = new GridLayout(1, 12);
            skillRow.setSpacing(10, 0);
            for (int i = 0; i < 12; i++) {
                SkillIcon skillIcon = new SkillIcon(skin.getDrawable("sk_icon1"));
                skillIcon.setActive(false);
                skillRow.addActor(skillIcon);
            }
            add().width(20);
            add(skillRow).size(380, 32).left().colspan(9).padTop(5).expandX();
        }

        /**
         * Slot i shows the passive-skill icon for the i-th id from getAllIds and hides the slots
         * past the end of that list. An icon is active when the character's id appears in
         * getMatchedIds.
         */
        public void updateSkills(PetInfo info) {
            PetAbilityTable abilityTable = ServiceLocator.get().getInstance(PetAbilityTable.class);
            IntArray ids = abilityTable.getAllIds(info.id);
            IntArray matchedIds = abilityTable.getMatchedIds(info.id);
            SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            Array<Actor> skills = skillRow.getChildren();
            for (int i = 0, n = skills.size; i < n; i++) {
                SkillIcon skillIcon = (SkillIcon) skills.get(i);
                if (i < ids.size) {
                    CharacterTable.CharacterInfo character = save.passiveSkill.getCharacter(ids.get(i));
                    skillIcon.setDrawable(skin.getDrawable(character.icon));
                    skillIcon.setActive(matchedIds.contains(character.id));
                    skillIcon.setVisible(true);
                } else {
                    skillIcon.setVisible(false);
                }
            }
        }
    }

    /**
     * The key-input target for the avatar cell. It also swaps in the highlight shader while
     * highlighted is set.
     */
    class AvatarFrame extends Table implements HitTarget {
        Image avatarImage;
        PetInfoPanel owner;
        boolean highlighted;

        public AvatarFrame(PetInfoPanel owner) {
            this.owner = owner;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            this.setBackground(skin.getDrawable("avatar_bg"));
            add(avatarImage = new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit)).expand().center().pad(2);
            UiUtils.getBounds(this);
        }

        public void setFrameDrawable(Drawable drawable) {
            setBackground(drawable);
        }

        @Override
        public boolean consume(InputEvent event, int keyCode) {
            // 22: DPAD_RIGHT, 23: DPAD_CENTER
            if (keyCode == 22) {
                // Returns true only when removeFromScene reports success, and otherwise falls
                // through to return false.
                if (ActorRemover.removeFromScene(owner.evolveButton))
                    return true;
            } else if (keyCode == 23) {
                // Sends a synthetic click to every ClickListener on the enclosing panel, placed at
                // the frame's center in the coordinates from UiUtils.getBounds. The pooled event
                // is freed after each call, and the key counts as consumed even when no
                // ClickListener is found.
                Array<EventListener> listeners = PetInfoPanel.this.getListeners();
                for (int i = 0; i < listeners.size; i++) {
                    EventListener listener = listeners.get(i);
                    if (listener instanceof ClickListener) {
                        Rectangle bounds = UiUtils.getBounds((Actor) this);
                        InputEvent clickEvent = Pools.obtain(InputEvent.class);
                        clickEvent.setListenerActor(owner);
                        clickEvent.setStageX(bounds.x + bounds.width / 2);
                        clickEvent.setStageY(bounds.y + bounds.height / 2);
                        ((ClickListener) listener).clicked(clickEvent, 0, 0);
                        Pools.free(clickEvent);
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (highlighted) {
                batch.setShader(Shaders.highlightShader);
                super.draw(batch, parentAlpha);
                // Passing null returns the batch to its default shader, so later actors do not
                // draw with the highlight shader.
                batch.setShader(null);
            } else super.draw(batch, parentAlpha);
        }

        /**
         * A null drawable hides the image, leaving only the frame background visible.
         */
        public void setDrawable(Drawable drawable) {
            if (drawable == null)
                avatarImage.setVisible(false);
            else {
                avatarImage.setVisible(true);
                avatarImage.setDrawable(drawable);
            }
        }
    }
}
