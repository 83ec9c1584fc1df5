package app.core;

/**
 * Marker interface for an entity with an identity.
 */
public interface Identified {
}
