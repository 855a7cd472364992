/*
 * Two-value reporting switch: FULL or NONE.
 */
package sdk.report;

public enum ReportMode {
    FULL, NONE;
}
