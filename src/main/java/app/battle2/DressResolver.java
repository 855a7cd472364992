/*
 * Collects bonus values from the dress items the user owns. refresh first zeroes every field, then
 * walks all dress item definitions. For each item whose id is in the user's dresses, it copies
 * attrValue into the field chosen by attrType. Callers read the public fields after calling
 * refresh.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.config.table.ItemTable2.ItemInfo;
import app.director.ServiceLocator;

public class DressResolver {
    
    public float goddessChanceAdded;
    public float synthesizeChanceAdded;
    public float coinBombRateAdded;  
    public float heroCriChanceAdded;
    public float prestigeLongzhu;
    public float extraChance;
    
    
    /**
     * Zeroing first stops a bonus from a dress the user no longer owns from lasting past the next
     * refresh.
     */
    private void resetBonuses() {
        this.goddessChanceAdded = 0.0f;
        this.synthesizeChanceAdded = 0.0f;
        this.coinBombRateAdded = 0.0f;
        this.heroCriChanceAdded = 0.0f;
        this.prestigeLongzhu = 0.0f;
        this.extraChance = 0.0f;
    }
    
    
    public void refresh(){
    	this.resetBonuses();
        SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
        for (ItemInfo itemInfo:gameData.dress.getItems().values()) {
        	if(gameData.user.dresses.contains(itemInfo.id)){
        		// Each type writes its field by assignment, so when two owned dresses share a
        		// type, the one iterated last wins. Types outside 1 to 6 are ignored. Type 3 sets
        		// extraChance and type 4 sets coinBombRateAdded.
        		switch(itemInfo.attrType){
	        		case 1:{
	    				this.goddessChanceAdded = itemInfo.attrValue;                    			
	                 	break;
	        		}
	                 	
	        		case 2:{
	        			this.synthesizeChanceAdded = itemInfo.attrValue;
	        			break;
	        		}
					case 3:{
						this.extraChance = itemInfo.attrValue;
						break;
					}
					case 4:{
						this.coinBombRateAdded = itemInfo.attrValue;
						break;
					}
	        		case 5:{
	        			this.heroCriChanceAdded = itemInfo.attrValue;
	        			break;
	        		}
	        		case 6:{
	        			this.prestigeLongzhu = itemInfo.attrValue;
	        			break;
	        		}
					default:
						break;
        			
        		}
        		
        	}
        }
        
    }
    

    /**
     * The output lists five of the bonus fields; extraChance is not included.
     */
    @Override
    public String toString() {
    	StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DressResolver [");
        stringBuilder.append("goddessChanceAdded=");
        stringBuilder.append(this.goddessChanceAdded);
        stringBuilder.append(", ");
        stringBuilder.append("synthesizeChanceAdded=");
        stringBuilder.append(this.synthesizeChanceAdded);
        stringBuilder.append(", ");
        stringBuilder.append("coinBombRateAdded=");
        stringBuilder.append(this.coinBombRateAdded);
        stringBuilder.append(", ");
        stringBuilder.append("heroCriChanceAdded=");
        stringBuilder.append(this.heroCriChanceAdded);
        stringBuilder.append(", ");
        stringBuilder.append("prestigeLongzhu=");
        stringBuilder.append(this.prestigeLongzhu);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
    
 
    
}
