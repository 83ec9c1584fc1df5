package app.marker;

/** A marker object with no state; a task holding one only checks that it is there. */
public final class Marker {
}
