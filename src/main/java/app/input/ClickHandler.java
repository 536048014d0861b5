package app.input;

import android.view.View;

import app.ui2.LicenseOverlay;

import kotlin.jvm.functions.Function0;

/**
 * OnClickListener lambda group. Kind 8 is the licence panel's "Re-check license" button; kinds 6
 * (catch-up Back) and 9 (series Back) run the callback they hold.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 8:
                ((LicenseOverlay) this.target).checkLicense(false);
                return;
            default:
                ((Function0) this.target).invoke();
                return;
        }
    }
}
