/*
 * Handles the artifact panel's upgrade button, branching on panel.artifactType, with lv taken from
 * the player's epic artifact count for that type. A locked button only shows toasts. Types 2 to 5
 * hand off to the panel's unlock check or confirm dialog and return without upgrading here. Type
 * 1, and epic artifacts past level 0, spend currency directly and then reach the shared tail,
 * which upgrades the artifact, refreshes the panel and posts events 1007 and 1016. Level-0 epic
 * artifacts that need golden fragments go through a confirmation instead.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.battle2.SaveData;
import app.config.table.ArtifactHeroSkillTable;
import app.config.table.ArtifactTable2;
import app.config.table.HeroSkillTable;
import app.config.table.HeroSkillTable2;
import app.config.table.PassiveSkillTable;
import app.config.table.PetSkillTable;
import app.config.table.SkillTable3;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UpgradeClickListener extends ClickListener {

    final EpicArtifactPanel panel;

    UpgradeClickListener(EpicArtifactPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        // Only the panel's own upgradeButton is handled; clicks from any other actor carrying this
        // listener are ignored.
        if (actor != panel.upgradeButton) return;
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int lv = profile.user.getEpicArtifactCount(panel.artifactType);
        GameApp app = ServiceLocator.get().getInstance(GameLoop.class).screen;
        if (panel.upgradeButton.isLocked()) {
            app.getHud().showToast(GameHelper.getTextSafe("tip_levelup_locked"));
            ArtifactTable2.ArtifactInfo artifactInfo = profile.epicArtifacts.get(panel.artifactType);
            if(artifactInfo!=null){
                //根据下一等级的升级条件，取得描述，显示提示
                SkillTable3.Skill skill=lv==0?profile.trigger.get(artifactInfo.trigger):profile.trigger.get(artifactInfo.levelTriggers[lv]);
                app.getHud().showToast(SkillDescUtils.describe(skill));
            }
            return;
        }
        // 史诗级法器在扣费时使用当前场景的存档
        SaveData upgradeTarget = profile.user;
        if (panel.artifactType == 1) {
            int requireDiamonds;
            PassiveSkillTable.PassiveSkillInfo skill = profile.artifactWand.getSkill(lv);
            // A missing table row or a non-positive cost ends the click without spending or
            // upgrading.
            if (skill == null) return;
            requireDiamonds = skill.levelupCost;
            if (requireDiamonds <= 0) return;
            // Diamonds are spent before the upgrade at the end; if the spend fails, nothing else
            // happens.
            if (!profile.user.spendDiamonds(requireDiamonds, 5)) {
                app.getMainScreen().showDiamondShortage();
                return;
            }
        } else if (panel.artifactType == 2) {
            HeroSkillTable2.HeroSkillInfo flySkill = profile.flyDragon.getSkillByLevel(lv);
            // No row for lv + 1 means the top level is reached, so the click does nothing.
            if (profile.flyDragon.getSkillByLevel(lv + 1) == null) return;
            // When tryUnlock returns true it has handled the click. Otherwise the confirm dialog
            // opens with the level-up cost, and the upgrade is left to that dialog.
            if (panel.tryUnlock(flySkill.levelupBall)) return;
            panel.showUpgradeConfirm(flySkill.levelupCost);
            return;
        } else if (panel.artifactType == 3) {
            // Follows the same pattern as type 2, using the pet contract table.
            PetSkillTable.PetSkillInfo petSkill = profile.artifactContract.getSkill(lv);
            if (profile.artifactContract.getSkill(lv + 1) == null) return;
            if (panel.tryUnlock(petSkill.levelupBall)) return;
            panel.showUpgradeConfirm(petSkill.levelupCost);
            return;
        } else if (panel.artifactType == 4) {
            ArtifactHeroSkillTable.ArtifactHeroSkillInfo heroSkill = profile.artifactHeroSkill.getSkill(lv);
            if (profile.artifactHeroSkill.getSkill(lv + 1) == null) return;
            if (panel.tryUnlock(heroSkill.levelupBall)) return;
            panel.showUpgradeConfirm(heroSkill.levelupCost);
            return;
        } else if (panel.artifactType == 5) {
            HeroSkillTable.HeroSkillInfo soulSkill = profile.artifactSoul.getSkill(lv);
            if (profile.artifactSoul.getSkill(lv + 1) == null) return;
            if (panel.tryUnlock(soulSkill.levelupBall)) return;
            panel.showUpgradeConfirm(soulSkill.levelupCost);
            return;
        } else {
            ArtifactTable2.ArtifactInfo artifactInfo = profile.epicArtifacts.get(panel.artifactType);
            if (artifactInfo == null) return;
            // 史诗级法器升级
            if (lv == 0 && artifactInfo.goldenFragment > 0) {
                // 未解锁的才检查
                int fragment = profile.user.getFragments();
                if (fragment >= artifactInfo.goldenFragment) {
                    // 有足够的碎片，弹出确认窗口
                    panel.showFragmentUnlockConfirm(artifactInfo.goldenFragment);
                    return;
                } else {
                    // 碎片不足，弹出确认对话框
                    int shortFragment = artifactInfo.goldenFragment - fragment;
                    // Each missing fragment costs 4 diamonds: needing 30 while holding 12 leaves
                    // 18 short, which costs 72 diamonds. FragmentUseTask does the spending if the
                    // player confirms.
                    int requireDiamonds = shortFragment * 4;
                    app.getMainScreen().showConfirmTip(GameHelper.getText("tip_your_golden_fragment", new Object[]{fragment, requireDiamonds, shortFragment}), new FragmentUseTask(this, profile, requireDiamonds, shortFragment, app));
                    return;
                }
            } else {
                if (lv <= 0) return;
                // levelupCost is indexed from level 1, so lv 1 reads entry 0; lv must not exceed
                // the array's length.
                int costDiamonds = artifactInfo.levelupCost[lv - 1];
                // id 为 11 的法器消耗粉钻
                if (artifactInfo.id==11) {
                    if (!app.getProfile().user.spendPinkDiamond(costDiamonds, 13)) {
                        app.getMainScreen().showPurchasePinkDiamondDialog();
                        // When the pink-diamond spend fails, the purchase dialog opens and nothing
                        // is upgraded.
                        return;
                    }
                } else {
                    if (!app.getProfile().user.spendDiamonds(costDiamonds, 5)) {
                        app.getMainScreen().showDiamondShortage();
                        return;
                    }
                }
                // Taken from the profile that was just charged, so the upgrade applies to the same
                // save data the cost came from.
                upgradeTarget = app.getProfile().user;
            }
        }

        // Only reached by type 1, or by epic artifacts at level 1 or above, after a successful
        // spend.
        upgradeTarget.upgradeEpicArtifact(panel.artifactType);
        panel.refresh();

        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
    }
}
