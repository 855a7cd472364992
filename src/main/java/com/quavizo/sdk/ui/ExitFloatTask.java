/*
 * Runnable that finishes the activity's web page, then hides the floating window through the
 * manager built from the application context.
 */
package com.quavizo.sdk.ui;

class ExitFloatTask implements Runnable {
    final ExitWebActivity activity;

    ExitFloatTask(ExitWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishWeb();
        FloatWindowManager.getInstance(activity.getApplicationContext()).hideFloat();
    }
}
