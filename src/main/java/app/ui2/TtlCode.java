/*
 * ShortCodeOutcome variant carrying a code and its lifetime in seconds, with equality over both
 * fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class TtlCode extends ShortCodeOutcome {

public final String code;
public final int ttlSeconds;

public TtlCode(String code, int ttlSeconds) {
   super();
   this.code = code;
   this.ttlSeconds = ttlSeconds;
}

  @Override
public boolean equals(Object o) {
   if (this == o) { return true; }
   if (o instanceof TtlCode == false) { return false; }
   TtlCode that = (TtlCode) o;
   if (!Intrinsics.areEqual(this.code, that.code)) { return false; }
   return this.ttlSeconds == that.ttlSeconds;
}

  @Override
public int hashCode() {
   // Combines the code's hash with ttlSeconds using multiplier 31. For example, equal codes with
   // TTLs 60 and 61 hash exactly one apart.
   return this.code.hashCode() * 31 + this.ttlSeconds;
}

  @Override
public String toString() {
   return "Code(code=" + this.code + ", ttlSeconds=" + this.ttlSeconds + ")";
}
}
