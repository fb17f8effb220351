package net.syvodor.datamining.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The writing system of each language (by its ISO 639-2 code) and the n-gram length that suits it.
 */
public abstract class UnicodeScript {

    public static final Map<String, Iso15924> langToScript = ImmutableMap.<String, Iso15924>builder()
            .put("ara", Iso15924.Arab).put("fas", Iso15924.Arab).put("urd", Iso15924.Arab)
            .put("hye", Iso15924.Armn).put("ben", Iso15924.Beng).put("hin", Iso15924.Deva)
            .put("bul", Iso15924.Cyrl).put("rus", Iso15924.Cyrl).put("srp", Iso15924.Cyrl)
            .put("ukr", Iso15924.Cyrl).put("kat", Iso15924.Geor).put("ell", Iso15924.Grek)
            .put("kor", Iso15924.Hang).put("zho", Iso15924.Hani).put("heb", Iso15924.Hebr)
            .put("jpn", Iso15924.Jpan).put("tha", Iso15924.Thai)
            .put("ces", Iso15924.Latn).put("dan", Iso15924.Latn).put("deu", Iso15924.Latn)
            .put("eng", Iso15924.Latn).put("fin", Iso15924.Latn).put("fra", Iso15924.Latn)
            .put("hun", Iso15924.Latn).put("ita", Iso15924.Latn).put("nld", Iso15924.Latn)
            .put("nor", Iso15924.Latn).put("pol", Iso15924.Latn).put("por", Iso15924.Latn)
            .put("ron", Iso15924.Latn).put("spa", Iso15924.Latn).put("swe", Iso15924.Latn)
            .put("tur", Iso15924.Latn)
            .build();

    /**
     * Scripts with one character a word or syllable take shorter n-grams than alphabets do; an
     * unknown script (null) takes the alphabets' length.
     */
    public static int getNGramLength(Iso15924 script) {
        if (script == Iso15924.Hani || script == Iso15924.Jpan || script == Iso15924.Hang)
            return 2;
        return 3;
    }
}
