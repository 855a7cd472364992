/*
 * Builds libGDX animations from sprite resource data and memoizes them by name. buildAnimation
 * makes an Animation from atlas regions, either from several regions sharing a name or by slicing
 * one region into a grid. getAnimation and applySprite look the resource data up in the save
 * profile's sprite table and go through buildAnimation. applySprite either attaches an animation
 * state to an entity or copies a static atlas region into its sprite config.
 */
package app.battle;

import app.component.AnimationState;
import app.component.SpriteConfig;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import app.sprite.AnimationSet.AnimationData;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.kusoman.game.core.EventChannels;

public class AnimationCache {
	/**
	 * Cache of built animations; buildAnimation stores each new entry under the resource's sprite
	 * name.
	 */
	ObjectMap<String, Animation<TextureRegion>> animations = new ObjectMap<String, Animation<TextureRegion>>();
	SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
	
	public Animation<TextureRegion> buildAnimation(AnimationData ad) {
		// The lookup prefers animationName and falls back to spriteName when it is null.
		String key = ad.animationName != null ? ad.animationName : ad.spriteName;
		Animation<TextureRegion> anim = animations.get(key);
		if (anim == null) {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			TextureAtlas atlas = assets.getAtlas(ad.resource);
			Array<TextureAtlas.AtlasRegion> array = atlas.findRegions(ad.spriteName);
			// Returns null without caching anything when the atlas yields no region array.
			if (array == null) {
				return anim;
			}
			if (array.size > 1) {
				anim = new Animation<TextureRegion>(ad.frameDuration, array, ad.playMode);
			} else {
				TextureRegion tr = new TextureRegion(array.first());
				if (ad.rows*ad.cols > 1) {
					// cut the single region into a rows x cols grid of frames
					TextureRegion[][] ftr = tr.split(tr.getRegionWidth() / ad.cols, tr.getRegionHeight() / ad.rows);
					// Example: a 256x128 region with rows 2 and cols 4 splits into 64x64 frames,
					// which are copied row by row into this 8-element array.
					TextureRegion[] arr = new TextureRegion[ad.rows * ad.cols];
					int count2 = 0;
					for (int i = 0; i < ad.rows; i++) {
						for (int j = 0; j < ad.cols; j++) {
							TextureRegion f = ftr[i][j];
							arr[count2++] = f;
						}
					}
					anim = new Animation<TextureRegion>(ad.frameDuration, arr);
					anim.setPlayMode(ad.playMode);
				} else {
					anim = new Animation<TextureRegion>(ad.frameDuration, new TextureRegion[] {tr});
					anim.setPlayMode(ad.playMode);
				}
			}
			animations.put(ad.spriteName, anim);
		}
		return anim;
	}
	
	public Animation<TextureRegion> getAnimation(String name) {
		Animation<TextureRegion> anim = animations.get(name);
		if (anim == null) {
			// On a cache miss the name is resolved through the sprite table and the result is
			// passed to buildAnimation.
			AnimationData ad = gameData.spriteRes.findByName(name);
			anim = buildAnimation(ad);
		}
		return anim;
	}
	
	public void applySprite(Engine engine, Entity e) {
		SpriteConfig s = EventChannels.spriteConfigMapper.get(e);
		AnimationData ad = gameData.spriteRes.findByName(s.name);
		if (ad != null) {
			// Entries with an animationName get an AnimationState, reused if present or else
			// obtained from the engine and added, and then return early. Other entries fall
			// through to a static atlas region.
			if (ad.animationName != null) {
				AnimationState animState = EventChannels.animationStateMapper.getSafe(e);
				if (animState == null) {
					animState = engine.obtain(AnimationState.class);
					e.add(animState);
					e.refresh();
				}
				animState.animation = buildAnimation(ad);
				return;
			}
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			TextureAtlas atlas = assets.getAtlas(ad.resource);
			TextureAtlas.AtlasRegion ar = atlas.findRegion(s.name);
			if (ar != null) {
				s.region.setRegion(ar);
			} else {
				System.err.println("s.name="+s.name+" could not found.");
			}
		} else {
			System.err.println("res notfound name="+s.name);
		}
	}

}
