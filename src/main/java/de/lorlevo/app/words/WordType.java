package de.lorlevo.app.words;

/**
 * The two kinds that Word.getType reports.
 */
public enum WordType {
    NOUN,
    VERB;
}
