/*
 * Lists prepositions paired with the case they take and renders each as the preposition followed
 * by +A, +D or +G. A preposition that takes two cases gets one constant per case, e.g. AN_AKK and
 * AN_DAT. WEGEN and WAEHREND also have dative variants alongside their +G forms.
 */
package de.lorlevo.app.words;

public enum Preposition {
    /**
     * Declaration order sets the ordinals, so inserting a constant shifts the ordinal of every
     * constant after it.
     */
    AM, WEGEN, BIS, WEGEN_DAT, WAEHREND, WAEHREND_DAT, AN_AKK, AN_DAT, AUF_AKK,
    AUF_DAT, HINTER_AKK, HINTER_DAT, NEBEN_AKK, NEBEN_DAT, AUS, BEI, DURCH,
    OHNE, ZWISCHEN_DAT, ZWISCHEN_AKK, FUER, GEGEN, GEGENUEBER, AUSSER, IN_AKK,
    IN_DAT, MIT, NACH, UEBER_AKK, UM, UNTER_DAT, UNTER_AKK, UEBER_DAT, VON, VOR_DAT, VOR_AKK, ZU;

    /**
     * The suffix letter follows the constant name: A for _AKK, D for _DAT, G for the genitive
     * pair, e.g. UEBER_DAT gives "über+D". Constants without a case in their name, such as MIT or
     * DURCH, still map to one fixed case here.
     */
    public String getUsage() {
        switch (this) {
            case AM:
                return "am+D";
            case WEGEN:
                return "wegen+G";
            case BIS:
                return "bis+A";
            case WEGEN_DAT:
                return "wegen+D";
            case WAEHREND:
                return "während+G";
            case WAEHREND_DAT:
                return "während+D";
            case AN_AKK:
                return "an+A";
            case AN_DAT:
                return "an+D";
            case AUF_AKK:
                return "auf+A";
            case AUF_DAT:
                return "auf+D";
            case HINTER_AKK:
                return "hinter+A";
            case HINTER_DAT:
                return "hinter+D";
            case NEBEN_AKK:
                return "neben+A";
            case NEBEN_DAT:
                return "neben+D";
            case AUS:
                return "aus+D";
            case BEI:
                return "bei+D";
            case DURCH:
                return "durch+A";
            case OHNE:
                return "ohne+A";
            case ZWISCHEN_DAT:
                return "zwischen+D";
            case ZWISCHEN_AKK:
                return "zwischen+A";
            case FUER:
                return "für+A";
            case GEGEN:
                return "gegen+A";
            case GEGENUEBER:
                return "gegenüber+D";
            case AUSSER:
                return "außer+D";
            case IN_AKK:
                return "in+A";
            case IN_DAT:
                return "in+D";
            case MIT:
                return "mit+D";
            case NACH:
                return "nach+D";
            case UEBER_DAT:
                return "über+D";
            case UEBER_AKK:
                return "über+A";
            case UM:
                return "um+A";
            case UNTER_DAT:
                return "unter+D";
            case UNTER_AKK:
                return "unter+A";
            case VON:
                return "von+D";
            case VOR_DAT:
                return "vor+D";
            case VOR_AKK:
                return "vor+A";
            case ZU:
                return "zu+D";
            default:
                return "";
        }
    }
}
