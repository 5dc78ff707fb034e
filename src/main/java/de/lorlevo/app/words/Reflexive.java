/*
 * Names a verb's reflexive uses and renders them as "sich", optionally followed by +D or +A.
 */
package de.lorlevo.app.words;

public enum Reflexive {
    REFLEXIV, REFLEXIV_DAT, REFLEXIV_AKK;

    public String getUsage() {
        switch (this) {
            case REFLEXIV:
                return "sich";
            case REFLEXIV_DAT:
                return "sich+D";
            case REFLEXIV_AKK:
                return "sich+A";
            default:
                return "";
        }
    }
}
