/*
 * Holds a fixed list of three attack key strings, in this order, along with a CloneSkill2
 * reference.
 */
package app.game.skill;

import com.badlogic.gdx.utils.Array;

class AttackNameList extends Array<String>
{
   final CloneSkill2 outer;

   AttackNameList(CloneSkill2 context)
   {
      super();
      this.outer = context;

      add("attack1");
      add("attack2");
      add("attack_cri");
   }
}
