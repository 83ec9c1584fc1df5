/*
 * Generic interface declaring a single method a() that returns Object.
 */
package a4;

public interface k_2<T> {
    Object a();
}
