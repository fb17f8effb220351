package net.syvodor.snap.entity;

/**
 * Languages by their ISO 639-2 codes, as the language models name them.
 */
public enum Language {
    DEU("deu"), ENG("eng"), FRA("fra"), ITA("ita"), SPA("spa"), POR("por"), NLD("nld"),
    DAN("dan"), SWE("swe"), NOR("nor"), FIN("fin"), POL("pol"), CES("ces"), HUN("hun"),
    RON("ron"), TUR("tur"), RUS("rus"), UKR("ukr"), ELL("ell");

    private final String iso;

    Language(String iso) {
        this.iso = iso;
    }

    /**
     * The language of the code, or null for a code no language has (such as "0" or "und").
     */
    public static Language languageByIso(String iso) {
        for (Language language : values()) {
            if (language.iso.equals(iso)) {
                return language;
            }
        }
        return null;
    }
}
