package listeners;

import android.view.View;

import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.SeriesDetailActivity;

/**
 * OnClickListener lambda group for chip rows. Kind 1 picks a catch-up day (0 = today), kind 2 a
 * series season; the chips are rebuilt with the picked one focused and the list below follows.
 */
public final class SeasonClickListener implements View.OnClickListener {
    public final int value;
    public final int kind;
    public final Object activity;

    public SeasonClickListener(int value, int kind, Object activity) {
        this.value = value;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                CatchUpActivity activity = (CatchUpActivity) this.activity;
                activity.dayOffset = this.value;
                activity.buildDayChips(true);
                activity.buildProgramList();
                return;
            }
            default: {
                SeriesDetailActivity activity = (SeriesDetailActivity) this.activity;
                activity.selectedSeason = this.value;
                activity.renderSeasons(true);
                activity.renderEpisodes();
                return;
            }
        }
    }
}
