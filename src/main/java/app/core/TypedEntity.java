/*
 * Extends Identified under a type parameter, declaring no members itself.
 */
package app.core;

public interface TypedEntity <T> extends Identified{

}
