/*
 * write builds the whole model in memory as nested chunks and then writes it to the file in one
 * step. An outer chunk wraps info, filt, mrkv and csmv chunks, and csmv holds one cfmv chunk per
 * sample. The trigram counts always use the default MarkovConfiguration filter, whatever flags go
 * into the filt chunk. The version, algorithm and flags parameters let tests write models the
 * reader has to refuse or read differently.
 */
package net.syvodor.datamining.language;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.syvodor.datamining.NGrams;

/**
 * Writes a tiny language model in the chunk layout that LanguageClassifier.readClassifiers reads,
 * with trigram log-probabilities counted from a few sentences of each language.
 */
public final class LanguageModels {
    /**
     * GERMAN_TEXT and ENGLISH_TEXT are only classified by the tests. Only SAMPLES feeds the
     * trigram counts.
     */
    public static final String GERMAN_TEXT = "Der Vertrag wird zwischen dem Vermieter und dem Mieter für die Wohnung "
            + "im zweiten Stock geschlossen. Die Miete ist jeweils am dritten Werktag des Monats zu zahlen.";
    public static final String ENGLISH_TEXT = "The agreement is made between the landlord and the tenant for the "
            + "apartment on the second floor. The rent is due on the third working day of each month.";

    /**
     * Each row holds an ISO code and its training text. The row order sets the order of the cfmv
     * chunks inside csmv.
     */
    private static final String[][] SAMPLES = {
            {"deu", "Die Rechnung wurde am Montag an den Kunden geschickt und sollte innerhalb von zwei Wochen "
                    + "bezahlt werden. Wir bitten Sie, den Betrag auf das angegebene Konto zu überweisen. "
                    + "Der Mieter und der Vermieter haben die Wohnung gemeinsam besichtigt und den Zustand "
                    + "der Räume in einem Protokoll festgehalten. Die Kaution wird nach dem Ende des "
                    + "Vertrages zurückgezahlt, wenn keine Schäden vorliegen. Jeder Monat beginnt mit der "
                    + "Zahlung der Miete für die Wohnung, die im dritten Stock des Hauses liegt."},
            {"eng", "The invoice was sent to the customer on Monday and should be paid within two weeks. We "
                    + "kindly ask you to transfer the amount to the account given below. The tenant and the "
                    + "landlord have inspected the apartment together and recorded the condition of the rooms "
                    + "in a report. The deposit will be returned at the end of the agreement if there is no "
                    + "damage. Each month begins with the payment of the rent for the apartment, which is on "
                    + "the third floor of the building."}};

    public static File write(File file, int majorVersion, String algorithm) throws IOException {
        return write(file, majorVersion, algorithm, 1 | 2); // filter non-letters, lower case
    }

    public static File write(File file, int majorVersion, String algorithm, long filterFlags) throws IOException {
        final byte[] model = chunk("doo\u001a", out -> {
            out.write(chunk("info", info -> {
                // The reader checks this major version against 7 and reports any other value as a
                // wrong major version.
                info.writeInt(majorVersion);
                info.writeInt(2);
                info.writeInt(0);
                // writeBytes writes one byte per char with no length prefix, so the name's exact
                // width, trailing spaces included, is what the reader compares.
                info.writeBytes(algorithm);
            }));
            out.write(chunk("filt", filter -> {
                filter.writeLong(filterFlags);
                filter.writeInt(0);
                filter.writeInt(0);
            }));
            out.write(chunk("mrkv", markov -> {
                markov.writeInt(3);
                markov.writeInt(1000);
            }));
            out.write(chunk("csmv", classifiers -> {
                // The classifier count comes before the cfmv chunks, so the reader knows how many
                // chunks follow.
                classifiers.writeInt(SAMPLES.length);
                for (String[] sample : SAMPLES)
                    classifiers.write(chunk("cfmv", classifier -> writeClassifier(classifier, sample[0], sample[1])));
            }));
        });
        // The file is opened only after the model has been built, so an exception while building
        // leaves the file as it was.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(model);
        }
        return file;
    }

    /**
     * Filters the sample with the default filter and counts every trigram, along with the total
     * number of trigrams. It writes the ISO code, the total, the number of distinct trigrams, and
     * then each trigram with the natural log of its share. For example, a trigram seen 3 times out
     * of 600 is written as ln(0.005) ≈ -5.298.
     */
    private static void writeClassifier(DataOutputStream out, String isoCode, String sample) throws IOException {
        final Map<String, Integer> counts = new HashMap<>();
        int total = 0;
        for (CharSequence ngram : new NGrams(3, new MarkovConfiguration().getFilter().filterString(sample))) {
            // merge stores 1 for a new trigram and adds 1 for one already seen.
            counts.merge(ngram.toString(), 1, Integer::sum);
            ++total;
        }
        out.writeUTF(isoCode);
        out.writeLong(total);
        out.writeInt(counts.size());
        // Entries are written in HashMap iteration order, not sorted.
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            out.writeUTF(count.getKey());
            // Casting total to double avoids integer division, which would give 0 for every share
            // below 1.
            out.writeDouble(Math.log(count.getValue() / (double) total));
        }
    }

    private interface Content {
        void write(DataOutputStream out) throws IOException;
    }

    /** A chunk: four ASCII bytes of id, the content's size (big-endian), the content. */
    private static byte[] chunk(String id, Content content) throws IOException {
        // The content is written to its own buffer first, so its size is known before the header
        // is written.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        content.write(new DataOutputStream(body));
        final ByteArrayOutputStream whole = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(whole);
        out.writeBytes(id);
        // writeInt writes four big-endian bytes, so each header is 8 bytes. The info chunk body is
        // 3 ints plus "markov  ", 12 + 8 = 20 bytes, and the whole chunk is 28.
        out.writeInt(body.size());
        body.writeTo(out);
        return whole.toByteArray();
    }
}
