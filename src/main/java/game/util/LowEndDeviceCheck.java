/*
 * Decides from a save profile's diamond spend, diamond balance and game time whether to block.
 */
package game.util;

import app.battle2.SaveData;

/**
 　* 类　　名: LowEndDeviceCheck
 　* 描　　述: TODO 根据花费与时间判断是否拦截
 　*/
public class LowEndDeviceCheck {

    /**
     * Returns true for negative spend; for spend over 80000 or diamonds over 60000 with gameTime
     * under 20000; or for spend over 150000 or diamonds over 100000; spend 90000, gameTime 25000
     * and 50000 diamonds give false.
     */
    public static boolean shouldBlock(SaveData profile) {

        long spend = profile.getDiamondSpend();
        float time = (float)profile.gameTime;

        if (spend < 0) return true;
        if (spend > 80000 && time < 20000) return true;
        if (spend > 150000) return true;

        long diamond = profile.getDiamond();
        if (diamond > 60000 && time < 20000) return true;

        return diamond > 100000;
    }
}
