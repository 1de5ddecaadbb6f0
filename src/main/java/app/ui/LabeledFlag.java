/*
 * Pairs a text label with a boolean flag; both are fixed at construction.
 */
package app.ui;

public class LabeledFlag {
    public final boolean flag;
    public final String label;

    public LabeledFlag(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }
}
