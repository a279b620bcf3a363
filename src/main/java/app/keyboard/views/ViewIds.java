package app.keyboard.views;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

/**
 * Ids of the start screen's views.
 */
public final class ViewIds {
    public static final int policyText = R.id.policyText;
    public static final int NextButton = R.id.NextButton;
}
