/*
 * Serves as a no-argument function whose result is chosen by the tag fixed at construction, with
 * the stored target cast to the type that branch expects. Tag 2 asks a ChannelWriter for a query
 * and tag 1 reads the owner's view model store and then throws. Every other tag, including the 0
 * set by the secondary constructor, builds a SqliteHelper.
 */
package app.database

import androidx.lifecycle.t_2
import androidx.lifecycle.ViewModelStoreOwner
import app.catalog.ChannelWriter
import app.storage.DatabaseProvider

internal class ProviderLambda(
    private val tag: Int,
    private val target: Any?
): () -> Any?
{
    /**
     * Gives tag 0, which reaches the else branch, so invoke casts this provider to
     * DatabaseOpenHelper.
     */
    constructor(provider: DatabaseProvider): this(0, provider)

    override fun invoke(): Any?
    {
        return when (tag)
        {
            1 -> {
                val owner = target as ViewModelStoreOwner
                val initializers = ArrayList<w.b_2>()
                initializers.add(w.b_2(t_2::class.java))
                val factoryInitializers = initializers.toTypedArray().copyOf()
                val store = owner.viewModelStore

                // Every path of this lookup ends in a null throw.
                if (owner is androidx.lifecycle.c_2)
                {
                    owner.b()
                    throw NullPointerException()
                }

                val extras = w.a_2.b
                throw NullPointerException()
            }
            2 -> (target as ChannelWriter).createQuery()
            else -> {
                val provider = target as DatabaseOpenHelper
                val ref = DatabaseRef()
                // Each call makes a new ref whose database starts null, so helpers built by
                // separate invokes share no ref.
                ref.database = null

                SqliteHelper(
                    provider.context,
                    provider.name,
                    ref,
                    provider.callback
                )
                    .apply {
                        setWriteAheadLoggingEnabled(
                            provider.walEnabled
                        )
                    }
            }
        }
    }
}
