/*
 * Keeps the texts collected for one word with its id, time stamp and source number, and answers
 * queries over them. The list stays null until a writer creates it through initTexts, so every
 * reader checks for null first. Queries filter by TextType, group by language or letter, or test
 * whether a type or type group occurs. removeTexts and set swap in a fresh list instead of editing
 * the current one.
 */
package de.lorlevo.app.words;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Texts
{
    /**
     * ID of the associated Word.
     */
    private URI id;

    /**
     * Time stamp of these texts.
     */
    private Long tm;

    /**
     * Source that was used to get this object.
     */
    public transient Integer source;

    /**
     * List of collected Texts (sentences, phrases, ...).
     */
    public List<Text> texts;

    public Texts()
    {
    }

    /**
     * A null text is ignored, so a null argument never creates the list.
     */
    public void addText(final Text text)
    {
        if(text != null)
        {
            if(texts == null)
            {
                texts = initTexts();
            }
            texts.add(text);
        }
    }

    public URI getId()
    {
        return this.id;
    }

    /**
     * Groups matching texts by language in order of first appearance, skipping texts without a
     * language: de A, en B, de C give {de: [A, C], en: [B]}. With no list at all the result is an
     * immutable empty map.
     */
    public Map<String, List<Text>> getLanguageTexts(final TextType tt)
    {
        if(texts == null)
        {
            return Collections.emptyMap();
        }
        final LinkedHashMap<String, List<Text>> m = new LinkedHashMap<>();
        for(Text text : texts)
        {
            if(text.getType() == tt && text.getLanguage() != null)
            {
                if(!m.containsKey(text.getLanguage()))
                {
                    m.put(text.getLanguage(), new ArrayList<Text>());
                }
                m.get(text.getLanguage()).add(text);
            }
        }
        return m;
    }

    public Map<String, List<Text>> getNumberedTexts(final TextType tt)
    {
        if(texts == null)
        {
            return Collections.emptyMap();
        }
        final LinkedHashMap<String, List<Text>> m = new LinkedHashMap<>();
        // Keys follow the order of this string, not the order of the list; a text whose numbers
        // hold both a and c is listed under each, and letters outside the string never become
        // keys.
        final char[] array = "abcdefghijklmnopz".toCharArray();
        for(char c : array)
        {
            final String s = Character.toString(c);
            for(Text text : texts)
            {
                if(text.getType() == tt && text.getNumbers() != null)
                {
                    if(text.getNumbers().contains(s))
                    {
                        if(!m.containsKey(s))
                        {
                            m.put(s, new ArrayList<Text>());
                        }
                        m.get(s).add(text);
                    }
                }
            }
        }
        return m;
    }

    public int getSource()
    {
        return this.source == null ? 0 : this.source;
    }

    public List<Text> getTexts()
    {
        return this.texts;
    }

    /**
     * Always returns a new list, empty when nothing matches or no list exists.
     */
    public List<Text> getTexts(final TextType tt)
    {
        final ArrayList<Text> list = new ArrayList<>();
        if(texts != null)
        {
            for(Text text : texts)
            {
                if(text.getType() == tt)
                {
                    list.add(text);
                }
            }
        }
        return list;
    }

    public Long getTime()
    {
        return this.tm;
    }

    public boolean isTexts(final TextType tt)
    {
        if(texts != null)
        {
            for(Text text : texts)
            {
                // Unlike getTexts(TextType), a null tt never matches here, because texts with no
                // type are skipped.
                if(text.getType() != null && text.getType() == tt)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isTexts()
    {
        return texts != null && texts.size() > 0;
    }

    public boolean isTexts(final TextsGroupType tgt)
    {
        if(texts != null)
        {
            for(Text text : texts)
            {
                if(text.getType() != null && text.getType().getTextsType() == tgt)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps texts whose source is null or differs; a list fetched earlier from getTexts still
     * holds the removed entries, as the field is replaced rather than edited.
     */
    public void removeTexts(final int source)
    {
        if(texts == null)
        {
            return;
        }
        final List<Text> list = new ArrayList<>();
        for(Text text : texts)
        {
            if(text.getSource() == null || text.getSource() != source)
            {
                list.add(text);
            }
        }
        texts = initTexts(list);
    }

    /**
     * A pos at or past the end appends, so with two texts and pos 5 the text lands at index 2; a
     * negative pos reaches set and throws IndexOutOfBoundsException.
     */
    public void replaceOrAddText(final Text text, final int pos)
    {
        if(texts == null)
        {
            texts = initTexts();
        }
        if(texts.size() <= pos)
        {
            texts.add(text);
        }
        else
        {
            texts.set(pos, text);
        }
    }

    /**
     * Copies the list into a new one so later adds to either object stay apart; the Text objects
     * themselves are shared, and a null that throws NullPointerException.
     */
    public void set(Texts that)
    {
        this.id = that.id;
        this.tm = that.tm;
        this.source = that.source;
        this.texts = initTexts(that.texts);
    }

    public void setId(final URI id)
    {
        this.id = id;
    }

    public void setSource(final Integer source)
    {
        this.source = source;
    }

    public void setTime(final Long time)
    {
        this.tm = time;
    }

    private static List<Text> initTexts()
    {
        return new CopyOnWriteArrayList<>();
    }

    private static List<Text> initTexts(final List<Text> oldTexts)
    {
        return oldTexts == null ? initTexts() : new CopyOnWriteArrayList<>(oldTexts);
    }
}
