package input;

/** The password rule of the register screen: 6 to 20 characters. */
public final class FieldValidator {

    public interface Listener {
        void onValidityChanged(boolean valid);
    }

    public static boolean isValidPassword(CharSequence password) {
        // Both bounds are inclusive: 6 and 20 pass, while 5 and 21 fail.
        return password.length() >= 6 && password.length() <= 20;
    }
}
