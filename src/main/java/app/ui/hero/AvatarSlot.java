/*
 * A clickable framed portrait tile. The constructor wraps a ShadedImage in a fixed-size container
 * over two skin backgrounds and registers a click listener on the whole tile. setSelected turns
 * the image's shader off for the chosen tile, and setAvatar swaps in a pet's portrait resolved
 * through SaveProfile. As a HitTarget it gives its own actor bounds as the hit area and reports
 * every input as not consumed.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2;
import app.director.ServiceLocator;
import app.ui.ShadedImage;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class AvatarSlot extends Table implements HitTarget
{
	/**
	 * Holds the portrait image; setSelected and setAvatar both act on its actor, so the
	 * constructor must have built it first.
	 */
	Container<ShadedImage> avatarContainer;
	boolean selected;
	public AvatarSlot()
	{
		Assets am = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = am.getSkin();
		Drawable background = skin.getDrawable("oppp");
		UiUtils.prepareDrawable(background);
		this.setBackground(background);
		
		// The image is sized to 80 inside a 90-wide cell, which leaves a 5-unit band of the
		// container background on each side.
		avatarContainer = new Container<ShadedImage>(new ShadedImage(skin.getDrawable("avatar_nana"),Scaling.fit)).size(80.f).center();
		
		Drawable cont = skin.newDrawable("bg_road_avatar_bg");
		UiUtils.prepareDrawable(cont);
		avatarContainer.setBackground(cont);
		this.add(avatarContainer).size(90.f).pad(15.f);		
		GameHelper.addClickListener(this);
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		// The shader is enabled exactly when the tile is not selected, so a selected tile shows
		// the plain image.
		this.avatarContainer.getActor().setShaderEnabled(!selected);
	}
	
	/**
	 * Shows the portrait of the given pet at its current level; an unknown pet id falls back to
	 * the Nana dragon portrait.
	 */
	public void setAvatar(int petId)
	{
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
		PetTable2.PetInfo pet = profile.petData.getPet(petId);
		String avatar = "avatar_nana";
		if (pet != null)
		{
			PetTable2.PetLevel level = pet.getCurrentLevel();
			// A pet with no current level uses its first level's resource, so a known pet must
			// have at least one level.
			if (level == null) level = pet.levels.get(0);
			avatar = profile.res.getRes(level.resId).avatar;
		}
		// The avatar string is used as a skin drawable name, so every resource's avatar must exist
		// in the skin.
		this.avatarContainer.getActor().setDrawable(skin.getDrawable(avatar));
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
