/*
 * Shows suggestions as a sideways-scrolling row of tappable words, one TextView per entry, all
 * inside the single LinearLayout the constructor adds. updateSuggestions empties the row and list,
 * copies the given list, then builds a view for each entry whose click passes that entry's
 * position to pickSuggestion on the service. Taps are ignored until setService has supplied a
 * service.
 */
package app.keyboard.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilia.afghanpashtkeybrd_inam.InaiMainKeybardKy;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidate strip: the suggestions it was given, in a row that scrolls sideways. A tap on one
 * hands its index to the service.
 */
public class CandidateView extends HorizontalScrollView {
    public InaiMainKeybardKy service;
    public List<String> suggestions = new ArrayList<String>();
    public LinearLayout row;

    public CandidateView(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setService(InaiMainKeybardKy service) {
        this.service = service;
    }

    public void updateSuggestions(List<String> suggestions, String[][] wordChoices, String typedWord,
                                  boolean haveMinimalSuggestion) {
        // Clearing first means a null list leaves the strip empty instead of showing the previous
        // words again.
        clearSuggestions();
        if (suggestions != null) {
            // Copied, so later changes to the caller's list cannot shift the positions the click
            // handlers send.
            this.suggestions = new ArrayList<String>(suggestions);
        }
        for (int i = 0; i < this.suggestions.size(); i++) {
            // Captured on each pass so every view reports its own position; for example, the third
            // word sends 2.
            final int index = i;
            TextView word = new TextView(getContext());
            word.setText(this.suggestions.get(i));
            word.setTextColor(Color.BLACK);
            word.setTextSize(18);
            word.setGravity(Gravity.CENTER);
            word.setPadding(24, 12, 24, 12);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (service != null) {
                        service.pickSuggestion(index);
                    }
                }
            });
            row.addView(word);
        }
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void clearSuggestions() {
        suggestions = new ArrayList<String>();
        row.removeAllViews();
    }
}
