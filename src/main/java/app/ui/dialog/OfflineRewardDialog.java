/*
 * Shows the offline reward: a looping pet animation, a label with the amount and a claim button.
 * refreshReward computes the amount from the minutes spent offline and the summed dragon cost, and
 * stores it in rewardCounter. claim then sends that stored amount to the server in an
 * ActionRequest, and RewardCollectListener handles the reply. refreshReward must run before claim,
 * or the request carries whatever the counter held before.
 */
package app.ui.dialog;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.battle2.SaveData;
import app.director.ServiceLocator;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.ObfuscatedLong;
import app.util.UiUtils;

public class OfflineRewardDialog extends GameDialog {
	private Label rewardLabel;
	private AnimatedActor petView;
	/**
	 * This is the single source for the amount: refreshReward writes it, and both the label and
	 * claim's request read it.
	 */
	ObfuscatedLong rewardCounter = new ObfuscatedLong();

	HitTextButton claimButton;

	ClickListener claimListener = new CloseClickListener5(this);

	private DialogManager host;
	
	public OfflineRewardDialog(DialogManager context) {
		super(context.getSkin());
		host = context;
		buildUi32();
	}

	public long lastClaimMillis;
	final void claim (){
		long now = TimeUtils.millis();
		// Claims are throttled. A call within 10,000 ms of the last accepted one returns without a
		// request, so claims at 0 s and 4 s send one request. The timestamp is taken before the
		// server answers, so a failed request also holds off a retry for 10 s.
		if (now - lastClaimMillis < 10000) {
			return;
		}
		lastClaimMillis = now;
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		ServerManager server = ServiceLocator.get().getInstance(ServerManager.class);

		// Request type 13 carries the summed dragon cost, the hero level and the reward amount,
		// which goes in the float field.
		ActionRequest action = new ActionRequest(13);
		SaveData playerdata = profile.user;
		action.param1 = playerdata.sumDragonCost(playerdata.foreignLand);
		action.param2 = profile.user.getHeroLevel();
		action.paramFloat1 = rewardCounter.getValue();

		// The reply is handled by RewardCollectListener, which gets this dialog and the profile to
		// act on.
		server.connectServer(action, true, new RewardCollectListener(this, profile));
	}

	private void buildUi32 () {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);

		final Table contentTable = new Table();
	
		AnimationStateData anim0 = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("Butterfly_dragon");
		petView = new AnimatedActor(assets.renderer, new Skeleton(anim0.getSkeletonData()), new AnimationState(anim0));
		petView.getAnimState().setAnimation(0, "make_money", true);
		// The skeleton is offset within its 116 by 151 cell; 58 is half the cell width.
		petView.setOffset(58, 55);
		contentTable.add(petView).size(116, 151).expand().center().padTop(25);
		contentTable.row();
	
		rewardLabel = new Label(GameHelper.getText("tip_offline_rewards_is", 100), assets.getLabelStyle());

		contentTable.add(rewardLabel).size(550, 70).padBottom(15);
		contentTable.row();
		rewardLabel.setAlignment(Align.topLeft);
		rewardLabel.setWrap(true);
		rewardLabel.setColor(UiConstants.darkTextColor);
		
		TextButtonStyle style = new TextButtonStyle();
		Drawable bg = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(bg);
		
		style.up = bg;
		style.font = assets.getFont();

		claimButton = new HitTextButton(GameHelper.getTextSafe("text_claim"), style);
		contentTable.add(claimButton).size(200, 60).padTop(10);
		claimButton.addListener(claimListener);

		setContent(contentTable, 80, 50, 20, 50);
		
		setMinSize(650, 450);
		clearButtons();
		setCloseButtonVisible(true);
		setKeyListenerEnabled(false);
		setMessage(GameHelper.getTextSafe("text_offline_rewards"));		
	}

    public void refreshReward(long timeOffset) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SaveData playerData = profile.user;

		boolean foreign = playerData.foreignLand;
		// The elapsed value is treated as milliseconds. Long division truncates it to whole
		// minutes before Math.round sees it, so 119,999 ms gives 1 minute.
		int elapsedMinutes = Math.round(playerData.getElapsedSinceLastLocal(timeOffset) / 1000L / 60L);
		
		int highestCost = playerData.sumDragonCost(foreign);
		double power = highestCost;
		
		// The reward grows as a polynomial in the summed dragon cost on top of a 100,000 base. For
		// a cost of 10: 100,000 + 100,000 + 1,000 + 50 + 10 + about 0.02 rounds to 201,060.
		long total = Math.round(highestCost * 10000 + 100000 + Math.pow(power, 2) * 10 + Math.pow(power , 5) * 0.0005f + Math.pow(power , 6) * 0.00001f + Math.pow(power , 7) * 0.000000001f + Math.pow(power , 8) * 0.00000000013f);

		// 离线满16小时后奖励不再增加
		float elapsedDays = (float)elapsedMinutes / 60 / 16;
		// Dividing the minutes by 960 gives the share of the 16-hour cap. For example, 480 minutes
		// gives a factor of 0.5, so 201,060 pays 100,530, and anything past 960 minutes stays at
		// 1.
		float factor = Math.min(1, elapsedDays);
		
		rewardCounter.setValue((long) ((float)total * factor));

		// Foreign-land saves use a different text key. Both format the stored counter, so the
		// label shows the amount claim will send.
		rewardLabel.setText(GameHelper.getText(foreign ? "tip_offline_foreign_rewards_is" : "tip_offline_rewards_is", 
				GameHelper.formatCurrency(rewardCounter.getValue())));
    }
	
}
