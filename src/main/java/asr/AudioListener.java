package asr;

/**
 * Marker type; handlers cast it to the concrete listener they need.
 */
public interface AudioListener {
}
