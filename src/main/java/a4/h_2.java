package a4;

/** Gson (final in Gson) under the name the copied json code uses; only the type is named. */
public final class h_2 {
}
