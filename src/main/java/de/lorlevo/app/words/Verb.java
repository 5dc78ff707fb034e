package de.lorlevo.app.words;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import app.main.UiHelper;

import app.detail.WordRepository;

/**
 * Verb containing the basic information of a German verb.
 */
public class Verb extends Word
{
    /**
     * Auxiliary verb of this verb.
     */
    public Auxiliary aux;

    /**
     * True if the auxiliary of this verb is ambiguous.
     */
    public Boolean auxAmbig;

    /**
     * True if this verb is impersonal.
     */
    public Boolean unp;

    /**
     * Objects (cases) used with this verb.
     */
    public Set<Case> objs;

    /**
     * Optional objects (cases) of this verb.
     */
    public Set<Case> objso;

    /**
     * Conjunctions used with this verb.
     */
    public Set<Conjunction> cnjs;

    /**
     * Optional conjunctions of this verb.
     */
    public Set<Conjunction> cnjso;

    /**
     * Prepositions used with this verb.
     */
    public Set<Preposition> prps;

    /**
     * Optional prepositions of this verb.
     */
    public Set<Preposition> prpso;

    /**
     * Reflexive pronouns used with this verb.
     */
    public Set<Reflexive> rfls;

    /**
     * Optional reflexive pronouns of this verb.
     */
    public Set<Reflexive> rflso;

    /**
     * True if this verb is separable.
     */
    public Boolean sep;

    /**
     * True if this verb is reflexive.
     */
    public Boolean rfl;

    /**
     * True if this verb is irregular.
     */
    public Boolean irr;

    /**
     * True if this verb is both regular and irregular.
     */
    public Boolean irrAmbig;

    // Helper

    /**
     * Cached description of the usages, see getUsages.
     */
    private transient String usages;

    /**
     * Creates a new verb with the given id.
     *
     * @param id The id.
     */
    public Verb(final URI id)
    {
        super(id);
    }

    /**
     * Copy constructor.
     *
     * @param vb The instance
     */
    public Verb(final Verb vb)
    {
        // Copies only aux, auxAmbig, irr, irrAmbig, sep and rfl. unp and all usage sets stay null,
        // and the usage cache is rebuilt on demand.
        super(vb);
        this.aux = vb.aux;
        this.auxAmbig = vb.auxAmbig;
        this.irr = vb.irr;
        this.irrAmbig = vb.irrAmbig;
        this.sep = vb.sep;
        this.rfl = vb.rfl;
    }

    /**
     * The sets are created on first use as LinkedHashSet, so usages keep insertion order and
     * duplicates are dropped. Additions after getUsages has run are not shown.
     */
    public void addObject(final Case c)
    {
        if(this.objs == null)
        {
            this.objs = new LinkedHashSet<>();
        }
        this.objs.add(c);
    }

    public void addConjunction(final Conjunction cc)
    {
        if(this.cnjs == null)
        {
            this.cnjs = new LinkedHashSet<>();
        }
        this.cnjs.add(cc);
    }

    public void addOptionalConjunction(final Conjunction cc)
    {
        if(this.cnjso == null)
        {
            this.cnjso = new LinkedHashSet<>();
        }
        this.cnjso.add(cc);
    }

    public void addOptionalObject(final Case c)
    {
        if(this.objso == null)
        {
            this.objso = new LinkedHashSet<>();
        }
        this.objso.add(c);
    }

    public void addOptionalPreposition(final Preposition pp)
    {
        if(this.prpso == null)
        {
            this.prpso = new LinkedHashSet<>();
        }
        this.prpso.add(pp);
    }

    public void addOptionalReflexive(final Reflexive rr)
    {
        if(this.rflso == null)
        {
            this.rflso = new LinkedHashSet<>();
        }
        this.rflso.add(rr);
    }

    public void addPreposition(final Preposition pp)
    {
        if(this.prps == null)
        {
            this.prps = new LinkedHashSet<>();
        }
        this.prps.add(pp);
    }

    public void addReflexive(final Reflexive rr)
    {
        if(this.rfls == null)
        {
            this.rfls = new LinkedHashSet<>();
        }
        this.rfls.add(rr);
    }

    /**
     * Appends " <...>" only when something is ambiguous. auxAmbig with HABEN and irrAmbig with irr
     * true give " <hat, unr.>". irrAmbig with irr null or false gives "regelm.". auxAmbig with a
     * null aux adds nothing.
     */
    private void ambigGrammar(final StringBuilder sb)
    {
        final StringBuilder ambigSb = new StringBuilder();
        if(this.auxAmbig != null && this.auxAmbig)
        {
            if(this.aux == Auxiliary.HABEN)
            {
                ambigSb.append("hat");
            }
            if(this.aux == Auxiliary.SEIN)
            {
                ambigSb.append("ist");
            }
        }
        if(this.irrAmbig != null && this.irrAmbig)
        {
            // The separator is needed only when the auxiliary part was written.
            if(ambigSb.length() > 0)
            {
                ambigSb.append(", ");
            }
            if(this.irr != null && this.irr)
            {
                ambigSb.append("unr.");
            }
            else
            {
                ambigSb.append("regelm.");
            }
        }
        if(ambigSb.length() > 0)
        {
            sb.append(" <");
            sb.append(ambigSb);
            sb.append(">");
        }
    }

    @Override
    public String getAmbigGrammar()
    {
        final StringBuilder sb = new StringBuilder();
        this.ambigGrammar(sb);
        return sb.toString();
    }

    /**
     * A human-readable representation of the most important stem forms of this verb.
     */
    @Override
    public String getBasics()
    {
        // A missing basic1, basic2 or basic3 shows as "-". basic4 appears only when it is not
        // blank. For example, "a", "b", "c" and basic4 "d" give "a · b (d)  · c", with the doubled
        // space coming from the parenthesis suffix.
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getBasic1() == null ? "-" : this.getBasic1());
        sb.append(" \u00b7 ");
        sb.append(this.getBasic2() == null ? "-" : this.getBasic2());
        if(this.getBasic4() != null && this.getBasic4().trim().length() > 0)
        {
            final String basic4 = this.getBasic4();
            // Struck-through basic4 text gets struck-through parentheses as well, so the whole
            // bracket reads as struck.
            if(UiHelper.isStruck(basic4))
            {
                sb.append(" <s>(</s>");
                sb.append(basic4);
                sb.append("<s>)</s> ");
            }
            else
            {
                sb.append(" (");
                sb.append(basic4);
                sb.append(") ");
            }
        }
        sb.append(" \u00b7 ");
        sb.append(this.getBasic3() == null ? "-" : this.getBasic3());
        return sb.toString();
    }

    /**
     * header is ignored, and only the reflexive marker is included, without ambiguity info.
     */
    @Override
    public String getGameGrammar(final Integer header)
    {
        final StringBuilder sb = new StringBuilder();
        reflexiveGrammar(sb);
        return sb.toString();
    }

    /**
     * Contains reflexive and ambiguous grammar information for the verb.
     */
    @Override
    public String getGrammar()
    {
        // The reflexive marker comes before the ambiguity part, e.g. ", sich <ist>".
        final StringBuilder sb = new StringBuilder();
        this.reflexiveGrammar(sb);
        this.ambigGrammar(sb);
        return sb.toString();
    }

    @Override
    public Boolean getIrregular()
    {
        return this.irr;
    }

    /**
     * Returns regular or irregular, the auxiliary, reflexive and separable depending on the
     * properties of this verb.
     *
     * @param ctx The context being used.
     * @return A human-readable (short) description of this verb.
     */
    @Override
    public String getProperties(final Context ctx)
    {
        // The regular or irregular label always comes first. Later parts are joined with " · ",
        // and the auxiliary is its enum name in lower case.
        final StringBuilder sb = new StringBuilder();
        if(WordRepository.isTrue(this.irr))
        {
            sb.append(ctx.getString(R.string.verb_irregular));
        }
        else
        {
            sb.append(ctx.getString(R.string.verb_regular));
        }
        if(this.aux != null)
        {
            if(sb.length() > 0)
            {
                sb.append(" \u00b7 ");
            }
            sb.append(this.aux.name().toLowerCase());
        }
        if(this.rfl != null && this.rfl)
        {
            if(sb.length() > 0)
            {
                sb.append(" \u00b7 ");
            }
            sb.append(ctx.getString(R.string.verb_reflexive));
        }
        if(this.sep != null && this.sep)
        {
            if(sb.length() > 0)
            {
                sb.append(" \u00b7 ");
            }
            sb.append(ctx.getString(R.string.verb_separable));
        }
        return sb.toString();
    }

    /**
     * Reflexive pronouns, objects, prepositions and conjunctions of this verb, the optional ones in
     * parentheses.
     */
    @Override
    public String getUsages(final Context ctx)
    {
        // Cached on first call and never cleared, so later additions and a different ctx do not
        // change the result. Required reflexives, objects, prepositions and conjunctions come
        // first; the optional ones follow in one parenthesis, e.g. "A, B (C, D)". With only
        // optional parts the result is "(C, D)", with no leading space.
        if(this.usages == null)
        {
            final StringBuilder vsb = new StringBuilder();
            if(this.rfls != null)
            {
                for(Reflexive refl : this.rfls)
                {
                    if(vsb.length() > 0)
                    {
                        vsb.append(", ");
                    }
                    vsb.append(refl.getUsage());
                }
            }
            if(this.objs != null)
            {
                for(Case cs : this.objs)
                {
                    if(vsb.length() > 0)
                    {
                        vsb.append(", ");
                    }
                    vsb.append(cs.getUsage(ctx));
                }
            }
            if(this.prps != null)
            {
                for(Preposition pp : this.prps)
                {
                    if(vsb.length() > 0)
                    {
                        vsb.append(", ");
                    }
                    vsb.append(pp.getUsage());
                }
            }
            if(this.cnjs != null)
            {
                for(Conjunction cnj : this.cnjs)
                {
                    if(vsb.length() > 0)
                    {
                        vsb.append(", ");
                    }
                    vsb.append(cnj.getUsage());
                }
            }
            final StringBuilder osb = new StringBuilder();
            if(this.rflso != null)
            {
                for(Reflexive refl : this.rflso)
                {
                    if(osb.length() > 0)
                    {
                        osb.append(", ");
                    }
                    osb.append(refl.getUsage());
                }
            }
            if(this.objso != null)
            {
                for(Case cs : this.objso)
                {
                    if(osb.length() > 0)
                    {
                        osb.append(", ");
                    }
                    osb.append(cs.getUsage(ctx));
                }
            }
            if(this.prpso != null)
            {
                for(Preposition pp : this.prpso)
                {
                    if(osb.length() > 0)
                    {
                        osb.append(", ");
                    }
                    osb.append(pp.getUsage());
                }
            }
            if(this.cnjso != null)
            {
                for(Conjunction cnj : this.cnjso)
                {
                    if(osb.length() > 0)
                    {
                        osb.append(", ");
                    }
                    osb.append(cnj.getUsage());
                }
            }
            if(osb.length() > 0)
            {
                if(vsb.length() > 0)
                {
                    vsb.append(" ");
                }
                vsb.append("(");
                vsb.append(osb);
                vsb.append(")");
            }
            this.usages = vsb.toString();
        }
        return this.usages;
    }

    /**
     * Null counts as not impersonal.
     */
    public boolean isUnpersonal()
    {
        return this.unp != null && this.unp;
    }

    /**
     * The leading ", " assumes this is appended after other text.
     */
    private void reflexiveGrammar(final StringBuilder sb)
    {
        if(this.rfl != null && this.rfl)
        {
            sb.append(", sich");
        }
    }

    public void setAuxiliary(final Auxiliary aux)
    {
        this.aux = aux;
    }

    public void setAuxiliaryAmbiguous(final Boolean aux)
    {
        this.auxAmbig = aux;
    }

    public void setIrregular(final Boolean irr)
    {
        this.irr = irr;
    }

    public void setIrregularAmbiguous(final Boolean irrAmbig)
    {
        this.irrAmbig = irrAmbig;
    }

    public void setReflexive(final Boolean refl)
    {
        this.rfl = refl;
    }

    public void setSeparable(final Boolean sep)
    {
        this.sep = sep;
    }

    public void setUnpersonal(final Boolean unp)
    {
        this.unp = unp;
    }
}
