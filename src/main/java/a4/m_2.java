package a4;

/**
 * Exception with three constructor forms, each passing its arguments unchanged to g2.c_2.
 */
public final class m_2 extends g2.c_2 {
    /**
     * Creates an exception with the specified details message.
     *
     * @param message the details message
     */
    public m_2(String message) {
        super(message);
    }

    /**
     * Creates an exception with the specified details message and cause.
     *
     * @param message the details message
     * @param cause   the cause
     */
    public m_2(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception with the specified cause.
     *
     * @param cause the cause
     */
    public m_2(Throwable cause) {
        super(cause);
    }
}
