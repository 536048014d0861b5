/*
 * Callback bound to a DisclaimerDialog that performs one of five dialog steps, chosen by mode,
 * when invoked. Modes 0 and 3 call showDisclaimer and showConfirm, mode 1 replaces the content
 * with a final refusal card, and mode 2 runs the accept callback and dismisses. Any other mode,
 * which the refusal card's own button uses as 4, dismisses the dialog and finishes the activity's
 * task affinity.
 */
package app.ui2;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvirix.tv.MainActivity;

public final class DisclaimerAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final DisclaimerDialog dialog;

    public DisclaimerAction(DisclaimerDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        DisclaimerDialog disclaimerDialog = this.dialog;
        switch (i) {
            case 0:
                disclaimerDialog.showDisclaimer();
                break;
            case 1:
                // Marks the flow as finished; the refusal card has no scroll area or footer, so
                // those references are cleared.
                disclaimerDialog.step = ConsentStep.FINAL;
                disclaimerDialog.scrollView = null;
                disclaimerDialog.footer = null;
                MainActivity mainActivity = disclaimerDialog.activity;
                // Builds the refusal card; the title and body added below are centred and span its
                // full width.
                LinearLayout linearLayoutCard = disclaimerDialog.card(UiUtils.dp(mainActivity, 520), -3763968);
                TextView textView = new TextView(mainActivity);
                UiUtils.styleTitle(textView, "Ultra Player can't be used", 20.0f);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.bottomMargin = UiUtils.dp(mainActivity, 10);
                textView.setLayoutParams(layoutParams);
                linearLayoutCard.addView(textView);
                TextView textView2 = new TextView(mainActivity);
                UiUtils.styleBody(textView2, "Ultra Player can't be used without accepting the disclaimer. Please uninstall this application.", 15.0f);
                textView2.setGravity(Gravity.CENTER);
                textView2.setLineSpacing(0.0f, 1.2f);
                textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                linearLayoutCard.addView(textView2);
                // The single button reuses this class with mode 4, which falls to the default
                // branch and exits.
                TextView textViewButton = disclaimerDialog.button("Close app", new DisclaimerAction(disclaimerDialog, 4));
                linearLayoutCard.addView(disclaimerDialog.buttonRow(new TextView[]{textViewButton}));
                // The close button becomes the only item; select(0) then focuses it.
                disclaimerDialog.items = android.support.v4.media.session.a_2.T(textViewButton);
                disclaimerDialog.setContent(linearLayoutCard);
                disclaimerDialog.select(0);
                break;
            case 2:
                // The accept callback runs before the dialog is dismissed.
                disclaimerDialog.callbacks.accept();
                disclaimerDialog.dismiss();
                break;
            case 3:
                disclaimerDialog.showConfirm();
                break;
            default:
                // Dismisses first, then finishAffinity closes this activity and the ones below it
                // that share its affinity.
                disclaimerDialog.dismiss();
                disclaimerDialog.activity.finishAffinity();
                break;
        }
        return unit;
    }
}
