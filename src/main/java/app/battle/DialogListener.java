/*
 * Callbacks receiving a store item, label and value on a choice, on a choice with detail, or on
 * cancel.
 */
package app.battle;

import app.config.table.StoreTable;

public interface DialogListener {
    void onChoice(StoreTable.StoreItem item, String label, int value);

    void onChoiceWithArg(StoreTable.StoreItem item, String label, String detail, int value);

    void onCancel(StoreTable.StoreItem item, String label, String detail, int value);
}
