/*
 * Concatenates several iterators into one sequence, draining each fully before moving to the next.
 * A lazy advance step, triggered by the needsAdvance flag, skips exhausted sources so that hasNext
 * and next agree on the same current iterator. next sets the flag again so the following call
 * re-checks whether the current source still has elements.
 */
package app.mirenor;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChainedIterator<T> implements Iterator<T>, Closeable {

    public Iterator<Iterator<T>> pending;
    public Iterator<T> currentIterator;
    public boolean needsAdvance = true;
    public ChainedIterator(Iterator<T> ... iterators) {
        // Copies the arguments, so later changes to the caller's array do not alter the chain.
        this.pending = new ArrayList<>(Arrays.asList(iterators)).iterator();
    }

    /**
     * Leaves currentIterator on the first source that still has elements, or null once pending is
     * used up. A null argument is skipped like an empty iterator, because it fails the non-null
     * check and the loop moves on.
     */
    public final void advance(){
        needsAdvance = false;
        while (true) {
            if (currentIterator != null && currentIterator.hasNext()) {
                return;
            }
            currentIterator = null;
            if (!pending.hasNext()) {
                break;
            }
            currentIterator = pending.next();
        }
    }

    @Override
    public boolean hasNext() {
        if (needsAdvance) {
            advance();
        }
        return (currentIterator != null) && currentIterator.hasNext();
    }

    @Override
    public T next() {
        if (needsAdvance) {
            advance();
        }
        if (currentIterator == null) {
            throw new NoSuchElementException();
        }
        // Set before delegating, so a later hasNext moves past this source if the element just
        // taken was its last.
        needsAdvance = true;
        return currentIterator.next();
    }

    /**
     * Closes the current iterator; the pending ones have not started.
     */
    @Override
    public void close() throws IOException {
        if (currentIterator instanceof Closeable) {
            ((Closeable) currentIterator).close();
        }
    }
}
