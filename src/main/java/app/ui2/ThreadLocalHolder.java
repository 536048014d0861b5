/*
 * Gives each thread an initial value of 0; the first get on a thread also calls source once and
 * discards its result.
 */
package app.ui2;

public final class ThreadLocalHolder extends ThreadLocal
{
	@Override
	public final Object initialValue()
	{
		this.source.get();
		return 0;
	}

	public ThreadLocalHolder(final java.util.function.Supplier valueSource)
	{
		super();
		this.source = valueSource;
	}

	public final java.util.function.Supplier source;
}
