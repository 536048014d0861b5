package ui;

import android.view.View;

import com.evvirix.tv.CatchUpActivity;

/** Focus listener of a catch-up day chip (kind 0): redraws its background for the focus state. */
public final class DayChipFocusListener implements View.OnFocusChangeListener {
    public final CatchUpActivity activity;
    public final boolean selected;
    public final int kind;

    public DayChipFocusListener(CatchUpActivity activity, boolean selected, int kind) {
        this.activity = activity;
        this.selected = selected;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        view.setBackground(CatchUpActivity.dayChipBackground(this.activity, this.selected, hasFocus));
    }
}
