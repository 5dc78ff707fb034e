/*
 * Holds one text entry: the string, a cluster number, a language, a TextType, a set of number
 * strings and a transient source.
 */
package de.lorlevo.app.words;

import java.util.LinkedHashSet;
import java.util.Set;

public class Text {
    private String x;
    private Integer g;
    private String l;
    private TextType t;
    private Set<String> ns;
    /**
     * Transient, so serialization leaves it out.
     */
    public transient Integer source;

    public Integer getCluster() {
        return this.g;
    }

    public String getLanguage() {
        return this.l;
    }

    public Set<String> getNumbers() {
        return this.ns;
    }

    public Integer getSource() {
        return this.source;
    }

    public String getText() {
        return this.x;
    }

    public TextType getType() {
        return this.t;
    }

    public void setCluster(Integer cluster) {
        this.g = cluster;
    }

    public void setLanguage(String language) {
        this.l = language;
    }

    /**
     * Splits the characters into one-character strings in a LinkedHashSet, which keeps first-seen
     * order and drops repeats, e.g. {'1','3','1'} becomes ["1", "3"].
     */
    public void setNumbers(char[] flashcardNumbers) {
        final Set<String> fn = new LinkedHashSet<String>();
        for (final char c : flashcardNumbers) {
            fn.add(Character.toString(c));
        }
        setNumbers(fn);
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setText(String text) {
        this.x = text;
    }

    public void setType(TextType type) {
        this.t = type;
    }

    /**
     * Stores the caller's set itself, so later changes by the caller show up here.
     */
    public void setNumbers(Set<String> numbers) {
        this.ns = numbers;
    }
}
