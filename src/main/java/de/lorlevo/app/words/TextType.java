/*
 * Decodes numeric text-type codes into constants and sorts the constants into TextsGroupType
 * sections.
 */
package de.lorlevo.app.words;

public enum TextType {
    W, WX, FRM, FRMX, RW, RWX, TRN, FLD, SYN, ANT, DNT, PRP, NOM, MOD, STC, UNKNOWN;

    /**
     * Codes go in tens, with +1 for a variant, e.g. 10 is W and 11 is WX; any unlisted code, such
     * as 12, gives UNKNOWN rather than null. These codes differ from SearchType's sort values,
     * e.g. TRN is 40 here but 90 there.
     */
    public static TextType from(int t) {
        switch (t) {
            case 10: // W
                return W;
            case 11: // WX
                return WX;
            case 20: // FRM
                return FRM;
            case 21: // FRMX
                return FRMX;
            case 30: // RW
                return RW;
            case 31: // RWX
                return RWX;
            case 40: // TRN
                return TRN;
            case 50: // FLD
                return FLD;
            case 60: // SYN
                return SYN;
            case 61: // ANT
                return ANT;
            case 70: // DNT
                return DNT;
            case 80: // PRP
                return PRP;
            case 81: // NOM
                return NOM;
            case 82: // MOD
                return MOD;
            case 90: // STC
                return STC;
            default:
                return UNKNOWN;
        }
    }

    /**
     * W, WX, FRM, FRMX, RW, RWX and UNKNOWN belong to no group and return null, so callers must
     * handle null.
     */
    public TextsGroupType getTextsType() {
        switch (this) {
            case TRN:
                return TextsGroupType.TRANSLATIONS;
            case SYN:
            case ANT:
                return TextsGroupType.THESAURUS;
            case FLD:
            case DNT:
                return TextsGroupType.DENOTATIONS;
            case PRP:
            case NOM:
            case MOD:
                return TextsGroupType.PHRASES;
            case STC:
                return TextsGroupType.SENTENCES;
            default:
                return null;
        }
    }
}
