package app.strictmode;

/** A fragment strict-mode violation; thrown when the policy's penalty is death. */
public class Violation extends RuntimeException {
}
