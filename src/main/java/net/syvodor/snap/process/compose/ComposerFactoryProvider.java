/*
 * Untyped Provider that assembles a DefaultComposerFactory from four providers: device utilities,
 * the OCR composer, the simple composer and the JPEG composer. create delegates to the static
 * createFrom, which pulls one object from each provider and casts it, so every get builds a new
 * factory. newProvider is a static shortcut for the constructor.
 */
package net.syvodor.snap.process.compose;

import javax.inject.Provider;

import net.syvodor.snap.util.device.DeviceUtils;

public final class ComposerFactoryProvider implements Provider {
    private final Provider deviceUtilsProvider;

    private final Provider ocrComposerProvider;

    private final Provider simpleComposerProvider;

    private final Provider jpegComposerProvider;

    /**
     * All four providers are stored as given without null checks; a null provider only fails when
     * create is first called.
     */
    public ComposerFactoryProvider(
            Provider deviceUtilsProvider,
            Provider ocrComposerProvider,
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        this.deviceUtilsProvider = deviceUtilsProvider;
        this.ocrComposerProvider = ocrComposerProvider;
        this.simpleComposerProvider = simpleComposerProvider;
        this.jpegComposerProvider = jpegComposerProvider;
    }

    @Override
    public Object get(){
        return create();
    }

    public DefaultComposerFactory create() {
        return createFrom(
                this.deviceUtilsProvider,
                this.ocrComposerProvider,
                this.simpleComposerProvider,
                this.jpegComposerProvider);
    }

    public static DefaultComposerFactory createFrom(
            Provider deviceUtilsProvider,
            Provider ocrComposerProvider,
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        // Providers are queried in argument order, device utilities first. The four casts line up
        // with the DefaultComposerFactory constructor parameters, and a provider of the wrong type
        // only shows up as a ClassCastException at runtime.
        return new DefaultComposerFactory(
                (DeviceUtils)deviceUtilsProvider.get(),
                (OcrComposer)ocrComposerProvider.get(),
                (SimpleComposer)simpleComposerProvider.get(),
                (JpegComposer)jpegComposerProvider.get());
    }

    public static ComposerFactoryProvider newProvider(
            Provider deviceUtilsProvider,
            Provider ocrComposerProvider,
            Provider simpleComposerProvider,
            Provider jpegComposerProvider) {
        return new ComposerFactoryProvider(
            deviceUtilsProvider,
            ocrComposerProvider,
            simpleComposerProvider,
            jpegComposerProvider);
    }
}
