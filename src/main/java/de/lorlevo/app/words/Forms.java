/*
 * Holds a word's inflected forms as a positional list of string arrays, together with an
 * identifier, a timestamp and a source number. Subclasses map named FormsType slots onto list
 * positions in getForms(FormsType), and the integer accessors do the actual storage and lookup.
 * The list is created lazily on the first write and is a CopyOnWriteArrayList, so iteration sees a
 * snapshot while another thread adds forms.
 */
package de.lorlevo.app.words;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Forms {
    /**
     * Transient, so Java serialization leaves it out; getSource reports a null value as 0.
     */
    public transient Integer source;
    private URI id;
    private Long tm;
    private List<String[]> formsList;

    public Forms() {
    }

    public Forms(Forms orig) {
        set(orig);
    }

    public void addForms(String[] forms) {
        if (this.formsList == null)
            this.formsList = new CopyOnWriteArrayList<String[]>();
        this.formsList.add(forms);
    }

    public abstract String[] getForms(FormsType index);

    public String[] getForms(int index) {
        if (this.formsList == null)
            return null;
        // An index past the end yields null rather than throwing: with three entries, index 3
        // gives null.
        if (this.formsList.size() - 1 < index)
            return null;
        return this.formsList.get(index);
    }

    public URI getId() {
        return this.id;
    }

    public int getSource() {
        return this.source == null ? 0 : this.source;
    }

    public Long getTime() {
        return this.tm;
    }

    public boolean isForms() {
        return this.formsList != null && this.formsList.size() > 0;
    }

    public boolean isForms(int index) {
        final String[] forms = getForms(index);
        return forms != null && forms.length > 0;
    }

    public boolean isForms(FormsType index) {
        final String[] forms = getForms(index);
        return forms != null && forms.length > 0;
    }

    public void set(Forms orig) {
        this.id = orig.id;
        this.tm = orig.tm;
        this.formsList = null;
        if (orig.formsList != null)
            this.formsList = new CopyOnWriteArrayList<String[]>(orig.formsList);
        this.source = orig.source;
    }

    public void setForms(int index, String[] forms) {
        if (this.formsList == null)
            this.formsList = new CopyOnWriteArrayList<String[]>();
        // An index past the end appends instead: with two entries, index 5 is stored at position
        // 2.
        if (this.formsList.size() > index)
            this.formsList.set(index, forms);
        else
            this.formsList.add(forms);
    }

    public void setId(URI id) {
        this.id = id;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setTime(Long time) {
        this.tm = time;
    }
}
