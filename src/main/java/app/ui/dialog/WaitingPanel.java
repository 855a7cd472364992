/*
 * Builds a waiting dialog with a single label in the dark text colour, no close button and key
 * handling off. The label text is fixed at construction. The DialogManager passed in supplies the
 * skin and is kept as host.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.director.ServiceLocator;

public class WaitingPanel extends GameDialog{
    DialogManager host;
    public WaitingPanel(DialogManager p){
        super(p.getSkin());
        this.host=p;
        buildLayout();
    }

    private void buildLayout(){
        Assets assets=ServiceLocator.get().getInstance(Assets.class);

        Table contents=new Table();

        Label label=new Label("Waiting for server script",assets.getLabelStyle());
        // expand lets the label's cell take the spare table space, so center keeps the text in the
        // middle.
        contents.add(label).center().expand();
        label.setColor(UiConstants.darkTextColor);

        setContent(contents,100,40,10,40);

        // The 600 by 300 minimum keeps the dialog large even though it holds one short line.
        setMinSize(600,300);
        setCloseButtonVisible(false);
        setKeyListenerEnabled(false);
    }
}
