/*
 * Builds a dark popup whose content is a Close label stacked above a four-column grid of the
 * service's common words, each wrapped in a Suggestion. The grid's adapter and its click handler
 * both read the same suggestions list, so a tapped position maps directly to its word. That word
 * goes to itemListener when one is set. Only the Close label dismisses the popup, so several words
 * can be picked in a row.
 */
package extra.popup.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrilia.afghanpashtkeybrd_inam.InaiMainKeybardKy;

import extra.popup.view.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup over the keyboard view listing the common words. A tap hands the word to itemListener and
 * the popup stays open for more picks until its Close control is tapped.
 */
public class KeyPopup extends PopupWindow {
    /**
     * The view the popup is shown against; KeyPopupLayoutListener copies its height onto the
     * popup.
     */
    public View anchorView;
    public PopupActions.ItemListener itemListener;
    public OpenListener openListener;
    public CloseListener closeListener;
    public List<Suggestion> suggestions = new ArrayList<Suggestion>();

    public interface OpenListener {
    }

    public interface CloseListener {
    }

    public KeyPopup(View anchorView, Context context) {
        super(context);
        this.anchorView = anchorView;
        // Filled before the adapter is built, so the grid lists the common words in list order.
        for (String word : InaiMainKeybardKy.COMMON_WORDS) {
            suggestions.add(new Suggestion(word));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        content.addView(close);

        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<Suggestion>(context, android.R.layout.simple_list_item_1, suggestions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the stock list row and only recolours its text white so it reads on the
                // dark-grey background set below.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.WHITE);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (itemListener != null) {
                    itemListener.onItemClicked(suggestions.get(position));
                }
            }
        });
        content.addView(grid);

        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
    }
}
