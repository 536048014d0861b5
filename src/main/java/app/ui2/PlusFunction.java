/*
 * Wraps Kotlin's Int.plus as a two-argument function reference; PLUS is the shared instance with
 * arity 2.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PlusFunction extends FunctionReferenceImpl implements Function2
{
  public static final PlusFunction PLUS = new PlusFunction(2, Integer.TYPE, "plus", "plus(I)I");

  public PlusFunction(int arity, Class owner, String name, String signature)
  {
    super(arity, owner, name, signature, 0);
  }

  @Override
  public final Object invoke(Object p1, Object p2)
  {
    // Both arguments are cut down with intValue, so 2.9 and 1 give 3, and a sum past
    // Integer.MAX_VALUE wraps around.
    return ((Number) p1).intValue() + ((Number) p2).intValue();
  }
}
