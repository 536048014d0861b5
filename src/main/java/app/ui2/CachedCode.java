/*
 * Immutable value pairing a code string with the two long times it was minted and expires at,
 * compared and hashed over all three fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class CachedCode {

public final String code;
public final long mintedAt;
public final long expiresAt;

/**
 * Arguments come timestamps first and code last, which differs from the field order.
 */
public CachedCode(long mintedAt, long expiresAt, String code) {
   super();
   this.code = code;
   this.mintedAt = mintedAt;
   this.expiresAt = expiresAt;
}

  @Override
public boolean equals(Object o) {
   if (this == o) { return true; }
   if (o instanceof CachedCode == false) { return false; }
   CachedCode that = (CachedCode) o;
   if (!Intrinsics.areEqual(this.code, that.code)) { return false; }
   if (this.mintedAt != that.mintedAt) { return false; }
   return this.expiresAt == that.expiresAt;
}

  @Override
public int hashCode() {
   // Each long is folded to an int by XORing its high and low 32 bits, then the three parts are
   // chained with multiplier 31.
   return ((this.code.hashCode() * 31 + (int)(this.mintedAt ^ this.mintedAt >>> 0x20)) * 31 + (int)(this.expiresAt ^ this.expiresAt >>> 0x20));
}

  @Override
public String toString() {
   return "Cached(code=" + this.code + ", mintedAt=" + this.mintedAt + ", expiresAt=" + this.expiresAt + ")";
}
}
