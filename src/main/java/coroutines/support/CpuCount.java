/*
 * Caches the JVM's available processor count once, at class initialization.
 */
package coroutines.support;

public final class CpuCount {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
}
