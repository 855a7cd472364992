/*
 * Shows six bonus bars in a three-column table, with hero stats in the first row and pet stats in
 * the second, each row ordered HP, damage, critical damage. An orb count line spans all three
 * columns below them. The constructor only builds widgets with empty bars and a placeholder count.
 * refreshStats reads the current values from SuperOrbResolver; it has to run before the panel
 * shows real numbers and again whenever those values change.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.battle2.SuperOrbResolver;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

/**
 * 英雄与宠物属性加成面板。
 * 第一行为英雄加成（血量/攻击力/暴击伤害）；
 * 第二行为宠物加成（血量/攻击力/暴击伤害）；
 * 最底部为充能宝珠数量提示。
 */
public class HeroStatsPanel extends Table {

    SuperOrbBar heroDmgRow;
    Label orbQuantityLabel;
    SuperOrbBar heroCritRow;
    SuperOrbBar heroHpRow;
    SuperOrbBar petDmgRow;
    SuperOrbBar petCritRow;
    SuperOrbBar petHpRow;

    public HeroStatsPanel() {
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        // 第一行：英雄属性
        defaults().space(6).expandX().center();

        // The defaults set just above apply to every cell added to this table, including both bar
        // rows and the count row.
        heroHpRow = new SuperOrbBar();
        add(heroHpRow).width(180);
        heroDmgRow = new SuperOrbBar();
        add(heroDmgRow).width(180);
        heroCritRow = new SuperOrbBar();
        add(heroCritRow).width(180);
        row();

        // 第二行：宠物加成
        petHpRow = new SuperOrbBar();
        add(petHpRow).width(180);
        petDmgRow = new SuperOrbBar();
        add(petDmgRow).width(180);
        petCritRow = new SuperOrbBar();
        add(petCritRow).width(180);
        row();

        // 底部提示：充能宝珠数量
        Table quantityRow = new Table();
        quantityRow.add(new Image(skin.getDrawable("longzu"), Scaling.fit)).padRight(4).size(20);
        // 100000 is only a placeholder count; refreshStats replaces it with the resolver's forge
        // quantity.
        orbQuantityLabel = new Label(
                GameHelper.getText("tip_charge_orb_quantity", 100000), assets.getLabelStyle());
        orbQuantityLabel.setFontScale(0.7f);
        quantityRow.add(orbQuantityLabel);
        // colspan(3) centers the count line under all three bar columns rather than only the first
        // one.
        add(quantityRow).colspan(3);
        row();
    }

    /** 刷新所有加成显示 */
    public void refreshStats() {
        SuperOrbResolver resolver = ServiceLocator.get().getInstance(SuperOrbResolver.class);

        // Each step is printed as an integer followed by a percent sign, so a step of 15 reads as
        // the name followed by "+15%". Because of %d, the step fields must be integral or format
        // throws. The bar's fill comes from the separate percent field, not from the step.
        heroHpRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_hero_hp"), resolver.heroHpStep));
        heroHpRow.setProgress(resolver.heroHpPercent);

        heroDmgRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_hero_dmg"), resolver.heroDmgStep));
        heroDmgRow.setProgress(resolver.heroDmgPercent);

        heroCritRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_hero_cridmg"), resolver.heroCriDmgStep));
        heroCritRow.setProgress(resolver.heroCriDmgPercent);

        petHpRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_pet_hp"), resolver.dragonHpStep));
        petHpRow.setProgress(resolver.dragonHpPercent);

        petDmgRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_pet_dmg"), resolver.dragonDmgStep));
        petDmgRow.setProgress(resolver.dragonDmgPercent);

        petCritRow.setBonusText(String.format("  %s +%d%%",
                GameHelper.getTextSafe("text_stat_pet_cridmg"), resolver.dragonCriDmgStep));
        petCritRow.setProgress(resolver.dragonCriDmgPercent);

        // Unlike the labels above, this uses getText with an argument, so the localized count text
        // carries the current forge quantity.
        orbQuantityLabel.setText(GameHelper.getText("tip_charge_orb_quantity",
                resolver.forgeQuantity.getValue()));
    }
}
