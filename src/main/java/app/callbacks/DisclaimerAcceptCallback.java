package app.callbacks;

import android.content.Context;

import app.ui2.MainActivityAction;
import com.evvirix.tv.MainActivity;

import kotlin.Unit;

/**
 * Accept callback that MainActivity hands to DisclaimerDialog (DisclaimerAction 2 runs it before
 * the dialog is dismissed): the consent is stored, so later starts skip the disclaimer, and the
 * connect chain starts (MainActivityAction 14).
 */
public final class DisclaimerAcceptCallback {
    public final MainActivity activity;

    public DisclaimerAcceptCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final Object accept() {
        MainActivity activity = this.activity;
        activity.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit().putBoolean("disclaimer_accepted", true).apply();
        new MainActivityAction(activity, 14).invoke();
        return Unit.INSTANCE;
    }
}
