package app.ui2;

import q4.p_2;
import app.kotlin.d_2;

public final class PlusFunction extends d_2 implements p_2
{
  public static final PlusFunction PLUS = new PlusFunction(2, Integer.TYPE, "plus", "plus(I)I");

  public PlusFunction(int arity, Class owner, String name, String signature)
  {
    super(arity, owner, name, signature);
  }

  @Override
  public final Object c(Object p1, Object p2)
  {
    return ((Number) p1).intValue() + ((Number) p2).intValue();
  }
}
