/*
 * Untyped Provider that builds a BaseComposerFactory from two other providers. Each get or create
 * call asks both providers again and constructs a new factory, so whether composers are shared
 * depends on those providers. The static helpers allow building without an instance.
 */
package net.syvodor.snap.process.compose;

import javax.inject.Provider;

public final class BaseComposerFactoryProvider implements Provider {
    private final Provider simpleComposerProvider;

    private final Provider jpegComposerProvider;

    public BaseComposerFactoryProvider(
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        this.simpleComposerProvider = simpleComposerProvider;
        this.jpegComposerProvider = jpegComposerProvider;
    }

    @Override
    public Object get(){
        return create();
    }

    public BaseComposerFactory create() {
        return createFrom(
                this.simpleComposerProvider,
                this.jpegComposerProvider);
    }

    public static BaseComposerFactory createFrom(
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        // The raw Provider results are cast, so a provider returning the wrong type fails here
        // with a ClassCastException at creation time.
        return new BaseComposerFactory(
                (SimpleComposer)simpleComposerProvider.get(),
                (JpegComposer)jpegComposerProvider.get());
    }

    public static BaseComposerFactoryProvider newProvider(
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        return new BaseComposerFactoryProvider(
            simpleComposerProvider,
            jpegComposerProvider);
    }
}
