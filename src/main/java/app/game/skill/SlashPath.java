/*
 * Builds nine waypoints that alternate between x 1020 and x 180 on the rows at getLineOffset(1)
 * and getLineOffset(3) plus 66. MultiCutSkill builds one shared copy when it loads, so
 * getLineOffset must work at that point.
 */
package app.game.skill;

import app.battle.skill2.GameHelper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

final class SlashPath extends Array<Vector2> {
	SlashPath() {
		add(new Vector2(1020, GameHelper.getLineOffset(1) + 66)); 
		add(new Vector2(180, GameHelper.getLineOffset(3) + 66));  

		add(new Vector2(1020, GameHelper.getLineOffset(3) + 66)); 
		add(new Vector2(180, GameHelper.getLineOffset(1) + 66));  

		add(new Vector2(1020, GameHelper.getLineOffset(1) + 66)); 
		add(new Vector2(180, GameHelper.getLineOffset(1) + 66));  

		add(new Vector2(1020, GameHelper.getLineOffset(3) + 66)); 
		add(new Vector2(180, GameHelper.getLineOffset(3) + 66));  

		add(new Vector2(1020, GameHelper.getLineOffset(1) + 66)); 
	}
}
