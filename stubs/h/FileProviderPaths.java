// Alias of androidx.core.content.FileProvider's path lookup under the short names AppUpdater uses:
// FileProvider.c(context, authority) = the private getPathStrategy(context, authority, 0), a = the
// strategy's authority, b = its roots by name. Handed on to those members of core 1.13.1 by reflection.
package h;

import android.content.Context;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public final class FileProviderPaths {
    public final String a;
    public final Map<String, File> b;

    private FileProviderPaths(String authority, Map<String, File> roots) {
        this.a = authority;
        this.b = roots;
    }

    @SuppressWarnings("unchecked")
    public static FileProviderPaths c(Context context, String authority) {
        try {
            Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy",
                    Context.class, String.class, int.class);
            getPathStrategy.setAccessible(true);
            Object strategy = getPathStrategy.invoke(null, context, authority, 0);
            Field authorityField = strategy.getClass().getDeclaredField("mAuthority");
            Field rootsField = strategy.getClass().getDeclaredField("mRoots");
            authorityField.setAccessible(true);
            rootsField.setAccessible(true);
            return new FileProviderPaths((String) authorityField.get(strategy),
                    (Map<String, File>) rootsField.get(strategy));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalArgumentException(cause);
        } catch (ReflectiveOperationException e) {
            // Reached only when reflection cannot find getPathStrategy, mAuthority or mRoots; the
            // library itself never throws this, since FileProvider reaches those members directly.
            throw new IllegalStateException("androidx.core FileProvider internals changed", e);
        }
    }
}
