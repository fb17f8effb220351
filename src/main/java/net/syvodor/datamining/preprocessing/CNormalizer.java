/*
 * Rewrites Unicode text before filtering. A static table loaded from the normalize.txt resource
 * replaces single code points with strings. normalizeAndPreprocess also rejoins words hyphenated
 * across line breaks, rebuilds letters whose diaeresis is split over lines, and drops soft
 * hyphens. StringFilter.filterString runs it before mapping characters.
 */
package net.syvodor.datamining.preprocessing;

import com.github.rjeschke.neetutils.CodePointIterator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * This non-instantiatable class is a normalizer for unicode strings.
 */
public abstract class CNormalizer {
    /**
     * Mapping used for normalization.
     */
    private static final HashMap<Integer,String> MAPPING;
    
    static {
        MAPPING = new HashMap<Integer,String>();
        
        try {
            final BufferedReader brMap =
                    new BufferedReader(
                            new InputStreamReader(
                                    CNormalizer.class.getResourceAsStream("/normalize.txt"),
                                    "UTF-8"));
            
            while (true) {
                final String line = brMap.readLine();
                if (line == null)
                    break;
                final String[] kv = line.split("\t");
                // Each line must be a decimal code point, a tab and the replacement text. A line
                // without a tab or with a non-numeric key throws from the static initializer, as
                // does the IOException wrapped below, so the class fails to initialize.
                MAPPING.put(Integer.valueOf(kv[0]), kv[1]);
            }
            
            brMap.close();
        }
        catch (final IOException e) {
            throw new RuntimeException("Could not read normalization data from resources.", e);
        }
    }
    
    /**
     * Return the string passed normalized with the static mapping of this class and newlines
     * normalized.
     *
     * @param s Input string.
     *
     * @return Normalized string.
     */
    public static final String normalizeAndPreprocess(final String s) {
        final CodePointIterator it = new CodePointIterator(s, 1, 3);
        final StringBuilder sb = new StringBuilder(s.length());
        boolean newline = false;
        
        // Code points beyond either end of the string come back as -1 and are turned into 0 by
        // toZero. Because 0 is not a letter, lookaround tests near the ends fail instead of
        // matching.
        while (it.getCurrent() != -1) {
            final int m1 = toZero(it.get(-1));
            final int c0 = toZero(it.getCurrent());
            final int p1 = toZero(it.get(1));
            final int p2 = toZero(it.get(2));
            final int p3 = toZero(it.get(3));
            
            boolean insert = true;
            
            switch (c0) {
                case '\n':
                    // \n¨\n
                    if (p1 == 0x00a8 && p2 == '\n' && Character.isLetter(p3)) {
                        sb.appendCodePoint(p3);
                        sb.append('\u0308');
                        it.advance(3);
                        insert = false;
                    }
                    break;
                case ' ':
                    if (newline) {
                        sb.append('\n');
                        newline = false;
                        insert = false;
                    }
                    break;
                case 0x00AD:
                    // Soft hyphens are dropped.
                    insert = false;
                    break;
                case '-':
                case 0x2010:
                    // Letter-\n(.+) -> Letter(.+)
                    // Letter–\n(.+) -> Letter(.+)
                    if (p1 == '\n' && Character.isLetter(m1) && Character.isLetter(p2)) {
                        it.advance();
                        newline = true;
                        insert = false;
                    }
                    break;
            }
            
            if (insert) {
                final String m = MAPPING.get(c0);
                if (m == null) {
                    sb.appendCodePoint(c0);
                }
                else
                    sb.append(m);
            }
            
            it.advance();
        }
        
        return sb.toString();
    }

    /**
     * Small helper method to filter -1.
     * 
     * @param x Code point or -1.
     * 
     * @return The value passed, or 0 if it is -1.
     */
    private static final int toZero(final int x) {
        return x == -1 ? 0 : x;
    }
}
