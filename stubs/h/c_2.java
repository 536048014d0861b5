// Alias (short name h.c_2) of androidx.core.content.FileProvider.SimplePathStrategy's private
// belongsToRoot(filePath, rootPath), made static by R8: a(path, root) is true when the canonical file
// path lies inside the root (the root itself, or below it).
package h;

public final class c_2 {
    private c_2() {
    }

    public static boolean a(String filePath, String rootPath) {
        String file = filePath.endsWith("/") ? filePath.substring(0, filePath.length() - 1) : filePath;
        String root = rootPath.endsWith("/") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        return file.equals(root) || file.startsWith(root + "/");
    }
}
