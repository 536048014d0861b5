// Alias of static helpers that R8 merged into one class (short name
// android.support.v4.media.session.a_2); each member hands on to the real one:
// T = kotlin CollectionsKt.listOf(element); c / d = the build() of kotlin's ListBuilder / SetBuilder;
// d0 = kotlin FilesKt.readText(file, UTF_8); m0 = FilesKt.appendText(file, text, UTF_8);
// n0 = FilesKt.writeTextImpl(stream, text, charset) (the body of appendText);
// j = androidx.media3.common.util.Assertions.checkState.
package android.support.v4.media.session;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import kotlin.io.FilesKt;

public final class a_2 {
    private a_2() {
    }

    public static <T> List<T> T(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    public static f4.c_2 c(f4.c_2 builder) {
        return builder.build();
    }

    public static f4.k_2 d(f4.k_2 builder) {
        return builder.build();
    }

    public static String d0(File file) {
        return FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
    }

    public static void m0(File file, String text) {
        FilesKt.appendText(file, text, kotlin.text.Charsets.UTF_8);
    }

    public static void n0(OutputStream stream, String text, Charset charset) {
        FilesKt.writeTextImpl(stream, text, charset);
    }

    public static void j(boolean expression) {
        androidx.media3.common.util.Assertions.checkState(expression);
    }
}
