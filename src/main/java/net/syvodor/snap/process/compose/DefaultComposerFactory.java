/*
 * Chooses a composer for a document by checking, in order, whether it is a JPEG by name and
 * whether its OCR status asks for OCR now, then falls back to the simple PDF composer. A positive
 * recorded size yields a new DummyComposer in the JPEG and fallback branches, but not in the OCR
 * branches.
 */
package net.syvodor.snap.process.compose;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.OcrStatus;
import net.syvodor.snap.util.device.DeviceUtils;

public class DefaultComposerFactory implements ComposerFactory {

    private final DeviceUtils deviceUtils;

    private final OcrComposer ocrComposer;

    private final SimpleComposer simpleComposer;

    private final JpegComposer jpegComposer;

    public DefaultComposerFactory(DeviceUtils deviceUtils,
                                  OcrComposer ocrComposer,
                                  SimpleComposer simpleComposer,
                                  JpegComposer jpegComposer) {

        this.deviceUtils = deviceUtils;
        this.ocrComposer = ocrComposer;
        this.simpleComposer = simpleComposer;
        this.jpegComposer = jpegComposer;
    }

    @Override
    public Composer composerForDocument(Document document) {

        if (isJpeg(document)) {
            return jpegComposerFor(document);
        }

        OcrStatus ocrStatus = document.getOcrStatus();
        if (ocrStatus == OcrStatus.PENDING_FORCED) {
            return ocrComposer;
        }

        // A document pending until charging only gets OCR while the device is on a charger;
        // otherwise it falls through to plainComposerFor.
        if (ocrStatus == OcrStatus.PENDING_ON_CHARGER && deviceUtils.isDeviceOnCharger()) {
            return ocrComposer;
        }

        if (ocrStatus == OcrStatus.PENDING) {
            return ocrComposer;
        }

        return plainComposerFor(document);
    }

    private boolean isJpeg(Document document) {
        // Lower-casing makes the suffix match case-insensitive, so Scan.JPEG and photo.jpg both
        // count as JPEG.
        String name = document.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    private Composer plainComposerFor(Document document) {

        if (document.getSize() > 0) {
            return new ComposerFactory.DummyComposer();
        }

        return simpleComposer;
    }

    private Composer jpegComposerFor(Document document) {

        if (document.getSize() > 0) {
            return new ComposerFactory.DummyComposer();
        }

        return jpegComposer;
    }
}
