// Stand-in for LibVLC's org.videolan.libvlc.LibVLC (its native engine cannot load in this JVM): keeps the global options.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    public final Context context;
    public final ArrayList<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    /** The value of a "--name=value" option, or null. */
    public String option(String name) {
        for (String option : options) {
            if (option.startsWith("--" + name + "=")) {
                return option.substring(name.length() + 3);
            }
        }
        return null;
    }

    public void release() {
    }
}
