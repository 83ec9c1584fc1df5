package json;

/**
 * Single method a() takes an h4.a_2 and returns a Number.
 */
public interface ToNumberStrategy {
    Number a(h4.a_2 jsonReader);
}
