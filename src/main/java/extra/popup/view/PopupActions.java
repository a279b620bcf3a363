/*
 * Declares the callback that receives the Suggestion a user tapped.
 */
package extra.popup.view;

import extra.popup.view.model.Suggestion;

public final class PopupActions {
    public interface ItemListener {
        void onItemClicked(Suggestion s);
    }
}
