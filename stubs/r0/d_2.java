// Alias of androidx.media3.common.FlagSet.Builder (short name r0.d_2): a(flag) = add(flag); the real
// builder is in builder.
package r0;

import androidx.media3.common.FlagSet;

public final class d_2 {
    public final FlagSet.Builder builder = new FlagSet.Builder();

    public d_2 a(int flag) {
        builder.add(flag);
        return this;
    }
}
