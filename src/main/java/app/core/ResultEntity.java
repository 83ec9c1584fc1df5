/*
 * Marker interface extending ResultBase; it declares no members.
 */
package app.core;

import results.ResultBase;

public interface ResultEntity <R> extends ResultBase<R>{

}
