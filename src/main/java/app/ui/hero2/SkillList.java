/*
 * Lays out a two-column grid of skill info panels, one per artifact in the saved swordman profile
 * with a nonzero sid, each keeping its character info as user object. refreshStates() later walks
 * the grid's cells, reads each skill's recorded count from the track state as its level, and shows
 * the panel at 130 high when that level does not exceed the highest stage reached; otherwise it
 * hides the panel and collapses its cell to zero height.
 */
package app.ui.hero2;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.ProgressTracker;
import app.config.table.ArtifactTable;
import app.config.table.CharacterTable;
import app.director.ServiceLocator;
import game.track.TrackState;
import app.ui.hero.SkillInfoPanel2;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class SkillList extends Table {
    DragonPanel panel;

    public SkillList(DragonPanel panel) {
        super();

        this.panel = panel;
        buildItems();
    }

    private void buildItems() {
        //객체 얻기
        Assets assetManager = ServiceLocator.get().getInstance(Assets.class);//Assets
        Skin skin = assetManager.getSkin();//Skin
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);//Save Profile

        defaults().space(8f).expandX().fillX();
        Array<ArtifactTable.ArtifactInfo> artifacts = profile.getSwordman().getArtifacts();

        // idx counts only added panels, so skipped artifacts don't break pairing, e.g. sids 5, 0,
        // 7 put 5 and 7 on one row.
        int idx = 0;
        for (int i = 0 ; i < artifacts.size ; i++) {
            ArtifactTable.ArtifactInfo artifact = artifacts.get(i);

            if (artifact.sid != 0) {
                SkillInfoPanel2 panel = new SkillInfoPanel2();//스킬 정보 패널

                CharacterTable.CharacterInfo info = profile.passiveSkill.getCharacter(artifact.sid);
                panel.setIcon(skin.getDrawable(info.icon));  //아이콘 설정
                panel.setTitle(GameHelper.getTextSafe(info.name));//이름 설정
                panel.setDescription(GameHelper.getDescription(info));//스킬 설명 설정
                // Stored so refreshStates can get the skill id back from the cell's actor.
                panel.setUserObject(info); //스킬정보를 패널에 저장

                idx++;
                add(panel);

                if (idx % 2 == 0) {
                    row();
                }
            }
        }
    }

    public void refreshStates () {
        TrackState state = ServiceLocator.get().getInstance(TrackState.class);//기록
        ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);//진행률

        // Each cell is cast to SkillInfoPanel2, which holds because buildItems adds nothing else
        // to this table.
        Array<Cell> cells = getCells();
        int maxStage = progressTracker.getMaxStage();
        for (int i = 0; i < cells.size; i++) {
            Cell cell = cells.get(i);

            SkillInfoPanel2 panel = (SkillInfoPanel2) cell.getActor();
            CharacterTable.CharacterInfo passiveSkill = (CharacterTable.CharacterInfo)panel.getUserObject();

            // A skill with no record is level 0, shown whenever maxStage is 0 or more.
            boolean inactive = !state.containsId(passiveSkill.id);
            int level = inactive ? 0 : state.getCount(passiveSkill.id);

            // For example, with maxStage 3 a level-3 skill is shown and a level-4 one is hidden.
            if (level <= maxStage) {
                cell.height(130f);
                panel.setLevel(level);
                panel.setVisible(true);

            } else {
                panel.setVisible(false);
                // Zero height keeps the hidden panel's cell from holding open space.
                cell.height(0f);
            }
        }
    }
}
