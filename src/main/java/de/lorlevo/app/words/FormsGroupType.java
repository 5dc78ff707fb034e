/*
 * Enumerates groups of forms: an overview, the indicative, subjunctive and imperative moods, and
 * the infinite forms.
 */
package de.lorlevo.app.words;

public enum FormsGroupType {
    OVERVIEW, INDICATIVE, SUBJUNCTIVE, IMPERATIVE, INFINITE
}
