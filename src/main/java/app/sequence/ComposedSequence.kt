package app.sequence

/**
 * The transformed sequence handed to [composer]: a new source iterator on every iterator() call.
 */
internal class ComposedSequence<T, R, E>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R,
    private val composer: (Iterator<R>) -> Iterator<E>
) : Sequence<E> {
    override fun iterator(): Iterator<E> = composer(TransformingSequence(sequence, transformer).iterator())
}
