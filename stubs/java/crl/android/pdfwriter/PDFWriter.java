// Stand-in for crl.android.pdfwriter.PDFWriter, which no registry serves; written from
// SimpleComposer's calls. It writes a PDF 1.4 file whose pages each show one JPEG image, embedded
// as it is (DCTDecode).
package crl.android.pdfwriter;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Numbers its objects in write order: catalog 1, page tree 2, everything add() stored from 3 on,
 * and the info dictionary last. The xref offsets are byte counts taken while writing, so write()
 * must run after every page has been added.
 */
public class PDFWriter {
    private final List<byte[]> objects = new ArrayList<>();
    private final List<Integer> pageObjects = new ArrayList<>();
    private String documentInfo = "";
    private int pageWidth;
    private int pageHeight;

    public void newPage(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * Shows the JPEG file as large as fits on the current page, turned by angle degrees
     * (counterclockwise), centred.
     */
    public void addJPGImageKeepRatio(int width, int height, int angle, String path) throws IOException {
        final byte[] jpeg = Files.readAllBytes(Paths.get(path));
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        final int imageWidth = bounds.outWidth;
        final int imageHeight = bounds.outHeight;

        // Every image is declared DeviceRGB with 8 bits per component. The fit box is the width
        // and height arguments, but the image is centred on the page size last given to newPage.
        final int image = add(stream(String.format(Locale.US,
                "/Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode",
                imageWidth, imageHeight), jpeg));
        final double radians = Math.toRadians(angle);
        final double cos = Math.cos(radians), sin = Math.sin(radians);
        final double turnedWidth = Math.abs(imageWidth * cos) + Math.abs(imageHeight * sin);
        final double turnedHeight = Math.abs(imageWidth * sin) + Math.abs(imageHeight * cos);
        final double scale = Math.min(width / turnedWidth, height / turnedHeight);
        final double w = imageWidth * scale, h = imageHeight * scale;
        final String content = String.format(Locale.US,
                "q 1 0 0 1 %.2f %.2f cm %.4f %.4f %.4f %.4f 0 0 cm %.2f 0 0 %.2f %.2f %.2f cm /Im0 Do Q",
                pageWidth / 2.0, pageHeight / 2.0, cos, sin, -sin, cos, w, h, -w / 2, -h / 2);
        final int contents = add(stream("", content.getBytes(StandardCharsets.US_ASCII)));
        pageObjects.add(add(String.format(Locale.US,
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %d %d] /Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>",
                pageWidth, pageHeight, image, contents).getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Entries of the document information dictionary, such as "/Creator (name)".
     */
    public void setDocumentInfo(String info) {
        documentInfo = info;
    }

    public void write(OutputStream out) throws IOException {
        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        ascii(pdf, "%PDF-1.4\n");
        final StringBuilder kids = new StringBuilder();
        for (int page : pageObjects) {
            kids.append(page).append(" 0 R ");
        }
        final List<byte[]> all = new ArrayList<>();
        all.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(StandardCharsets.US_ASCII));
        all.add(("<< /Type /Pages /Kids [" + kids + "] /Count " + pageObjects.size() + " >>").getBytes(StandardCharsets.US_ASCII));
        all.addAll(objects);
        all.add(("<< " + documentInfo + " >>").getBytes(StandardCharsets.US_ASCII));
        final List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            offsets.add(pdf.size());
            ascii(pdf, (i + 1) + " 0 obj\n");
            pdf.write(all.get(i));
            ascii(pdf, "\nendobj\n");
        }
        final int xref = pdf.size();
        ascii(pdf, "xref\n0 " + (all.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            ascii(pdf, String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        ascii(pdf, "trailer\n<< /Size " + (all.size() + 1) + " /Root 1 0 R /Info " + all.size() + " 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    /** Adds an object after the catalog (1) and the page tree (2); returns its number. */
    private int add(byte[] object) {
        objects.add(object);
        return objects.size() + 2;
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "<< " + dictionary + " /Length " + data.length + " >>\nstream\n");
        out.write(data);
        ascii(out, "\nendstream");
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
