/*
 * Reads a table of word forms aloud when tapped. onClick collects the text of the table's content
 * cells at tap time, so it reflects whatever the table shows at that moment. It then hands that
 * text, with the stored activity, URI and forms type, to SpeechPlayer.speak.
 */
package app.main;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.lorlevo.app.words.FormsType;

import java.net.URI;

public final class TableSpeakListener implements View.OnClickListener {

    public final Activity activity;
    public final URI uri;
    public final FormsType formsType;
    public final TableLayout table;

    public TableSpeakListener(Activity activity, URI uri, FormsType formsType, TableLayout table) {
        this.activity = activity;
        this.uri = uri;
        this.formsType = formsType;
        this.table = table;
    }

    @Override
    public final void onClick(View v) {

        SpeechPlayer.speak(this.activity, this.uri, this.formsType, textFromTable(this.table));

    }

    // Joins the "content" cells of each row into one sentence per row
    private static String textFromTable(TableLayout table) {

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < table.getChildCount(); i++) {
            View tableRowView = table.getChildAt(i);

            // Only TableRow children are read; any other child view of the table is skipped.
            if (tableRowView instanceof TableRow) {
                TableRow tableRow = (TableRow) tableRowView;
                StringBuilder rowStringBuilder = new StringBuilder();
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View contentCellView = tableRow.getChildAt(j);

                    if (contentCellView instanceof TextView) {
                        TextView contentCell = (TextView) contentCellView;

                        Object tag = contentCell.getTag();

                        // Only TextViews tagged "content" are read, so label cells in the same row
                        // are left out; cells that trim to empty or to a lone dash are skipped
                        // too.
                        if ("content".equals(tag)) {
                            String someText = contentCell.getText().toString().trim();

                            if (!someText.equals("-") && someText.length() != 0) {
                                if (rowStringBuilder.length() > 0) {
                                    rowStringBuilder.append(" ");
                                }
                                rowStringBuilder.append(contentCell.getText());
                            }
                        }
                    }
                }
                // Example: a row with content cells "ich", "-" and "gehe" adds "ich gehe. " and a
                // line break. A row with nothing left adds nothing, so no empty sentence is
                // produced.
                if (rowStringBuilder.length() > 0) {
                    stringBuilder.append(rowStringBuilder);
                    stringBuilder.append(". \n");
                }
            }
        }

        return SpeechPlayer.cleanForSpeech(stringBuilder.toString());
    }

}
