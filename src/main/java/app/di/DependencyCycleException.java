package app.di;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {
    public final List<DependencyNode<?>> cycle;
    public DependencyCycleException(List<DependencyNode<?>> cycle) {
        // Message lists the cycle's nodes in list order, using each node's toString.
        super("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
        this.cycle = cycle;
    }
}
