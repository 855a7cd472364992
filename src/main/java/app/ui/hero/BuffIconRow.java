/*
 * Shows a row of up to six buff icons for the current battle. The constructor fills the row with
 * six placeholder images, and act calls refreshIcons about once a second. That method checks six
 * stats in fixed order, gives each active buff's icon to the next free slot and hides the slots
 * left over. Icon names come from battleBuff entries 1 to 6, one entry per stat.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle2.PetStats;
import app.config.table.AreaTable;
import app.layout.GridLayout;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

/**
 * 버프 아이콘 행 — 활성 버프의 아이콘을 최대 6개 표시
 */
public class BuffIconRow extends GridLayout {

    /**
     * Time accumulated since the last refresh; it is set back to 0 rather than reduced, so any
     * overshoot past one second is dropped.
     */
    float timer; // 정기 갱신 타이머

    public BuffIconRow() {
        // Six slots match the six checks in refreshIcons, so offset reaches at most 6 and
        // children.get never runs past the end.
        super(1, 6, true);
        setSpacing(6, 0);
        // buff icon drawable
        Drawable iconDrawable = ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable("ic_battle_buff_bomb_rate");
        // 6개 도표 미리 작성
        for (int i = 0; i < 6; ++i) {
            Image icon = new Image(iconDrawable, Scaling.fit);
            addActor(icon);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // 1초마다 버프 상태 갱신
        timer += delta;
        // The first refresh comes only after more than one second of act calls, so until then all
        // six slots show the constructor's placeholder drawable unless refreshIcons is called
        // directly.
        if (timer > 1) {
            timer = 0;
            refreshIcons();
        }
    }

    public void refreshIcons() {
        PetStats baseStats = ServiceLocator.get().getInstance(PetStats.class);
        SaveProfile state = ServiceLocator.get().getInstance(SaveProfile.class);
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        Array<Actor> children = getChildren();
        int offset = 0;
        // 활성 버프마다 다음 아이콘에 표시
        if(baseStats.attackFlat > 0) {
            AreaTable.Area area = state.battleBuff.get(1);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        if(baseStats.hpFlat > 0) {
            AreaTable.Area area = state.battleBuff.get(2);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        if(baseStats.critFlat > 0) {
            AreaTable.Area area = state.battleBuff.get(3);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        if(baseStats.evadeFlat > 0) {
            AreaTable.Area area = state.battleBuff.get(4);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        if(baseStats.critDamageFlat > 0) {
            AreaTable.Area area = state.battleBuff.get(5);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        // bonusEnabled is a flag rather than an amount and maps to battleBuff entry 6.
        if(baseStats.bonusEnabled) {
            AreaTable.Area area = state.battleBuff.get(6);
            Image icon = (Image) children.get(offset);
            icon.setVisible(true);
            icon.setDrawable(skin.getDrawable(area.icon));
            ++offset;
        }
        // hide unused icons
        while (offset < children.size) {
            children.get(offset++).setVisible(false);
        }
        // Showing or hiding icons can change the row's preferred size, so layout is invalidated up
        // the hierarchy.
        invalidateHierarchy();
    }
}
