package app.ui2;

import com.evvirix.tv.PlayerActivity;

import java.util.ArrayList;

/**
 * Returns the stored value unchanged in every mode and ignores the input. Mode 0 only reads
 * PlayerActivity.sharedItems.
 */
public final class ChannelSelector implements j0.r_2 {
    public final int mode;
    public final j0.q_2 value;

    public ChannelSelector(j0.q_2 value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final j0.q_2 s(x.z_2 input) {
        int mode = this.mode;
        j0.q_2 value = this.value;
        switch (mode) {
            case 0:
                ArrayList list = PlayerActivity.sharedItems;
                break;
        }
        return value;
    }
}
