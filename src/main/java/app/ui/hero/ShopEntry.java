/*
 * A Spine-animated actor used as a hit target. It gives its own actor bounds as the hit area and
 * reports every input as not consumed.
 */
package app.ui.hero;

import app.ui2.HitTarget;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ShopEntry extends AnimatedActor implements HitTarget
{
	public ShopEntry(SkeletonRenderer ui,Skeleton world,AnimationState driver){
		super(ui,world,driver);
	}
	
	@Override
	public boolean consume(InputEvent ev, int button) 
	{
		return false;
	}

	@Override
	public Rectangle getHitBounds() 
	{
		return UiUtils.getBounds(this);
	}

}
