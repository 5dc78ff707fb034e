package iterators;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over URI strings and hands each out as a URI.
 */
public class UriIterator implements Iterator<URI> {

    public final Iterator<String> strings;

    public UriIterator(List<String> strings) {
        this.strings = strings.iterator();
    }

    @Override
    public boolean hasNext() {
        return strings.hasNext();
    }

    @Override
    public URI next() {
        return URI.create(strings.next());
    }
}
