/*
 * Places StageClearDialog's decoration image above the item in itemTable that the battle state
 * targets for this slot type. The children are scanned in order and the scan stops at the first
 * child whose user object equals the target. If nothing matches, the image keeps its previous
 * visibility and position.
 */
package app.ui.dialog;

import app.battle2.BattleState;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

class HighlightRunnable implements Runnable{
    final StageClearDialog owner;
    final int type;
    HighlightRunnable(StageClearDialog owner,int type){
        this.owner=owner;
        this.type=type;
    }

    @Override
    public void run() {
        BattleState gameState = ServiceLocator.get().getInstance(BattleState.class);
        int item=gameState.getTargetForSlot(type);


        Array<Actor> children=owner.itemTable.getChildren();
        for(int i=0;i<children.size;i++){
            Actor actor=children.get(i);
            // Children without a user object are skipped; any user object present is read as an
            // Integer item id.
            if(actor.getUserObject() !=null){
                int it=(Integer)actor.getUserObject();
                if(it==item){
                    // place the marker centered above the matching item
                    owner.decoImage.setVisible(true);
                    // Alpha is reset to 1 so the image is fully opaque whatever alpha its colour
                    // held before.
                    owner.decoImage.getColor().a = 1;
                    // For example, an actor at (100,40) sized 80x60 with a 20-wide image puts the
                    // image at (130,100): horizontally centred, resting on the actor's top edge.
                    owner.decoImage.setPosition(actor.getX()+(actor.getWidth()-owner.decoImage.getWidth())/2,
                            actor.getY()+actor.getHeight());
                    break;
                }
            }
        }
    }
}
