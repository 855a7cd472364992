/*
 * Builds a dialog that shows a fixed skill tree for the swordsman and a detail panel for the
 * selected node. A horizontally scrolling canvas draws a root image, green and purple connector
 * lines and one SkillNode per talent, all sharing one click listener. Below it, SkillDetailPanel
 * shows the chosen talent's name, level, description, next-level effect and upgrade cost. Every
 * view reads levels and skill points from the SaveProfile held by ServiceLocator and only changes
 * on refresh(). The dialog's refresh() calls canvas.refresh() and then detailPanel.refresh(), so
 * both parts stay in step after an upgrade.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.TalentTable2;
import app.director.ServiceLocator;
import app.battle2.HeroProgress;
import game.track.TrackState;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.hero.LevelUpButton;
import app.ui2.HitImage;
import app.ui2.HitTarget;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Scaling;

public class SkillTreeDialog extends GameDialog {
    DialogManager screen;
    SkillTreeCanvas canvas;
    /**
     * One listener instance is shared by the root image and every SkillNode, so its handling must
     * work out the clicked actor from the event.
     */
    ClickListener nodeListener = new SkillSlotClickListener(this);
    SkillDetailPanel detailPanel;

    public SkillTreeDialog(DialogManager screen2) {
        super(screen2.getSkin());
        screen = screen2;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table test = new Table();
        test.defaults().space(6);
        // The canvas reports a preferred width of 1400 inside a 1140-wide cell, which leaves 260
        // px to scroll; the next line disables vertical scrolling only.
        ScrollPane pane = new ScrollPane(canvas = new SkillTreeCanvas());
        pane.setScrollingDisabled(false, true);
        test.add(pane)
                .width(1140)
                .height(410);
        test.row();
        test.add(detailPanel = new SkillDetailPanel())
                .expandX()
                .fillX()
                .height(152);
        setContent(test, 80, 30, 0, 30);
        // The dialog's buttons are cleared; upgrading is done only through the level-up button
        // inside the detail panel.
        clearButtons();

        setMessage(GameHelper.getTextSafe("tip_extend_skill_name"));
        setMinSize(1200, 600);
    }

    /**
     * Canvas first, then panel: node lock overlays and the point counter update alongside the
     * selected talent's cost and level.
     */
    public void refresh() {
        canvas.refresh();
        detailPanel.refresh();
    }

    /**
     * Positions every child by absolute coordinates with setPosition/setSize rather than by layout
     * cells, so moving the root moves everything placed relative to it.
     */
    class SkillTreeCanvas extends WidgetGroup {
        Label skillPointLabel;

        @Override
        public float getPrefWidth() {
            // Fixed width wider than the 1140 viewport so the ScrollPane has horizontal content;
            // the rightmost node sits at x + 800 plus its own width.
            return 1400;
        }

        public SkillTreeCanvas() {
            Image bg = new Image(skin.newDrawable("bg_cover_brown"));
            bg.setFillParent(true);
            addActor(bg);

            HitImage root = new HitImage(skin.getDrawable("skill_tree_root"));
            root.pack();
            root.setPosition(20, 130);
            root.addListener(nodeListener);
            addActor(root);


            // 主分支线
            Image mainLineGreen = new Image(skin.newDrawable("line_green_h"));
            mainLineGreen.setSize(724, 4);
            // Starts 1 px right of the root and 4 px below its top, so the 4 px line lies flush
            // with the root's top edge; the purple line below lies flush with its bottom edge.
            mainLineGreen.setPosition(root.getX() + root.getWidth() + 1, root.getY() + root.getHeight() - 4);
            addActor(mainLineGreen);

            Image mainLinePurple = new Image(skin.newDrawable("line_purple_h"));
            mainLinePurple.setSize(1040, 4);
            mainLinePurple.setPosition(root.getX() + root.getWidth() + 1, root.getY());
            addActor(mainLinePurple);

            Image mainLineGreenV = new Image(skin.newDrawable("line_green_v"));
            mainLineGreenV.setSize(3, 110);
            // The vertical bar is centred on the green line: its y is the line's y minus 55, so it
            // extends 55 px above and below it.
            mainLineGreenV.setPosition(mainLineGreen.getX() + mainLineGreen.getWidth(), mainLineGreen.getY() - mainLineGreenV.getHeight() / 2);
            addActor(mainLineGreenV);

            Image mainLinePurpleV = new Image(skin.newDrawable("line_purple_v"));
            mainLinePurpleV.setSize(3, 120);
            mainLinePurpleV.setPosition(mainLinePurple.getX() + mainLinePurple.getWidth(), mainLinePurple.getY() - mainLinePurpleV.getHeight() / 2);
            addActor(mainLinePurpleV);

            // 两条branch连接线
            Image branchGreenLine1 = new Image(skin.newDrawable("line_green_h"));
            Image branchGreenLine2 = new Image(skin.newDrawable("line_green_h"));
            branchGreenLine1.setSize(96, 4);
            branchGreenLine2.setSize(96, 4);
            // Each branch starts 3 px right of the vertical bar, the bar's width; the upper one
            // ends flush with the bar's top, the lower one sits 1 px below its bottom.
            branchGreenLine1.setPosition(mainLineGreenV.getX() + 3, mainLineGreenV.getY() + mainLineGreenV.getHeight() - 4);
            branchGreenLine2.setPosition(mainLineGreenV.getX() + 3, mainLineGreenV.getY() - 1);

            addActor(branchGreenLine1);
            addActor(branchGreenLine2);

            Image branchPurpleLine1 = new Image(skin.newDrawable("line_purple_h"));
            Image branchPurpleLine2 = new Image(skin.newDrawable("line_purple_h"));
            branchPurpleLine1.setSize(96, 4);
            branchPurpleLine2.setSize(96, 4);
            branchPurpleLine1.setPosition(mainLinePurpleV.getX() + 3, mainLinePurpleV.getY() + mainLinePurpleV.getHeight() - 4);
            // Unlike the green lower branch, this one sits exactly at the bar's bottom with no 1
            // px drop.
            branchPurpleLine2.setPosition(mainLinePurpleV.getX() + 3, mainLinePurpleV.getY());

            addActor(branchPurpleLine1);
            addActor(branchPurpleLine2);

            // 节点坐标
            float itemSpacePaddingX = 50;
            // Column pitch of 160 px; with root at x 20, the first column is at 20 + rootWidth +
            // 50, then +160 per column for six columns.
            float nodeSpace = 320 - 160;
            float x = root.getX() + root.getWidth() + itemSpacePaddingX;
            float topNodeY = root.getY() + root.getHeight() - 62;
            // Both rows use the same 62 px drop from their line, the offset also applied to the
            // four branch nodes further down.
            float bottomNodeY = root.getY() - 62;

            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

            // 第一列节点
            SkillNode columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(1));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, topNodeY);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(11));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 第二列节点
            x += nodeSpace;
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(12));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, topNodeY);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(15));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 第三列
            x += nodeSpace;
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(3));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, topNodeY);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(7));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 第四列
            x += nodeSpace;
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(13));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, topNodeY);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(8));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 第五列 (空
            x += nodeSpace;
            // Columns five and six place only a bottom-row node; no top-row node is added at these
            // x positions.
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(14));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 第六列（空
            x += nodeSpace;
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(6));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(x, bottomNodeY);
            addActor(columnNode);

            // 分支节点
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(4));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            // Branch nodes sit at the right end of their branch line, dropped by the same 62 px as
            // the column nodes.
            columnNode.setPosition(branchGreenLine1.getX() + branchGreenLine1.getWidth(), branchGreenLine1.getY() - 62);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(5));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(branchGreenLine2.getX() + branchGreenLine2.getWidth(), branchGreenLine2.getY() - 62);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(9));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(branchPurpleLine1.getX() + branchPurpleLine1.getWidth(), branchPurpleLine1.getY() - 62);
            addActor(columnNode);
            columnNode = new SkillNode(profile.swordmanExtendSkill.getTalent(10));
            columnNode.pack();
            columnNode.addListener(nodeListener);
            columnNode.setPosition(branchPurpleLine2.getX() + branchPurpleLine2.getWidth(), branchPurpleLine2.getY() - 62);
            addActor(columnNode);

            Table bottomTip = new Table();
            bottomTip.defaults().space(10);
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Label messageLabel = new Label(GameHelper.getTextSafe("tip_current_skill_point"), assets.getLabelStyle());
            bottomTip.add(messageLabel);
            messageLabel.setFontScale(0.6f);
            bottomTip.add(new Image(skin.getDrawable("ic_skill_point"))).size(23);
            // The initial text is replaced with the profile's real point count on the first
            // refresh().
            skillPointLabel = new Label("x 50", assets.getLabelStyle());
            bottomTip.add(skillPointLabel);
            skillPointLabel.setFontScale(0.6f);
            skillPointLabel.setColor(Color.valueOf("ffbb34"));
            bottomTip.pack();
            bottomTip.setPosition(20, 10);
            addActor(bottomTip);
        }

        /**
         * Walks the canvas children and refreshes only SkillNode instances; the root image, lines
         * and tip table are skipped by the instanceof test.
         */
        public void refresh() {
            Array<Actor> widgets = this.getChildren();
            for (int i = 0; i < widgets.size; i++) {
                Actor widget = widgets.get(i);
                if (widget instanceof SkillNode) {
                    ((SkillNode) widget).refresh();
                }
            }
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            // Formats the current skill points as "x N", e.g. 12 points gives "x 12".
            skillPointLabel.setText(String.format("x %d", profile.user.swordsmanModel.getSkPoint()));
        }
    }

    /**
     * Shows either a general introduction when no talent is set or the selected talent's state;
     * its contents change only through setSkill() or refresh().
     */
    class SkillDetailPanel extends Table {
        final SkillTreeDialog outer = SkillTreeDialog.this;
        Image skillIcon;
        Label nameLabel;
        Label levelLabel;
        Label artifactHint;
        Label descLabel;
        Label nextLevelLabel;
        LevelUpButton levelUpButton;
        TalentTable2.TalentInfo skill;

        /**
         * Built with this panel so the upgrade handler can reach the panel and, through outer, the
         * dialog.
         */
        ClickListener levelUpListener = new SkillUpgradeListener(this);

        public SkillDetailPanel() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Drawable d = skin.newDrawable("bg_dark");
            UiUtils.prepareDrawable(d);
            setBackground(d);
            defaults().space(10);
            add(skillIcon = new Image(skin.getDrawable("buff_hero_dmg"))).pad(0, 20, 0, 20);
            Table infoTable = new Table();
            infoTable.defaults().space(4);
            infoTable.add(nameLabel = new Label("", assets.getLabelStyle())).padRight(10);
            nameLabel.setColor(Color.valueOf("ffbb34"));
            infoTable.add(levelLabel = new Label("", assets.getLabelStyle())).padRight(20);
            levelLabel.setFontScale(0.7f);
            levelLabel.setColor(Color.valueOf("ffbb34"));
            infoTable.add(artifactHint = new Label("", assets.getLabelStyle())).expandX().align(Align.left);
            artifactHint.setFontScale(0.6f);
            artifactHint.setColor(Color.valueOf("a2a2a2"));
            infoTable.row();
            infoTable.add(descLabel = new Label("", assets.getLabelStyle())).expandX().fillX().height(60).colspan(3).padRight(20).padTop(5);
            infoTable.row();
            descLabel.setWrap(true);
            descLabel.setFontScale(0.6f);
            descLabel.setAlignment(Align.topLeft);
            // refresh() hides this label in every path except the one that also sets its text, so
            // this initial text is not what a refreshed panel shows.
            infoTable.add(nextLevelLabel = new Label("下一级 -> 提高自身60点移动速度", assets.getLabelStyle())).colspan(3).expandX().left();
            nextLevelLabel.setFontScale(0.6f);
            nextLevelLabel.setColor(Color.valueOf("d73c89"));

            add(infoTable).expand().fill();
            add(levelUpButton = new LevelUpButton()).size(160, 100).pad(0, 20, 0, 30);
            levelUpButton.setCoinIcon(skin.getDrawable("ic_skill_point"));
            levelUpButton.setTitle(GameHelper.getTextSafe("text_levelup"));
            levelUpButton.addListener(levelUpListener);
        }

        /**
         * Stores the selection and redraws immediately; passing null switches the panel back to
         * the introduction view.
         */
        public void setSkill(TalentTable2.TalentInfo skill) {
            this.skill = skill;
            refresh();
        }

        public void refresh() {
            if (this.skill != null) {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                int level;

                // A missing entry means the talent has not been learned; a stored value L is shown
                // as level L + 1, so stored 0 appears as Lv 1.
                ObfuscatedInt v = profile.user.swordsmanModel.eliteSkillLevels.get(skill.id);
                TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
                // Type 1 talents use maxTypeOne as their unlock limit and every other type uses
                // maxTypeTwo.
                int maxUnlock = skill.type == 1 ? trackState.maxTypeOne : trackState.maxTypeTwo;

                if (v == null) {
                    level = 0;
                } else {
                    level = v.getValue();
                }

                nameLabel.setText(GameHelper.getTextSafe(skill.name));
                skillIcon.setDrawable(skin.getDrawable(skill.icon));
                levelLabel.setText(GameHelper.getText("tip_lv", level + 1));

                // The hint is set before the lock check, so it also shows for talent 3 while that
                // talent is still hidden as unknown.
                if (skill.id == 3) {
                    artifactHint.setVisible(true);
                    artifactHint.setText(GameHelper.getText("tip_learn_artifact_skill_first", GameHelper.getTextSafe("swordman_skill_spurt_attack_name")));
                } else {
                    artifactHint.setVisible(false);
                }

                // 未解锁到的节点只显示问号
                if (skill.index > maxUnlock + 1) {
                    descLabel.setText(GameHelper.getTextSafe("tip_unknown_question"));
                    levelUpButton.setVisible(false);
                    nextLevelLabel.setVisible(false);
                    levelLabel.setVisible(false);
                    return;
                }

                descLabel.setText(SkillDescUtils.describe(skill, level));

                // Upgradable while unlearned or while the stored level is below maxLevel - 1; with
                // maxLevel 5, stored 4 (shown as Lv 5) is the cap and hides the button.
                if (v == null || v.getValue() < skill.maxLevel - 1) {
                    levelUpButton.setVisible(true);
                } else {
                    levelLabel.setVisible(true);
                    levelUpButton.setVisible(false);
                    nextLevelLabel.setVisible(false);
                    return;
                }


                // Unlearned talents show the cost at levelupCost[0]; a learned talent at stored
                // level L shows levelupCost[L + 1], so that array needs maxLevel entries for the
                // top upgrade.
                if (v == null) {
                    levelUpButton.setTitle(GameHelper.getTextSafe("text_levelup"));
                    nextLevelLabel.setVisible(false);
                    levelLabel.setVisible(false);
                    levelUpButton.setCostText("x " + String.valueOf(skill.levelupCost[0].getValue()));
                } else {
                    levelLabel.setVisible(true);
                    nextLevelLabel.setVisible(true);
                    levelUpButton.setTitle(GameHelper.getTextSafe("text_learn"));
                    // The next-level line describes level + 1, matching the cost index used on the
                    // following line.
                    nextLevelLabel.setText(GameHelper.getText("tip_next_level_effect", SkillDescUtils.describe(skill, level + 1)));
                    levelUpButton.setCostText("x " + String.valueOf(skill.levelupCost[level + 1].getValue()));
                }
            } else {
                // No talent selected: show the tree icon and introduction text with the level,
                // button and next-level line all hidden.
                skillIcon.setDrawable(skin.getDrawable("icon_skill_tree"));
                nameLabel.setText(GameHelper.getTextSafe("tip_extend_skill_name"));
                levelLabel.setVisible(false);
                descLabel.setText(GameHelper.getTextSafe("tip_skill_tree_introduce"));
                levelUpButton.setVisible(false);
                nextLevelLabel.setVisible(false);
            }
        }
    }

    /**
     * A clickable tile with an icon above the talent name, plus a lock overlay and an optional
     * looping animation drawn over the icon.
     */
    class SkillNode extends Table implements HitTarget {
        Label levelLabel;
        TalentTable2.TalentInfo info;
        Image lockOverlay;
        Image icon;
        boolean highlighted;
        AnimatedImage marqueeEffect;

        public SkillNode(TalentTable2.TalentInfo talent) {
            info = talent;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            add(icon = new Image(skin.getDrawable(talent.icon)));
            row();

            add(levelLabel = new Label(GameHelper.getTextSafe(talent.name), assets.getLabelStyle())).center().expandX().padTop(2);
            levelLabel.setFontScale(0.7f);
            // Name colour splits on type 1 versus any other type, the same split refresh() uses to
            // pick the unlock limit.
            levelLabel.setColor(Color.valueOf(talent.type == 1 ? "0ab757" : "ae5da1"));

            // 这些节点使用五格遮罩并带跑马灯效果
            IntSet talent1 = new IntSet();
            talent1.add(9);
            talent1.add(10);
            talent1.add(5);
            talent1.add(4);
            lockOverlay = new Image(skin.getDrawable(talent1.contains(talent.id) ? "extend_icon_mask5":"extend_icon_mask"));
            // Overlay and animation are added with addActor, not as table cells, so the Table
            // layout ignores them and layout() has to size them.
            addActor(lockOverlay);
            if (talent1.contains(talent.id)) {
                TextureAtlas other = assets.getAtlas("pack/other.atlas");
                // Frames from the "marquee_five" regions, 0.1 s each, looped; the animation stays
                // visible from construction until the first refresh() sets the highlight.
                Animation anim = new Animation(0.1f, other.findRegions("marquee_five"));
                anim.setPlayMode(Animation.PlayMode.LOOP);
                marqueeEffect = new AnimatedImage(new AnimatedDrawable(anim), Scaling.fit);
                addActor(marqueeEffect);
            }

            UiUtils.prepare(this);
            GameHelper.addClickListener(this);
        }

        /**
         * Records the flag and toggles the marquee when present; nodes without one only keep the
         * flag.
         */
        public void setHighlighted(boolean enabled) {
            highlighted = enabled;
            if (marqueeEffect != null)
                marqueeEffect.setVisible(enabled);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            // Returns false for every event and button.
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            // The hit area is the node's whole bounds as computed by UiUtils.getBounds.
            Rectangle b = UiUtils.getBounds((Actor) this);
            return b;
        }

        /**
         * The lock overlay shows only while the talent has no stored level; the label gains "
         * Lv.N" with N = stored + 1 once learned.
         */
        public void refresh() {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            ObfuscatedInt level = profile.user.swordsmanModel.eliteSkillLevels.get(info.id);
            lockOverlay.setVisible(level==null);
            if (level!=null) {
                levelLabel.setText(GameHelper.getTextSafe(info.name) + String.format(" Lv.%d", level.getValue()+1));
            }

            HeroProgress skillTree = profile.user.swordsmanModel;
            // A node is highlighted when its id matches either actAi or actTrick in the
            // swordsman's progress.
            if (info.id == skillTree.actAi || info.id == skillTree.actTrick) {
                setHighlighted(true);
            } else {
                setHighlighted(false);
            }
        }

        @Override
        public void layout() {
            super.layout();
            lockOverlay.setBounds(icon.getX(), icon.getY(), icon.getWidth(), icon.getHeight());
            if (marqueeEffect != null) {
                marqueeEffect.setBounds(icon.getX(), icon.getY(), icon.getWidth(), icon.getHeight());
            }
        }
    }
}
