/*
 * Maps a numeric tab page id to the matching page builder on the owning MainDialog, so the tab
 * panel can ask for any page's content through the PageFactory interface.
 */
package app.ui.dialog;

import app.ui.hero.TabPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;

//for mainDialog
class ActorSupplier implements TabPanel.PageFactory {
    final MainDialog owner;
    
    ActorSupplier(MainDialog owner) {
	this.owner = owner;
    }
    
    public Actor createPage(int pagId) {
	// Ids outside 0 to 9 match no case, so content stays null and null is returned;
	// createPage(10), for example, yields null.
	Actor content = null;
	switch (pagId) {
	case 0:
		content = owner.createHeroTab();
		break;
	case 1:
		content = owner.createRoadTab();
		break;
	case 2:
		content = owner.createDragonTab();
		break;
	case 3:
		content = owner.createRightStack();
		break;
	case 4:
		content = owner.createLeftStack();
		break;
	case 5:
		content = owner.createShopPanel();
		break;
	case 6:
		content = owner.createHeroPanel();
		break;
	case 7:
		content = owner.createBattleTab();
		break;
	case 8:
		content = owner.createSkillPanel();
		break;
	case 9:
		content = owner.createDragonPanel();
		break;
	}
	return content;
    }
}
