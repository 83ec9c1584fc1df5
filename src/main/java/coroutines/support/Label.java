/*
 * Named marker whose string form wraps its text in angle brackets.
 */
package coroutines.support;

public final class Label {
    public final String text;

    public Label(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return "<" + text + ">";
    }
}
