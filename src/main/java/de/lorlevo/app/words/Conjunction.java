/*
 * Lists conjunctions and gives each its literal German spelling as a string, including the ß in
 * außer.
 */
package de.lorlevo.app.words;

public enum Conjunction {
    ALS, WIE, AUSSER, ANSTATT, STATT, BIS;

    public String getUsage() {
        switch (this) {
            case ALS:
                return "als";
            case WIE:
                return "wie";
            case AUSSER:
                return "außer";
            case ANSTATT:
                return "anstatt";
            case STATT:
                return "statt";
            case BIS:
                return "bis";
            default:
                return "";
        }
    }
}
