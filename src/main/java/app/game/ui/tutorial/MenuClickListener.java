/*
 * Handles clicks on the vestige bar's settings, feedback and challenge buttons, playing the click
 * sound and then opening the matching main-screen dialog.
 */
package app.game.ui.tutorial;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener extends ClickListener {
	final MainHud.VestigeBar menu;
	MenuClickListener(MainHud.VestigeBar menu) {
		this.menu = menu;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor actor = event.getListenerActor();
		// The sound plays for any listener actor, even one that matches no button.
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		if(actor==menu.settingButton) {
			menu.hud.game.getGame().getMainScreen().showSettingsDialog();
		} else if(actor==menu.feedbackButton){
			menu.hud.game.getGame().getMainScreen().showFeedbackPanel();
		} else if(actor==menu.challengeButton) {
			SaveProfile saveProfile = menu.hud.game.getGame().getProfile();

            // When isAllOwned(2) holds, the boss item dialog opens whatever chapter type is
            // selected.
            if(saveProfile.user.isAllOwned(2))
            {
                menu.hud.game.getGame().getMainScreen().showBossItemDialog();
            }
            else
            {
            	// Chapter types come from TabClickListener: 1, 2 and 6 normally, and 101, 102 and
            	// 103 in dragon mode. Type 103 has no case here, so the challenge button opens
            	// nothing for it. Types 2 and 102 both call showVestigeDialog2 with true, while
            	// 101 passes false.
            	int chapterType = menu.hud.getChapterType();
                switch(chapterType){
                    case 1:
                    	menu.hud.game.getGame().getMainScreen().showVestigeDialog();
                        break;
                    case 2:
                    	menu.hud.game.getGame().getMainScreen().showVestigeDialog2(true);
                        break;
                    case 6:
                    	menu.hud.game.getGame().getMainScreen().showHeroVestigeDialog();
                        break;
                    case 101:
                    	menu.hud.game.getGame().getMainScreen().showVestigeDialog2(false);
                        break;    
                    case 102:
                    	menu.hud.game.getGame().getMainScreen().showVestigeDialog2(true);
                        break;    
                }                
            }
		}
	}
}
