/*
 * Copies a collection's elements into an array, letting the iterator rather than the reported size
 * decide the length: the array grows when the iterator yields more and is trimmed when it yields
 * fewer. toArray always allocates a new Object array. toTypedArray reuses the caller's array when
 * it is large enough and otherwise builds one of the same component type.
 */
package app.kotlin

object CollectionArrays {
    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<out Any?> {
        val size = collection.size
        if (size == 0) return EMPTY_ARRAY
        val iterator = collection.iterator()
        // The size can be stale, so an iterator that is already empty still gives the shared empty
        // array.
        if (!iterator.hasNext()) return EMPTY_ARRAY
        var result = arrayOfNulls<Any>(size)
        var index = 0
        while (true) {
            result[index++] = iterator.next()
            if (index >= result.size) {
                if (!iterator.hasNext()) return result
                // Grows by about half: with index 10, (10 * 3 + 1) ushr 1 gives 15. If the product
                // overflows, the result falls to or below index and the size is clamped to
                // Int.MAX_VALUE - 2.
                var newSize = index * 3 + 1 ushr 1
                if (newSize <= index) {
                    if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                return result.copyOf(index)
            }
        }
    }

    @JvmStatic
    fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<out Any?> {
        val size = collection.size
        if (size == 0) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        }
        var result = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        var index = 0
        while (true) {
            result[index++] = iterator.next()
            if (index >= result.size) {
                if (!iterator.hasNext()) return result
                var newSize = index * 3 + 1 ushr 1
                if (newSize <= index) {
                    if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                if (result !== array) return result.copyOf(index)
                // When the caller's array was filled in place with room to spare, the slot after
                // the last element is nulled so a reader can find the end.
                array[index] = null
                return array
            }
        }
    }
}
