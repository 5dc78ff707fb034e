/*
 * Signals a dependency cycle. The components in the cycle are kept in the cycle field and listed
 * in the message through each component's toString.
 */
package app.di;

import com.google.firebase.components.Component;
import com.google.firebase.components.DependencyException;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {
    public final List<Component<?>> cycle;
    public DependencyCycleException(List<Component<?>> cycle) {
        super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
        this.cycle = cycle;
    }
}
