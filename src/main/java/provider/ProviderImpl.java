package provider;

import exceptions.SuppressedExceptionHandler;

import app.random.ThreadLocalRandomProvider;

import rng.RandomSource;

public class ProviderImpl extends SuppressedExceptionHandler {

    @Override
    public final RandomSource createProvider() {
        return new ThreadLocalRandomProvider();
    }

}
