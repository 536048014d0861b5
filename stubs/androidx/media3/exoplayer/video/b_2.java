// Stand-in for an R8 lambda group of media3 code placed in this package (short name b_2): kind 2 is the
// Executor that runs each task on the calling thread (Runnable::run), as handed to
// ProfileInstaller.writeProfile.
package androidx.media3.exoplayer.video;

import java.util.concurrent.Executor;

public final class b_2 implements Executor {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
