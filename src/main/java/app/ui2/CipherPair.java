/*
 * Immutable pair of a plaintext and a ciphertext that may be null, compared and hashed on both
 * fields.
 */
package app.ui2;

public final class CipherPair {
    public final String plaintext;
    public final String ciphertext;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CipherPair)) {
            return false;
        }
        CipherPair cipherPair = (CipherPair) obj;
        return r4.f_2.a(this.plaintext, cipherPair.plaintext) && r4.f_2.a(this.ciphertext, cipherPair.ciphertext);
    }

    public int hashCode() {
        // A null ciphertext contributes 0, so a pair of "a" and null hashes to "a".hashCode() *
        // 31.
        return (this.plaintext.hashCode() * 31) + (this.ciphertext == null ? 0 : this.ciphertext.hashCode());
    }

    public String toString() {
        // The text is labelled Ready rather than with the class name.
        return "Ready(plaintext=" + this.plaintext + ", ciphertext=" + this.ciphertext + ")";
    }

    public CipherPair(String str, String str2) {
        r4.f_2.e(str, "plaintext");
        this.plaintext = str;
        this.ciphertext = str2;
    }
}
