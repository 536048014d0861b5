/*
 * Three consent steps, declared in order: DISCLAIMER, CONFIRM, FINAL.
 */
package app.ui2;

public enum ConsentStep {
    DISCLAIMER, CONFIRM, FINAL;

    ConsentStep() {
    }
}
