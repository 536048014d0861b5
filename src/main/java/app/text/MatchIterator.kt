/*
 * Walks the input and yields, as index ranges, the stretches between matches found by the
 * matcher's finder, ending with the text after the last match, much like a split. hasNext and next
 * share a lazily filled slot: nextState -1 means not yet computed, so computeNext runs at most
 * once per element.
 */
package app.text

class MatchIterator(
    private val matcher: Matcher2
) : Iterator<IntRange>
{
    private var nextState = -1 // -1 for unknown, 0 for done, 1 for continue
    private var rangeStart = 0.coerceIn(0, matcher.input.length)
    private var nextRange: IntRange? = null
    private var searchPos = rangeStart
    private var matchCount = 0

    private fun computeNext()
    {
        val s = searchPos

        if (s < 0)
        {
            nextState = 0
            nextRange = null

            return
        }

        // With limit 2, the first call counts 1 and searches, and the second counts 2 and returns
        // the rest of the input, so at most limit ranges come out.
        if ((matcher.limit > 0 && ++matchCount >= matcher.limit) || s > matcher.input.length)
        {
            nextRange = IntRange(
                rangeStart,
                matcher.input.lastIndex
            )

            // Limit reached or past the end, stop
            searchPos = -1

            nextState = 1
        }
        else
        {
            val m = matcher.finder(
                matcher.input,
                searchPos
            )

            if (m == null)
            {
                nextRange = IntRange(
                    rangeStart,
                    matcher.input.lastIndex
                )

                // No more matches, stop
                searchPos = -1

                nextState = 1
            }
            else
            {
                val (index, length) = m

                // For input "a,b" with a comma found at 1, this gives 0 until 1, and the next
                // search starts at 2.
                nextRange = rangeStart.until(
                    index
                )

                rangeStart = index + length
                // After an empty match the search steps one past it so the finder cannot return
                // the same spot forever. At the input's end this pushes searchPos past the length,
                // which the check above turns into the final range.
                searchPos = rangeStart +
                        if (length == 0) 1 else 0

                nextState = 1 // Found next match
            }
        }
    }

    override fun next(): IntRange
    {
        if (nextState == -1) computeNext()

        if (nextState == 0) throw NoSuchElementException()

        val result = nextRange!!

        nextRange = null
        // Compute again on the next call
        nextState = -1

        return result
    }

    override fun hasNext(): Boolean
    {
        if (nextState == -1) computeNext()

        return nextState == 1
    }
}
