/*
 * Carries one request to the server: an action code fixed at construction, plus two int, two float
 * and two string parameters, which write serializes as JSON.
 */
package app.battle2;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ActionRequest implements Json.Serializable {
    public final int action;
    public int param1;
    public int param2;
    public float paramFloat1;
    public float paramFloat2;
    public String paramStr1;
    public String paramStr2;

   
    public ActionRequest(int actionType){
    	this.action = actionType;
    }
    
    @Override
    public void read(Json json, JsonValue jsonData) {
       
    }

    @Override
    public void write(Json json) {
        // The keys are action, parami1, parami2, paramf1, paramf2, paramStr1 and paramStr2, so a
        // receiver must read those names rather than the field names.
        json.writeValue("action", action, Integer.TYPE);
        json.writeValue("parami1", param1, Integer.TYPE);
        json.writeValue("parami2", param2, Integer.TYPE);
        json.writeValue("paramf1", paramFloat1, Float.TYPE);
        json.writeValue("paramf2", paramFloat2, Float.TYPE);
        
        json.writeValue("paramStr1", paramStr1, String.class);
        json.writeValue("paramStr2", paramStr2, String.class);
        
    }
    
    
}
