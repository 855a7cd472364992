/*
 * Reacts only when the listener actor is the window's learn button. It plays a click, flips the
 * selecting flag and shows either the skill list (refreshing its cells) or the board. It then
 * posts event 1033 with the button.
 */
package app.ui.hero;

import app.director.ServiceLocator;
import app.director.EventBus;
import app.battle.MusicManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleListener2 extends ClickListener
{
	final ShopWindow owner;
	ToggleListener2(ShopWindow owner)
	{
		this.owner = owner;
	}
	
	public void clicked(InputEvent ev,float x,float y)
	{
		Actor source = ev.getListenerActor();
		// Clicks on any other actor that shares this listener are ignored.
		if(source == owner.learnButton)
		{
			ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
			
			owner.selecting = !owner.selecting;
			if(owner.selecting){
				owner.skillList.setVisible(true);
				owner.board.setVisible(false);
				owner.skillList.refreshCells();		
			}else{
				owner.skillList.setVisible(false);
				owner.board.setVisible(true);
			}
			
			ServiceLocator.get().getInstance(EventBus.class).post(1033,owner.learnButton);
			
		}
	}
}
