package net.syvodor.datamining.util;

/**
 * Writing systems by their ISO 15924 codes.
 */
public enum Iso15924 {
    Arab, Armn, Beng, Cyrl, Deva, Geor, Grek, Hang, Hani, Hebr, Jpan, Latn, Thai
}
