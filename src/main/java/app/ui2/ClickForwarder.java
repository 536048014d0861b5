package app.ui2;

import android.view.View;

import kotlin.jvm.functions.Function0;

import com.evvirix.tv.LibVlcFallbackActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.MovieDetailActivity;
import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ClickForwarder(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // the unused static reads below make sure the activity class is initialised
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return;
            case 1: {
                int code = LibVlcFallbackActivity.DEFAULT_CODE;
                this.action.invoke();
                return;
            }
            case 2: {
                int index = MainActivity.INITIAL_INDEX;
                this.action.invoke();
                return;
            }
            case 3: {
                int index = MainActivity.INITIAL_INDEX;
                this.action.invoke();
                return;
            }
            case 4: {
                int index = MainActivity.INITIAL_INDEX;
                this.action.invoke();
                return;
            }
            case 5: {
                int index = MainActivity.INITIAL_INDEX;
                this.action.invoke();
                return;
            }
            case 6: {
                int flag = MovieDetailActivity.NO_FLAG;
                this.action.invoke();
                return;
            }
            case 7: {
                ArrayList steps = PlayerActivity.seekStepsMs;
                this.action.invoke();
                return;
            }
            case 8: {
                ArrayList steps = PlayerActivity.seekStepsMs;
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
