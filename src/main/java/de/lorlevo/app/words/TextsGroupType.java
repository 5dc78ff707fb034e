/*
 * Groups that TextType values map to through getTextsType, tested by
 * Texts.isTexts(TextsGroupType).
 */
package de.lorlevo.app.words;

public enum TextsGroupType
{
    TRANSLATIONS,
    DENOTATIONS,
    THESAURUS,
    PHRASES,
    SENTENCES

}
