/*
 * Start-up notice stage: a centered table of notice lines plus small footer labels, faded in, held
 * and faded out on entry before moving on. While the stage is shown, each frame also advances the
 * shared asset loader and calls init whenever an update reports loading complete. The font is
 * generated in the constructor for this screen and disposed on exit.
 */
package app.ui.intro;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.scene.SceneStage;
import app.util.UiUtils;
import game.main.GameApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.kusoman.game.core.ScreenConfig;

public class NoticeScreen extends SceneStage {
	GameApp game;
	Assets assets;
	BitmapFont font;
	Table table;

	public NoticeScreen(GameApp game) {
		this.game = game;
		assets = ServiceLocator.get().getInstance(Assets.class);
		// The font is generated only with the glyphs in this string, so any new text in these
		// labels needs its characters listed here.
		String chars = "-PGISBNM";
		chars += "健康游戏忠告抵制不良游戏拒绝盗版游戏,注意自我保护谨防上当受骗适度游戏益脑沉迷游戏伤身合理安排时间享受健康生活";
		chars += "审批文号: 新广出审[2016]4306号";
		chars += "软著登记号: 2016SR197292";
		chars += "著作权人: 示例游戏工作室";
		chars += "出版单位名称:样例发行中心";
		chars += "网游备字";
		font = UiUtils.createFont(Gdx.files.internal(Assets.FONT_PATH), 35, chars);
		Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

		table = new Table();
		table.defaults().space(26);

		table.add(new Label("健康游戏忠告", style)).colspan(2).center().padBottom(20);
		table.row();

		table.add(new Label("抵制不良游戏", style));
		table.add(new Label("拒绝盗版游戏", style));
		table.row();

		table.add(new Label("注意自我保护", style));
		table.add(new Label("谨防上当受骗", style));
		table.row();

		table.add(new Label("适度游戏益脑", style));
		table.add(new Label("沉迷游戏伤身", style));
		table.row();

		table.add(new Label("合理安排时间", style));
		table.add(new Label("享受健康生活", style));
		table.setSize(880, 560);
		table.addListener(new MenuClickListener(this));

		// With a fixed size of 880 by 560, this centers the table horizontally and lifts it 40
		// units above the vertical center.
		table.setPosition((ScreenConfig.width - table.getWidth()) / 2,
				(ScreenConfig.height - table.getHeight()) / 2 + 40);
		addActor(table);

		Label l = new Label(GameHelper.getTextSafe("text_ruanzhu"), style);
		l.setPosition(15, 60);
		l.setFontScale(0.5f);
		l.pack();
		addActor(l);

		l = new Label("文网游备字 [2017]M-RPG 0136号", style);
		l.setFontScale(0.5f);
		l.pack();
		l.setPosition(15, 35);
		addActor(l);

		l = new Label(GameHelper.getTextSafe("text_publish_num"), style);
		l.setPosition(15, 10);
		l.setFontScale(0.5f);
		l.pack();
		addActor(l);

		l = new Label("ISBN:978-7-7979-2867-0", style);
		l.setFontScale(0.5f);
		l.pack();
		// Right-column labels are packed first so their width is known, which lets them be
		// right-aligned 15 units from the edge.
		l.setPosition(getWidth() - l.getWidth() - 15, 60);
		addActor(l);

		l = new Label(GameHelper.getTextSafe("text_zhuzuoquanren"), style);
		l.setFontScale(0.5f);
		l.pack();
		l.setPosition(getWidth() - l.getWidth() - 15, 35);
		addActor(l);

		l = new Label(GameHelper.getTextSafe("text_publish_org"), style);
		l.setFontScale(0.5f);
		l.pack();
		l.setPosition(getWidth() - l.getWidth() - 15, 10);
		addActor(l);
	}

	/**
	 * Clears the table's pending actions before switching to the menu screen.
	 */
	final void finish() {
		table.clearActions();
		game.showMenuScreen();
	}

	@Override
	public void enter() {
		super.enter();
		// The sequence sets alpha to 0, fades in over 0.3 s, holds for 2 s, fades out over 0.4 s
		// and then runs NavigateTask, about 2.7 s in all.
		addAction(Actions.sequence(
			Actions.alpha(0), 
			Actions.fadeIn(0.3f, Interpolation.pow2Out), 
			Actions.delay(2), 
			Actions.fadeOut(0.4f),
			Actions.run(new NavigateTask(this)
		)));
	}

	@Override
	public void act(float delta) {
		if (assets.update()) {
			assets.init();
		}
		super.act(delta);
	}

	@Override
	public void exit() {
		super.exit();
		// Frees the font that the constructor generated.
		font.dispose();
	}
}
