/*
 * Orders UserBean entries by ascending add time; the raw Comparator casts both arguments, so it
 * accepts only UserBean objects.
 */
package com.quavizo.sdk.ui;

import java.util.Comparator;

import user.model.UserBean;

class EntryComparator implements Comparator {
    final JavaScriptinterface bridge;

    EntryComparator(JavaScriptinterface bridge) {
        this.bridge = bridge;
    }

    public int compareByValue(UserBean po1, UserBean po2) {
        // For example, add times 5 and 9 give -1, 9 and 5 give 1, and equal times give 0.
        return (po1.getAddTime() > po2.getAddTime()) ? 1 : (po1.getAddTime() < po2.getAddTime()) ? -1 : 0;
    }

    @Override
    public int compare(Object po1, Object po2) {
        UserBean userBean1 = (UserBean) po1;
        UserBean userBean2 = (UserBean) po2;
        return compareByValue(userBean1, userBean2);
    }
}
