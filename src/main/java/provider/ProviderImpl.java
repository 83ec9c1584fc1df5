/*
 * Subclass of SuppressedExceptionHandler whose createProvider returns a new
 * ThreadLocalRandomProvider, typed as a kotlin Random, on every call.
 */
package provider;

import exceptions.SuppressedExceptionHandler;

import app.random.ThreadLocalRandomProvider;

import kotlin.random.Random;

public class ProviderImpl extends SuppressedExceptionHandler {

    @Override
    public final Random createProvider() {
        return new ThreadLocalRandomProvider();
    }

}
