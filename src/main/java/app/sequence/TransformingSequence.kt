/*
 * Lazily maps each element of the wrapped sequence through transformer as it is iterated; compose
 * passes the source sequence and transformer on to ComposedSequence with an iterator function.
 */
package app.sequence

internal class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun hasNext() = iterator.hasNext()
        override fun next() = transformer(iterator.next())
    }

    fun <E> compose(iterator: (Iterator<R>) -> Iterator<E>): Sequence<E> {
        return ComposedSequence(sequence, transformer, iterator)
    }
}
