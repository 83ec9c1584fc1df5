package compat;

/** Activity transition flags. */
public final class TransitionCompat {
    public static int flags;
}
