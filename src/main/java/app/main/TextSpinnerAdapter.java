/*
 * Base for spinners whose items show as one line of text with optional icons. Subclasses supply
 * the label and may override the icon, tint and selectable hooks. getView draws the closed spinner
 * and getDropDownView draws each popup row; both go through applyDrawables and applyTextAndTint.
 * The selectable hook also drives isEnabled, so it controls both an item's grey look and whether
 * it can be picked.
 */
package app.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.lorlevo.verben.app.pro.R;

public abstract class TextSpinnerAdapter<T> extends ArrayAdapter<T> {

    public final int textStyle;

    @SafeVarargs
    public TextSpinnerAdapter(Context context, int textStyle, T... items) {
        // Every instance uses item_spinner as its base layout. The given items are added in order;
        // subclasses passing none add their own after this call.
        super(context, R.layout.item_spinner);
        this.textStyle = textStyle;

        for (T item : items) {
            this.add(item);
        }
    }

    public abstract CharSequence getItemLabel(T item);

    public int getItemIconRes(T item) {
        return 0;
    }

    public int getItemSecondaryIconRes(T item) {
        return 0;
    }

    public boolean isItemTinted(T item) {
        return false;
    }

    public boolean isItemSelectable(T item) {
        return true;
    }

    public int getArrowIconRes() {
        return R.drawable.ic_menu_down_white;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has its line settings, so only the text and drawables are set on
        // every call.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.item_spinner_popup, parent, false);
            view.setSingleLine(true);
            view.setLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        view.setText(getItemLabel(this.getItem(position)).toString());

        applyDrawables(view, true, this.getCount(), getItemIconRes(this.getItem(position)));
        applyTextAndTint(position, view, true, this.isEnabled(position));

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.item_spinner, parent, false);
            view.setTextAppearance(getContext(), this.textStyle);
            view.setSingleLine(true);
            view.setLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (parent instanceof Spinner) {
            // The closed spinner always shows the selected item, whatever position it is asked
            // for.
            position = ((Spinner) parent).getSelectedItemPosition();
        }

        // A selected position of -1, as when nothing is selected, or one past the end falls back
        // to the first item.
        if (position >= this.getCount() || position < 0) {
            position = 0;
        }

        view.setText(getItemLabel(this.getItem(position)).toString());

        // The closed view uses the secondary icon, whose default of 0 means no icon.
        applyDrawables(view, false, this.getCount(), getItemSecondaryIconRes(this.getItem(position)));
        applyTextAndTint(position, view, false, this.isEnabled(position));

        return view;
    }

    public final void applyDrawables(TextView view, boolean isFromDropDown, int count, int iconResId) {
        Drawable menuDownDrawable;
        // The down arrow appears only on the closed view, and only when there are at least two
        // items to choose from.
        if (!isFromDropDown && count > 1) {
            menuDownDrawable = VectorDrawableCompat.create(view.getContext().getResources(), getArrowIconRes(), null);
        } else {
            menuDownDrawable = null;
        }

        Drawable mainIconDrawable = null;
        if (iconResId != 0) {
            mainIconDrawable = VectorDrawableCompat.create(view.getContext().getResources(), iconResId, null);
        }

        // The icon goes on the left and the arrow on the right; null clears a side, so a recycled
        // view drops icons it no longer needs.
        view.setCompoundDrawablesWithIntrinsicBounds(mainIconDrawable,
                null,
                menuDownDrawable,
                null);
    }

    /**
     * Non-selectable items turn light grey, a selectable drop-down row uses colorText, and the
     * closed selectable view's text is not recolored. The left icon gets the same color, or white
     * for the closed selectable view, unless isItemTinted is true. mutate keeps the tint from
     * spreading to other drawables loaded from the same resource.
     */
    public final void applyTextAndTint(int position, TextView view, boolean isFromDropDown, boolean isItemSelectable) {
        if (!isFromDropDown) {
            if (isItemSelectable) {
                Drawable[] drawables = view.getCompoundDrawables();

                Drawable textDrawable = drawables[0];
                if (textDrawable != null && !isItemTinted(this.getItem(position))) {
                    textDrawable = textDrawable.mutate();
                    textDrawable.setTint(ContextCompat.getColor(view.getContext(), android.R.color.white));
                }
            } else {
                view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorLightGrey));

                Drawable[] drawables = view.getCompoundDrawables();

                Drawable textDrawable = drawables[0];
                if (textDrawable != null && !isItemTinted(this.getItem(position))) {
                    textDrawable = textDrawable.mutate();
                    textDrawable.setTint(ContextCompat.getColor(view.getContext(), R.color.colorLightGrey));
                }
            }
        } else {
            if (isItemSelectable) {
                view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorText));

                Drawable[] drawables = view.getCompoundDrawables();

                Drawable textDrawable = drawables[0];
                if (textDrawable != null && !isItemTinted(this.getItem(position))) {
                    textDrawable = textDrawable.mutate();
                    textDrawable.setTint(ContextCompat.getColor(view.getContext(), R.color.colorText));
                }
            } else {
                view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorLightGrey));

                Drawable[] drawables = view.getCompoundDrawables();

                Drawable textDrawable = drawables[0];
                if (textDrawable != null && !isItemTinted(this.getItem(position))) {
                    textDrawable = textDrawable.mutate();
                    textDrawable.setTint(ContextCompat.getColor(view.getContext(), R.color.colorLightGrey));
                }
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // The list treats non-selectable items as disabled rows, which also greys them out in both
        // views.
        return isItemSelectable(this.getItem(position));
    }

}
