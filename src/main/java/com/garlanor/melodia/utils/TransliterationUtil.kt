package com.garlanor.melodia.utils

import android.icu.text.Transliterator

/** Romanizes lyric lines written in non-Latin scripts with the platform's ICU transliterator. */
object TransliterationUtil {
    /**
     * Built on first use, since compiling the ICU rules is costly; Latin-ASCII then strips the
     * accents that Any-Latin leaves.
     */
    private val toLatin: Transliterator by lazy { Transliterator.getInstance("Any-Latin; Latin-ASCII") }

    fun containsNonLatinCharacters(text: String): Boolean = text.codePoints().anyMatch {
        // Only letters count, so digits, spaces and punctuation never make a line non-Latin.
        Character.isLetter(it) && Character.UnicodeScript.of(it) != Character.UnicodeScript.LATIN
    }

    fun transliterate(text: String): String = toLatin.transliterate(text)
}
