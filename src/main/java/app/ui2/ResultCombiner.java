/*
 * Adapts PlusFunction.PLUS to java.util.function.BiFunction, casting its result to Integer;
 * andThen uses the j$ library's default composition.
 */
package app.ui2;

import j$.util.function.BiFunction$_CC;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class ResultCombiner implements BiFunction
{
	@Override
	public final BiFunction andThen(Function function)
	{
		return BiFunction$_CC.$default$andThen(this, function);
	}

	@Override
	public final Object apply(final Object first, final Object second)
	{
		return (Integer)PlusFunction.PLUS.invoke(first, second);
	}
}
