/*
 * Enumerates the three grammatical genders a Noun can carry.
 */
package de.lorlevo.app.words;

public enum Genus {
    MASKULIN, FEMININ, NEUTRAL
}
