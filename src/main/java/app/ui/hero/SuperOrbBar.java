/*
 * Overlays a yellow bonus label on a progress bar built by GameHelper.createBar. Because Stack
 * draws children in the order they are added, the label appears over the bar fill. Callers update
 * the fill with setProgress and the text with setBonusText.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Align;

public class SuperOrbBar extends Stack {
    ProgressBar progressBar;
    Label bonusLabel;

    public SuperOrbBar() {

        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        assets.getSkin();
        //заполнение
        this.progressBar=GameHelper.createBar("super_orb_bg_out","super_orb_bg_in");
        // 50 stays the displayed value until the first setProgress call.
        this.progressBar.setValue(50f);
        // Both the background and the fill are forced to the same 35-pixel minimum height, so they
        // line up vertically.
        this.progressBar.getStyle().background.setMinHeight(35f);
        this.progressBar.getStyle().knobBefore.setMinHeight(35f);
        this.progressBar.getStyle().background.setLeftWidth(0f);
        this.progressBar.getStyle().background.setRightWidth(1f);
        this.add(this.progressBar);
        //отображение заполненного значения
        this.bonusLabel=new Label(" +200%",assets.getLabelStyle());
        this.add(bonusLabel);
        bonusLabel.setFontScale(0.8f);
        this.bonusLabel.setColor(Color.valueOf("ffcb21"));
        this.bonusLabel.setAlignment(Align.left);
        // This call comes after the 0.8 call, so the label ends up drawn at 0.7 scale.
        bonusLabel.setFontScale(0.7f);
    }

    public void setProgress(float value) {
        this.progressBar.setValue(value);
    }

    public void setBonusText(String text) {
        this.bonusLabel.setText(text);
    }
}
