package com.teldatec.utils;

import java.text.Normalizer;

/**
 * Retire les accents d'un texte (é → e, ç → c, …).
 */
public class TextNormalizer {

    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
