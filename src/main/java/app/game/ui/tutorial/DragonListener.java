/*
 * Builds a full-screen credits overlay: a black backdrop that fills the group, with a centred
 * table on top holding a heading label and three smaller credit lines. The backdrop carries a
 * CloseClickListener and the heading is a DismissKeyLabel, and both are given this group. The
 * table is made untouchable, so touches on its labels reach the backdrop instead. All layout is
 * done once, in the constructor, after the group has been sized to the screen.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Scaling;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.ui2.HitImage;
import app.ui2.HitMarker;
import app.util.UiUtils;
import com.kusoman.game.core.ScreenConfig;
import app.director.ServiceLocator;

public class DragonListener extends WidgetGroup implements HitMarker {
   ActorFactory2 screen;

   public DragonListener(ActorFactory2 screen) {
      this.screen = screen;
      // The size has to be set before buildLayout, because buildLayout centres the table using
      // getWidth and getHeight.
      this.setSize(ScreenConfig.width, ScreenConfig.height);
      this.buildLayout();
   }

   private void buildLayout() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Table table = new Table();
      table.defaults().space(20.0F);
      // the font is generated only with the glyphs listed here
      BitmapFont font = UiUtils.createFont(Gdx.files.internal(Assets.FONT_PATH), 50, "Design&Artist&ProgramLinHaoranWangLeiMingyuZhao美术策划程序林浩然赵明宇王磊BrightleafGames明叶游戏数值后端:");
      Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
      table.add(new DismissKeyLabel(this, GameHelper.getTextSafe("text_playit_studio"), style)).center();
      table.row();
      // An empty cell, 40 units high, puts a gap between the heading and the credit lines.
      table.add().height(40.0F);
      table.row();
      Label firstCredit = new Label(GameHelper.getTextSafe("text_linhaoran"), style);
      table.add(firstCredit).center();
      // The credit lines are drawn at 70% of the 50 px font, about 35 px, so they read smaller
      // than the heading.
      firstCredit.setFontScale(0.7F);
      table.row();
      Label secondCredit = new Label(GameHelper.getTextSafe("text_zhaomingyu"), style);
      table.add(secondCredit).center();
      secondCredit.setFontScale(0.7F);
      table.row();
      Label thirdCredit = new Label(GameHelper.getTextSafe("text_wanglei"), style);
      table.add(thirdCredit).center();
      thirdCredit.setFontScale(0.7F);
      table.row();
      table.center();
      // With touch disabled, hits on the table and its labels fall through to the backdrop
      // underneath, which carries the close listener.
      table.setTouchable(Touchable.disabled);
      HitImage backdrop = new HitImage(assets.getSkin().getDrawable("color_black"), Scaling.fill);
      backdrop.addListener(new CloseClickListener(this));
      backdrop.setFillParent(true);
      table.setSize(ScreenConfig.width / 2, 500.0F);
      // On a 1280×720 screen, the 640×500 table lands at x = 320 and y = 50 + 110 = 160, so it is
      // centred horizontally and sits 50 units above the vertical centre.
      table.setPosition((this.getWidth() - table.getWidth()) / 2.0F, 50.0F + (this.getHeight() - table.getHeight()) / 2.0F);
      // The backdrop is added before the table so that it draws underneath it.
      this.addActor(backdrop);
      this.addActor(table);
   }
}
