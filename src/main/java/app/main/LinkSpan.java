/*
 * Wraps a URLSpan so that a tap on the text hands the wrapped span's URL string to the listener,
 * which alone decides what happens next.
 */
package app.main;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    public final UiHelper.LinkClickListener listener;
    public final URLSpan span;

    public LinkSpan(UiHelper.LinkClickListener listener, URLSpan span) {
        super();
        this.listener = listener;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        listener.onLinkClick(this.span.getURL());
    }
}
