/*
 * Holds one chapter's star results. starCounts keeps stars per stage in stage order, with stage id
 * n at index n-1. read and write map the data to JSON under the keys cid, reward and stars.
 */
package app.battle2;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class StarProgress implements Json.Serializable{
    public int chapterId;
    public IntArray starCounts = new IntArray();
    public boolean rewardClaimed;
    
    
    /**
     * A trailing zero is not counted. Example: {3, 2, 0} gives 2 and {3, 2, 1} gives 3.
     */
    public int unlockedCount() {
        if(starCounts.size == 0){
            return 0;
        }
        
        int last = starCounts.get(starCounts.size-1);
        if(last != 0){
            return starCounts.size;
        }else{
            return starCounts.size-1;
        }
        
    }
    
    /**
     * Returns -1 for a stage beyond the stored list.
     */
    public int getStars(int stageId) {
        int index = stageId - 1;
        if(index < starCounts.size){
            return starCounts.get(index);
        }
        
        return -1;
    }
    
    //成功升级星级返回 true
    public boolean setStar(int stageId, int stars) {
        int index = stageId - 1;
        if(index < starCounts.size){
            int orginStar = starCounts.get(index);
			if(stars > orginStar){
                starCounts.set(index, stars);
                return true;
            }
        }else if(index == starCounts.size){
            starCounts.add(stars);
            return true;
        }
        return false;
    }

    public int getTotalStars() {
        int total = 0;
        for (int i = 0; i < starCounts.size; i++) {
            total += starCounts.get(i);
        }
        return total;
    }

 
    @Override
    public void read(Json json, JsonValue jsonData) {
        this.chapterId = jsonData.getInt("cid");
        this.rewardClaimed = jsonData.getBoolean("reward", false);
        int[] stars = jsonData.get("stars").asIntArray();
        // addAll appends, so reading into an object that already holds stars keeps the old entries
        // ahead of the loaded ones.
        this.starCounts.addAll(stars);
    }


    @Override
    public void write(Json json) {
        json.writeValue("cid", chapterId);
        json.writeValue("reward", rewardClaimed);
        json.writeArrayStart("stars");
        for (int i = 0; i < starCounts.size; i++) {
            json.writeValue(starCounts.get(i), Integer.TYPE);
        }
        json.writeArrayEnd();
    }
    
    

}
