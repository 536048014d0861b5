// Alias of androidx.media3.extractor.text.CuesWithTiming (short name u1.a_2) for the app's cue list:
// a = cues, b = startTimeUs, c = durationUs, d = endTimeUs (start plus duration, or C.TIME_UNSET when
// either is unset), as in the real class; it can be made from a real CuesWithTiming.
package u1;

import androidx.media3.common.C;
import androidx.media3.extractor.text.CuesWithTiming;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class a_2 {
    public final ImmutableList a;
    public final long b;
    public final long c;
    public final long d;

    public a_2(List cues, long startTimeUs, long durationUs) {
        this.a = ImmutableList.copyOf(cues);
        this.b = startTimeUs;
        this.c = durationUs;
        this.d = startTimeUs == C.TIME_UNSET || durationUs == C.TIME_UNSET ? C.TIME_UNSET : startTimeUs + durationUs;
    }

    public a_2(CuesWithTiming cuesWithTiming) {
        this(cuesWithTiming.cues, cuesWithTiming.startTimeUs, cuesWithTiming.durationUs);
    }
}
