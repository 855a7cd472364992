package sdk.analytics.agent.game;

import android.content.Context;

/**
 * Stand-in for the Umeng game payment statistics: nothing is sent.
 */
public class PaymentStats {
    private PaymentStats() {
    }

    public static void init(Context context) {
    }

    /**
     * Umeng's game agent records each payment's money, coin and source for its reports. This stub
     * drops all three.
     */
    public static void pay(double money, double coin, int source) {
    }
}
