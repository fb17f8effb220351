package net.syvodor.datamining.preprocessing;

import com.google.common.base.MoreObjects;

import java.io.IOException;
import java.util.Set;

import net.syvodor.datamining.io.BinaryChunk;
import net.syvodor.datamining.util.HashSetInt;

/**
 * A filter for input strings.
 * <p/>
 * This class is used to filter/compress the list of all possible methods to define what a "letter"
 * is for an algorithm.
 * <p/>
 * The filter algorithm is then as follows:
 * <p>
 * <ul>
 *     <li>Test for ASCII digit.</li>
 *     <li>Test for whitespace.</li>
 *     <li>Test if code point should be kept.</li>
 *     <li>
 *         In case the code point passed belongs to the set:<br/>
 *         Optionally convert the string passed to lower case.
 *     </li>
 * </ul>
 * </p>
 */
public class StringFilter {
    /**
     * The character "\0" means no digits while anything else should be a character that behaves
     * like the digits do.
     */
    private char digitChar = 0;

    /**
     * Stores whether characters should be filtered at all. If true, then filter all characters
     * that are not letters.
     */
    protected boolean filter = true;

    /**
     * If filtering is enabled this set shall define all non-letters that are kept.
     */
    protected HashSetInt allowed = new HashSetInt();

    /**
     * True iff all kept letters shall be tranformed to lower case.
     */
    protected boolean toLowerCase = true;

    public StringFilter() {
    }

    /**
     * Extracts the necessary information to initialize the object from the info chunk passed.
     *
     * @param infoChunk The info chunk as provided by the input stream.
     *
     * @return This object for method chaining.
     *
     * @throws IOException If the chunk cannot be read.
     */
    public StringFilter fromChunk(final BinaryChunk infoChunk) throws IOException {
        // Flag 1 turns filtering on and flag 2 turns lower-casing on. An absent flag sets its
        // field to false, overriding the defaults.
        final BinaryChunk binaryChunk = infoChunk.readChunk("filt");

        final Set<Long> filterFlags = binaryChunk.readFlags64();

        // The 32-bit value is cut down to a char; 0 means no digit placeholder.
        digitChar = (char) binaryChunk.readI32();

        final int numAllowedCodePoints = binaryChunk.readI32();

        allowed = new HashSetInt(numAllowedCodePoints);
        for (int i = 0; i < numAllowedCodePoints; ++i)
            allowed.add(binaryChunk.readI32());

        filter = filterFlags.contains(1L);
        toLowerCase = filterFlags.contains(2L);

        return this;
    }

    /**
     * This method returns true whenever the character passed to it is not filtered by this object.
     *
     * @param c The character to check for allowance.
     */
    public boolean isAllowed(final char c) {
        // With filtering off every char is allowed. Otherwise only letters, combining marks and
        // the code points listed in allowed are kept.
        return !filter
                || Character.isLetter(c)
                || isDiacretic(c)
                || allowed.contains(c);
    }

    /**
     * The algorithm is to first check whether the character is a digit, to then convert it to the
     * digit placeholder.
     * <p/>
     * In case the character is a whitespace character, or with other words the space is reserved
     * for the filter module, the placeholder for the filtered character is the space.
     */
    public char map(final char c) {
        // Order matters here. Digits are replaced by digitChar before the allowed check, so they
        // survive even when not allowed. Whitespace becomes a space even when listed in allowed.
        // With digitChar 0, digits fall through to the allowed check.
        if (digitChar != 0 && c >= '0' && c <= '9')
            return digitChar;
        else if (Character.isWhitespace(c) || Character.isSpaceChar(c) || !isAllowed(c))
            return ' ';
        else
            return toLowerCase ? Character.toLowerCase(c) : c;
    }

    /**
     * Returns the normalized input string with each character run through the mapping function;
     * sequences of mapped spaces are substituted by *one* space.
     */
    public String filterString(final String text) {
        final String normalized = CNormalizer.normalizeAndPreprocess(text);
        final StringBuilder sb = new StringBuilder(normalized.length());
        boolean p = false;
        
        // Runs of mapped spaces collapse to one, but a single leading or trailing space is kept.
        // Mapped chars 'a', ' ', ' ', ' ', 'b' give "a b".
        for (int j = 0, len = normalized.length(); j < len; ++j) {
            final char c = map(normalized.charAt(j));
            if (c == ' ' && p) {
                continue;
            }
            sb.append(c);
            p = c == ' ';
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("digitChar", digitChar == 0 ? "none" : "" + digitChar)
                .add("filter?", filter)
                .add("toLowerCase?", toLowerCase)
                .add("allowed", allowed.valuesAsString())
                .toString();
    }

    /**
     * Returns true iff the character lies in one of the combining diacritical mark blocks.
     *
     * @param c The character to check.
     */
    public static boolean isDiacretic(final char c) {
        // Upper bounds are exclusive, so each range ends on the last code point of its block. The
        // U+0308 produced by CNormalizer falls in the first range.
        return (c >= '\u0300' && c < '\u0370') ||
                (c >= '\u1dc0' && c < '\u1e00') ||
                (c >= '\u20d0' && c < '\u2100') ||
                (c >= '\ufe20' && c < '\ufe30');
    }
}
