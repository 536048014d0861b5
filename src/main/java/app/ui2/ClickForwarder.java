/*
 * Adapts a no-argument Kotlin function into a View click listener. Every value of kind, including
 * values not listed, takes the same path: the stored function is invoked once per click, the
 * clicked view is ignored and the function's return value is discarded.
 */
package app.ui2;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickForwarder implements View.OnClickListener {
    /**
     * Picks a switch branch in onClick, but all branches behave the same, so any int is accepted.
     */
    public final int kind;
    public final Function0 action;

    public ClickForwarder(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return;
            case 1: {
                this.action.invoke();
                return;
            }
            case 2: {
                this.action.invoke();
                return;
            }
            case 3: {
                this.action.invoke();
                return;
            }
            case 4: {
                this.action.invoke();
                return;
            }
            case 5: {
                this.action.invoke();
                return;
            }
            case 6: {
                this.action.invoke();
                return;
            }
            case 7: {
                this.action.invoke();
                return;
            }
            case 8: {
                this.action.invoke();
                return;
            }
            case 9:
                this.action.invoke();
                return;
            case 10:
                this.action.invoke();
                return;
            case 11:
                this.action.invoke();
                return;
            case 12:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
