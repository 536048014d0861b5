// Alias of androidx.profileinstaller.ProfileInstaller (short name i2.e_2): a = EMPTY_DIAGNOSTICS (a
// diagnostics callback that ignores every report), t(context, executor, diagnostics, false) =
// writeProfile(context, executor, diagnostics), the public form with forceWriteProfile false.
package i2;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;

public final class e_2 {
    public static final ProfileInstaller.DiagnosticsCallback a = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
        }

        @Override
        public void onResultReceived(int code, Object data) {
        }
    };

    private e_2() {
    }

    public static void t(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics, boolean forceWriteProfile) {
        ProfileInstaller.writeProfile(context, executor, diagnostics);
    }
}
