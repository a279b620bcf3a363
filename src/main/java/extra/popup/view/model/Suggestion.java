package extra.popup.view.model;

/**
 * A word the key popup offers.
 */
public class Suggestion {
    public String word;

    public Suggestion(String word) {
        this.word = word;
    }

    // The popup's list shows this text.
    @Override
    public String toString() {
        return word;
    }
}
