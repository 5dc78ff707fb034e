/*
 * Models a German noun with its gender, up to two declension classes and flags for an ambiguous
 * plural or genitive, and renders these as short strings. getGrammar joins the article from
 * genusGrammar with the bracketed hint from ambigGrammar, while getAmbigGrammar and getGameGrammar
 * return only the hint. getProperties turns gender and the declension classes into a localized
 * line of gender label and ending pairs. getIrregular derives irregularity from the two classes
 * through isIrregular.
 */
package de.lorlevo.app.words;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

import java.net.URI;

import app.main.UiHelper;

public class Noun extends Word {
    /**
     * Gender; null leaves out the article in getGrammar and the gender label in getProperties.
     */
    public Genus gns;
    /**
     * Primary declension class; the second class's endings are printed only when this one maps to
     * an ending pair.
     */
    public NounClass end;
    public NounClass end2;
    /**
     * When true, ambigGrammar shows the getBasic2 form in angle brackets; null counts as false.
     */
    public Boolean plrAmbig;
    /**
     * Like the plural flag but shows getBasic1; the plural flag wins when both are set and
     * getBasic2 is present.
     */
    public Boolean gntAmbig;

    public Noun(URI id) {
        super(id);
    }

    /**
     * Appends at most one hint, with tags removed by UiHelper.stripTags. The getBasic2 hint needs
     * plrAmbig true and a non-null value, otherwise the getBasic1 hint is tried under gntAmbig.
     * For example, plrAmbig true with a plain basic2 "Häuser" appends " <Häuser>".
     */
    private void ambigGrammar(StringBuilder grammar) {
        if (this.plrAmbig != null && this.plrAmbig && getBasic2() != null) {
            grammar.append(" <");
            grammar.append(UiHelper.stripTags(getBasic2()));
            grammar.append(">");
        } else if (this.gntAmbig != null && this.gntAmbig && getBasic1() != null) {
            grammar.append(" <");
            grammar.append(UiHelper.stripTags(getBasic1()));
            grammar.append(">");
        }
    }

    /**
     * Maps a declension class to the ending pair printed by getProperties; only the classes ending
     * in U carry the ¨ sign. Several classes share a pair, e.g. SK, SF and SX all give "-s, -".
     * Null or an unlisted class gives null.
     */
    private static String endings(final NounClass endings) {
        if (endings == NounClass.SK)
            return "-s, -";
        if (endings == NounClass.KK)
            return "-, -";
        if (endings == NounClass.KE)
            return "-, -e";
        if (endings == NounClass.SE)
            return "-s, -e";
        if (endings == NounClass.KN)
            return "-, -en";
        if (endings == NounClass.NN)
            return "-en, -en";
        if (endings == NounClass.SN)
            return "-s, -en";
        if (endings == NounClass.SR)
            return "-s, -er";
        if (endings == NounClass.KS)
            return "-, -s";
        if (endings == NounClass.SS)
            return "-s, -s";
        if (endings == NounClass.KR)
            return "-, -er";
        if (endings == NounClass.NK)
            return "-en, -";
        if (endings == NounClass.SEU)
            return "-s,¨-e";
        if (endings == NounClass.SRU)
            return "-s,¨-er";
        if (endings == NounClass.SKU)
            return "-s,¨-";
        if (endings == NounClass.KEU)
            return "-,¨-e";
        if (endings == NounClass.KKU)
            return "-,¨-";
        if (endings == NounClass.KRU)
            return "-,¨-er";
        if (endings == NounClass.KNU)
            return "-,¨-en";
        if (endings == NounClass.SF)
            return "-s, -";
        if (endings == NounClass.KF)
            return "-, -";
        if (endings == NounClass.NE)
            return "-en, -e";
        if (endings == NounClass.NF)
            return "-en, -";
        if (endings == NounClass.KX)
            return "-, -";
        if (endings == NounClass.SX)
            return "-s, -";
        if (endings == NounClass.XF)
            return "-, -";
        if (endings == NounClass.XK)
            return "-, -";
        if (endings == NounClass.XR)
            return "-, -er";
        if (endings == NounClass.XN)
            return "-, -en";
        if (endings == NounClass.XS)
            return "-, -s";
        if (endings == NounClass.NSN)
            return "-ns, -en";
        if (endings == NounClass.NSK)
            return "-ns, -";
        return null;
    }

    /**
     * Appends the definite article after a comma, e.g. ", die" for FEMININ; a null gender appends
     * nothing.
     */
    private void genusGrammar(StringBuilder grammar) {
        if (this.gns == Genus.FEMININ)
            grammar.append(", die");
        if (this.gns == Genus.MASKULIN)
            grammar.append(", der");
        if (this.gns == Genus.NEUTRAL)
            grammar.append(", das");
    }

    @Override
    public String getAmbigGrammar() {
        final StringBuilder grammar = new StringBuilder();
        ambigGrammar(grammar);
        return grammar.toString();
    }

    /**
     * Joins the singular forms basic1/basic3 and the plural forms basic2/basic4 with a slash,
     * using "-" for an empty side. For example, basic1 "Haus" and basic2 "Häuser" with nothing
     * else give "Haus · Häuser", and basic2 alone gives "- · Häuser".
     */
    @Override
    public String getBasics() {
        final StringBuilder singular = new StringBuilder();
        if (getBasic1() != null)
            singular.append(getBasic1());
        if (getBasic3() != null) {
            if (singular.length() > 0)
                singular.append("/");
            singular.append(getBasic3());
        }
        final StringBuilder plural = new StringBuilder();
        if (getBasic2() != null)
            plural.append(getBasic2());
        if (getBasic4() != null) {
            if (plural.length() > 0)
                plural.append("/");
            plural.append(getBasic4());
        }
        final StringBuilder dtl = new StringBuilder();
        if (singular.length() > 0)
            dtl.append(singular);
        else
            dtl.append("-");
        dtl.append(" · ");
        if (plural.length() > 0)
            dtl.append(plural);
        else
            dtl.append("-");
        return dtl.toString();
    }

    /**
     * The type argument is not consulted; the result matches getAmbigGrammar.
     */
    @Override
    public String getGameGrammar(final Integer type) {
        final StringBuilder grammar = new StringBuilder();
        ambigGrammar(grammar);
        return grammar.toString();
    }

    public Genus getGenus() {
        return this.gns;
    }

    @Override
    public String getGrammar() {
        final StringBuilder grammar = new StringBuilder();
        genusGrammar(grammar);
        ambigGrammar(grammar);
        return grammar.toString();
    }

    /**
     * Returns null only when neither class is set; otherwise true if either class is in the
     * isIrregular set. A null class on one side counts as regular.
     */
    @Override
    public Boolean getIrregular() {
        if (this.end == null && this.end2 == null)
            return null;
        return isIrregular(this.end) || isIrregular(this.end2);
    }

    /**
     * Builds the gender label, then " · ", the endings label and the primary pair. A masculine SE
     * noun gives the masculine label, the separator, the endings label and "-s, -e".
     */
    @Override
    public String getProperties(final Context context) {
        final StringBuilder dtl = new StringBuilder();
        if (this.gns == Genus.FEMININ)
            dtl.append(context.getString(R.string.noun_feminine));
        if (this.gns == Genus.MASKULIN)
            dtl.append(context.getString(R.string.noun_masculine));
        if (this.gns == Genus.NEUTRAL)
            dtl.append(context.getString(R.string.noun_neutral));

        final String ending = endings(this.end);
        if (ending != null) {
            if (dtl.length() > 0)
                dtl.append(" · ");
            dtl.append(context.getString(R.string.noun_endings));
            dtl.append(" ");
            dtl.append(ending);
            // The second pair is added after a slash only inside this branch, so an end2 whose end
            // has no printable pair is not shown.
            final String ending2 = endings(this.end2);
            if (ending2 != null) {
                dtl.append("/");
                dtl.append(ending2);
            }
        }
        return dtl.toString();
    }

    @Override
    public String getUsages(final Context context) {
        return "";
    }

    /**
     * Irregular classes are the ones ending in U, plus SF, KF, NF, KS and SS; null and every other
     * class count as regular.
     */
    public boolean isIrregular(final NounClass end) {
        return end == NounClass.SEU || end == NounClass.SRU || end == NounClass.SKU ||
                end == NounClass.KEU || end == NounClass.KKU || end == NounClass.KRU || end == NounClass.KNU ||
                end == NounClass.SF || end == NounClass.KF || end == NounClass.NF ||
                end == NounClass.KS || end == NounClass.SS;
    }

    public void setEnd(final NounClass end) {
        this.end = end;
    }

    public void setEnd2(final NounClass end) {
        this.end2 = end;
    }

    public void setGenitiveAmbiguous(final Boolean gntAmbig) {
        this.gntAmbig = gntAmbig;
    }

    public void setGenus(final Genus genus) {
        this.gns = genus;
    }

    public void setPluralAmbiguous(final Boolean plrAmbig) {
        this.plrAmbig = plrAmbig;
    }

    /**
     * Copy constructor: Word's copy handles the inherited state, then the noun's own fields are
     * copied.
     */
    public Noun(final Noun orig) {
        super(orig);
        this.gns = orig.gns;
        this.end = orig.end;
        this.end2 = orig.end2;
        this.plrAmbig = orig.plrAmbig;
        this.gntAmbig = orig.gntAmbig;
    }
}
