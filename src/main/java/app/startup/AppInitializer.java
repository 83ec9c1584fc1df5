/*
 * Creates components from Initializer classes, each at most once per AppInitializer, and caches
 * the results in components keyed by class. A component's dependencies are built depth-first
 * before the component itself. initializing tracks the classes under construction, so a class
 * reached again through its own dependency chain is reported as a cycle. All work runs under the
 * one static LOCK, which also guards creation of the shared instance.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppInitializer {
    /**
     * volatile lets the unlocked first check in getInstance safely see an instance published by
     * another thread.
     */
    public static volatile AppInitializer instance;
    public static final Object LOCK = new Object();
    public final Context context;
    public final HashSet<Class<?>> initializing;
    public final HashMap<Class<?>, Object> components;

    @SuppressWarnings("unchecked")
    public final <T> T doInitialize(Class<? extends Initializer<?>> component, Set<Class<?>> initializing) {
        // Java monitors are reentrant, so the recursive calls for dependencies enter this same
        // lock again without blocking.
        synchronized (LOCK) {
            boolean traceEnabled = androidx.tracing.Trace.isEnabled();
            Object result;
            try {
                if (traceEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }
                // Example: A needs B and B needs A. The nested call for A throws here, B's catch
                // wraps the error, and A's catch wraps it again, so the caller gets two
                // InitializerExceptions around an IllegalStateException.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                if (!components.containsKey(component)) {
                    initializing.add(component);
                    try {
                        // The class needs an accessible no-argument constructor; reflection
                        // failures are wrapped like any other failure.
                        Initializer<?> initializer = component.getDeclaredConstructor().newInstance();
                        List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            // Dependencies are created before the component that needs them.
                            for (Class<? extends Initializer<?>> dependency : dependencies) {
                                // Dependencies that are already cached are skipped, so a shared
                                // dependency is created only once.
                                if (!components.containsKey(dependency)) {
                                    doInitialize(dependency, initializing);
                                }
                            }
                        }
                        result = initializer.create(context);
                        initializing.remove(component);
                        components.put(component, result);
                    } catch (Throwable throwable) {
                        throw new InitializerException(throwable);
                    }
                } else {
                    // A cached component returns the same object every time, without calling
                    // create again.
                    result = components.get(component);
                }
            } finally {
                Trace.endSection();
            }
            return (T) result;
        }
    }

    public AppInitializer(Context context) {
        // Keeps the application context rather than the one passed in, which can outlive any
        // activity context that was handed over.
        this.context = context.getApplicationContext();
        initializing = new HashSet<>();
        components = new HashMap<>();
    }

    public static AppInitializer getInstance(Context context) {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
}
