/*
 * Runs after an appraisal is confirmed. It hides the dialog and prices the gem under appraisal
 * through AttributeSynthesizer. If the price is positive, the diamond total can take it and the
 * gem is removed from the inventory, it either starts a special track for gem 306 or credits the
 * diamonds with an effect, a sound and two event posts.
 */
package app.ui.dialog;

import app.battle.AnimationCache;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.AttributeSynthesizer;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.AnimationSet.AnimationData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DiamondRewardTask implements Runnable {
	DiamondRewardTask(ConfirmClickListener2 owner, SaveProfile profile) {
		this.listener = owner;
		this.profile = profile;
	}
	
	@Override
	public void run() {
		listener.dialog.hide();
		int count = ServiceLocator.get().getInstance(AttributeSynthesizer.class).calcPower(listener.dialog.appraisingGem);
		// The checks short-circuit in order, so the gem is removed only after the count and
		// capacity checks pass. If removal fails, nothing is credited.
		if (count > 0 && profile.user.canAddDiamond(count) && profile.user.gemModel.removeGem(listener.dialog.appraisingGem)) {
			// Gem 306 credits no diamonds here. It plays looping music only when music is enabled
			// and schedules MusicStopTask after 4 on the current scene, passing a null track when
			// music is off.
			if (listener.dialog.appraisingGem.id == 306) {
				MusicManager music;
				Music bgm = null;
				
				music = ServiceLocator.get().getInstance(MusicManager.class);
				if (music.isMusicEnabled()) {
					music.stopHomeMusic();
					bgm = Gdx.audio.newMusic(Gdx.files.internal("bgm_black_warlock.mp3"));
					bgm.setLooping(true);
					bgm.setVolume(music.getMusicVolume());
					bgm.play();
				}
				app.util.UiUtils.delay(listener.dialog.host.getGame().getStageManager().getCurrentScene(), 4, new MusicStopTask(this, bgm));
			} else {
				profile.user.addDiamondSrc(count, 6);
				
				// show sprite animation
				AnimationData anim = profile.spriteRes.findByName("diamond_light");
				Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(anim);
				ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().showEffect(animation, count);
				// play acquire sound
				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
				
				// Same event pair that GiftBoxDialog.onPurchase and StatusCheckTask post after
				// their diamond changes.
				ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
				ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
			}
		}
	}
	
	final ConfirmClickListener2 listener;
	final SaveProfile profile;
}
