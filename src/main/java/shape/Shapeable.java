package shape;

/** Material's Shapeable under the name the copied button code uses. */
public interface Shapeable extends com.google.android.material.shape.Shapeable {
}
