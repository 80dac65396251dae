/*
 * Creates one instance, drawing its dependencies from the given container.
 */
package components;

import dependencies.DependencyContainer;

public interface InstanceFactory {
    Object create(DependencyContainer container);
}
