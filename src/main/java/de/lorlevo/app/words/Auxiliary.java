/*
 * Enumerates the two auxiliary verbs, haben and sein, as constants.
 */
package de.lorlevo.app.words;

public enum Auxiliary {
    HABEN, SEIN
}
