/*
 * Holds a file together with its modification time and byte size, fixed at construction.
 */
package app.ui2;

import java.io.File;

public final class CachedFile {
    public final File file;
    public final long modifiedAt;
    public final long sizeBytes;
    public CachedFile(File file, long modifiedAt, long sizeBytes) {
        this.file = file; this.modifiedAt = modifiedAt; this.sizeBytes = sizeBytes;
    }
}
