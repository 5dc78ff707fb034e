package de.lorlevo.app.words;

import android.content.Context;

import core.app.common.words.Word;

/**
 * Placeholder for a word that is not known. Its properties and basics HTML are null.
 */
public class NoWord extends Word {
    /**
     * A word which is not known and not available
     */
    public NoWord() {
    }

    @Override
    public String getProperties(Context context) {
        return null;
    }

    @Override
    public String getBasicsHtml() {
        return null;

    }
}
