/*
 * Builds a fixed-layout dialog for the "dragon_nana" store item in three framed panels: egg price,
 * incubation time and category rows; a talent skill panel; and a contract skill panel. refresh
 * reads the store entry to set the price label and the confirm button text. result starts a
 * purchase through GameHelper unless the user already has an assistant. The constructor does not
 * call refresh, so the price texts keep their placeholders until refresh runs.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable.StoreItem;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class NanaEggDialog extends GameDialog{

	DialogManager host;
	
	Label priceTitleLabel;
	Image priceIcon;
	Label priceLabel;
	Label incubationLabel;
	Label categoryLabel;
	
	Image talentIcon;
	Label talentLabel;
	Label talentDescLabel;
	Image eggImage;
	
	Image contractIcon;
	Label contractSkillLabel;
	Label contractDescLabel;
	
	public NanaEggDialog(DialogManager host){
		super(host.getSkin());
		this.host = host;
		buildUi18();
	}
	
	
	
	private void buildUi18(){
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		
		Table content = new Table();
		
		Table eggPanel = new Table();
		eggPanel.pad(6);
		// Each panel background is a new drawable made from the skin entry, so whatever
		// prepareDrawable sets on it applies to this copy and not to the skin's stored drawable.
		Drawable bg = skin.newDrawable("frame_bg1");
		UiUtils.prepareDrawable(bg);
		eggPanel.setBackground(bg);
		Table eggTable = new Table();
		eggTable.defaults().space(6);
		Label l = new Label(GameHelper.getText("tip_egg_price"), assets.getLabelStyle());
		priceTitleLabel = l ;
		// The title column is fixed at 110 wide so the three row titles line up; the icon column
		// is 28 square and the value column takes the remaining width.
		eggTable.add(l).width(110);
		l.setFontScale(0.8f);
		priceIcon = new Image(skin.getDrawable("ic_money"), Scaling.fit);
		eggTable.add(priceIcon).size(28);
		// "$1" is a placeholder that refresh replaces only when the store item has a modifyPrice.
		// Nothing in this class updates incubationLabel from "00:00:00".
		eggTable.add(priceLabel = new Label("$1", assets.getLabelStyle())).left();
		priceLabel.setFontScale(0.8f);
		priceLabel.setColor(Color.valueOf("ffbb34"));
		eggTable.row();
		l = new Label(GameHelper.getText("tip_incubation_time"), assets.getLabelStyle());
		eggTable.add(l).width(110);
		l.setFontScale(0.8f);
		eggTable.add(new Image(skin.getDrawable("ic_time"), Scaling.fit)).size(28);
		eggTable.add(incubationLabel = new Label("00:00:00", assets.getLabelStyle())).expandX().left();
		incubationLabel.setFontScale(0.8f);
		incubationLabel.setColor(Color.valueOf("5be77f"));
		eggTable.row();
		l = new Label(GameHelper.getText("tip_dragon_category"), assets.getLabelStyle());
		eggTable.add(l).width(110);
		l.setFontScale(0.8f);
		eggTable.add(new Image(skin.getDrawable("ic_star_small"), Scaling.fit)).size(28);
		eggTable.add(categoryLabel = new Label(GameHelper.getText("text_category_epic"), assets.getLabelStyle())).expandX().left();
		categoryLabel.setFontScale(0.8f);
		// The egg image sits at 110 square to the left of the info table, which expands and fills
		// the rest of the panel.
		eggPanel.add(eggImage = new Image(skin.getDrawable("egg_nana"), Scaling.fit)).size(110).pad(10);
		eggPanel.add(eggTable).expand().fill();

		content.defaults().space(10);
		content.add(eggPanel).expandX().fillX();
		
		Table talentPanel = new Table();
		
		talentPanel.pad(10);
		bg = skin.newDrawable("frame_bg2");
		UiUtils.prepareDrawable(bg);
		talentPanel.setBackground(bg);
		// eggTable is reused for the talent panel's inner table; the previous table is already
		// attached to eggPanel, so reassigning the variable does not detach it.
		eggTable = new Table();
		eggTable.defaults().space(9);
		// Header row has five cells: left ornament, title, skill name, right ornament, and an
		// empty expanding cell that pushes the others to the left. The description below spans all
		// five cells through colspan(5).
		eggTable.add(new Image(skin.getDrawable("pleft"))).width(12);
		l = new Label(GameHelper.getText("text_talent_skill"), assets.getLabelStyle());
		eggTable.add(l);
		l.setColor(Color.valueOf("393029"));
		l.setFontScale(0.8f);
		talentLabel = new Label(GameHelper.getText("pet_nana_contract_skill_name"), assets.getLabelStyle()) ;
		eggTable.add(talentLabel);
		talentLabel.setFontScale(0.8f);
		eggTable.add(new Image(skin.getDrawable("pright"))).width(12);
		eggTable.add().expandX();
		eggTable.row();
		// The description box is fixed at 450 by 70, so longer text wraps inside it at 0.6 scale
		// rather than widening the panel.
		eggTable.add(this.talentDescLabel = new Label(GameHelper.getText("tip_nana_skill_desc"), assets.getLabelStyle())).size(450, 70).colspan(5).padRight(20);
		this.talentDescLabel.setFontScale(0.6f);
		this.talentDescLabel.setWrap(true);
		this.talentDescLabel.setAlignment(Align.topLeft);
		talentPanel.add(talentIcon = new Image(skin.getDrawable("tk_icon11"), Scaling.fit)).pad(10);
		talentPanel.add(eggTable).expandX().fillX();
		content.row();
		content.add(talentPanel).expandX().fillX();
			
		Table contractPanel = new Table();
		contractPanel.pad(10);
		bg = skin.newDrawable("frame_bg3");
		UiUtils.prepareDrawable(bg);
		contractPanel.setBackground(bg);
		eggTable = new Table();
		eggTable.defaults().space(9);
		eggTable.add(new Image(skin.getDrawable("pleft"))).width(12);
		l = new Label(GameHelper.getText("text_contract_skill"), assets.getLabelStyle());
		eggTable.add(l);
		l.setColor(Color.valueOf("393029"));
		l.setFontScale(0.8f);
		contractSkillLabel = new Label(GameHelper.getText("tip_nana_contract_skill_name"), assets.getLabelStyle()) ;
		eggTable.add(contractSkillLabel);
		contractSkillLabel.setFontScale(0.8f);
		eggTable.add(new Image(skin.getDrawable("pright"))).width(12);
		eggTable.add().expandX();
		eggTable.row();
		eggTable.add(this.contractDescLabel = new Label(GameHelper.getText("tip_nana_contract_skill2"), assets.getLabelStyle())).size(450, 70).colspan(5).padRight(20);
		this.contractDescLabel.setFontScale(0.6f);
		this.contractDescLabel.setWrap(true);
		this.contractDescLabel.setAlignment(Align.topLeft);
		contractPanel.add(new Image(skin.getDrawable("contract_book"), Scaling.fit)).pad(10).padTop(40);
		contractPanel.add(eggTable).expandX().fillX();
		// contractIcon is added with addActor instead of as a cell, so the table layout ignores
		// it. pack sizes it to its drawable, and setPosition places it at (26, 60) in the panel's
		// local coordinates, over the area of the contract book padded 40 from the top.
		contractPanel.addActor(this.contractIcon = new Image(skin.getDrawable("nana_contract_icon"), Scaling.fit));
		contractIcon.pack();
		contractIcon.setPosition(26, 60);
		content.row();
		content.add(contractPanel).expandX().fillX();

		setContent(content, 80, 40, 10,40);
		
		this.removeButtons(false, true);
		setMessage(GameHelper.getText("pet_name_nana"));
		
	}
	
	/**
	 * The confirm text depends on three cases. A user with an assistant always sees "text_ok".
	 * Otherwise the button shows modifyPrice when one is set. Failing that, it shows "USD$ " plus
	 * item.value outside TV mode and CN region, or "￥ " plus the value in those modes; for
	 * example, a value of 6 gives "USD$ 6".
	 */
	public void refresh(){
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		// item must be non-null here, because its fields are read directly.
		StoreItem item = gameData.store.getByIdentify("dragon_nana");
		String modifyPrice = item.modifyPrice;
		if(modifyPrice != null)
			priceLabel.setText(modifyPrice);
		if(gameData.user.hasAssistant){
			this.confirmButton.setText(GameHelper.getText("text_ok"));
		}else{
			if(modifyPrice != null)
				confirmButton.setText(modifyPrice);
			else 
				this.confirmButton.setText((!Config.tvMode && !Config.cnRegion ? "USD$ " : "￥ ")+ item.value.getValue());
		}
	}



	@Override
	protected void result(Object obj) {
		// Any button result leads here. A user with an assistant gets no purchase, matching the
		// "text_ok" label refresh gives them; a missing "dragon_nana" entry is skipped without a
		// purchase.
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		if(gameData.user.hasAssistant)
			return;
		StoreItem item = gameData.store.getByIdentify("dragon_nana");
		if(item != null)
			GameHelper.purchase(item);
	}
	
}
