/*
 * Runs an Android soft keyboard as an input method service. It switches among several key layouts
 * (main, caps, symbol, smiley, emoji, ascending and English sets) and types into the focused
 * editor through the current InputConnection. Soft keys arrive in onKey, which swaps the shown
 * layout, sends key events, or passes characters to handleCharacter; hardware keys reach the same
 * path through onKeyDown and handleHardwareKey. While prediction is on, letters and digits gather
 * in composingText, shown as the editor's composing region, and updateComposingWord asks the
 * shared dictionary trie for words with that prefix to fill the candidate strip. A separator, a
 * picked suggestion or a cursor move then commits or drops that word. Settings come from shared
 * preferences and are reread whenever any of them changes.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import app.keyboard.AppPrefs;
import app.keyboard.core.CandidateView;
import app.keyboard.CustomKeyboard;
import app.keyboard.DictionaryLoader;

import extra.popup.view.KeyPopup;
import extra.popup.view.KeyPopupLayoutListener;
import extra.popup.view.PopupActions;
import extra.popup.view.model.Suggestion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InaiMainKeybardKy  extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up again inside every freshly inflated input view. Most handlers compare its current
     * keyboard by reference against the layout fields below to decide what to show next.
     */
    public InaiLatinKeyboardView_plugin keyboardView;
    /**
     * Built in onInitializeInterface. onKey tells them apart by reference, so each must stay a
     * distinct instance. currentKeyboard only records the layout onStartInput picks for the field,
     * whose enter key it relabels.
     */
    public CustomKeyboard  mainKeyboard, urduCapsKeyboard, urduSymbolsKeyboard,currentKeyboard
            , urduSymbols2Keyboard, urduSymbolsExtraKeyboard, englishSymbolsKeyboard, englishSymbols2Keyboard
            ,  emojiKeyboard,smileyKeyboard,ascendingKeyboard;

    /**
     * Static, so every instance of the service in the process shares this one list.
     */
    public static final List<String> COMMON_WORDS = new ArrayList<String>();
    public CustomKeyboard englishKeyboard,
                        englishKeyboardCaps,
                        englishShiftKeyboard;

    /**
     * The word being typed while prediction is on. It mirrors the editor's composing region and is
     * emptied whenever that region is committed or dropped.
     */
    public StringBuilder composingText = new StringBuilder();

    public SharedPreferences defaultPrefs;
    public SharedPreferences myPrefs, themePrefs;

    /**
     * The width the layouts were last built for. onInitializeInterface compares getMaxWidth
     * against it to skip a rebuild.
     */
    public int lastMaxWidth;
    /**
     * Set only in onStartInput, for auto-complete text fields in fullscreen mode. While true,
     * refreshSuggestions leaves the strip alone and onDisplayCompletions fills it with the
     * editor's own completions.
     */
    public boolean fullscreen; // Full screen or not
    /**
     * Kept from onDisplayCompletions so pickSuggestion can commit one by index.
     */
    public CompletionInfo[] completions;

    public boolean keyPreviewEnabled;
    /**
     * Read by updateShiftState. When true, the plain English layout is always shown shifted.
     */
    public boolean autoCapitalize;
    /**
     * False means the next key from 'A' to 'Z' sends onKey back to the plain English layout
     * through resetShift. Only the -11 key sets it true.
     */
    public boolean shifted;
    /**
     * When true, a non-letter key commits the first suggestion instead of the word as typed.
     */
    public boolean autoComplete;

    /**
     * Shared loader whose trie supplies the prefix matches for the candidate strip.
     */
    public DictionaryLoader dictionary;
    public CandidateView candidateView;
    /**
     * refreshSuggestions shows this list when it has entries, and commitSuggestion picks from it
     * when there is no candidate view. When null or empty, the typed word itself is shown.
     */
    public List<String> suggestionList;

    /**
     * Modifier state carried through MetaKeyKeyListener across hardware key downs and ups. It is
     * used to turn key codes into characters.
     */
    public long metaState; // meta keys pressed
    /** The accent that a hardware dead key holds as composingText's last character, or 0. */
    public int deadAccent;
    /**
     * Loaded from resources in onCreate. A key whose character is in this string ends the composed
     * word in onKey.
     */
    public String wordSeparators;
    /**
     * Checked only for keys already found in wordSeparators. Those keys go through handleCharacter
     * instead of being committed directly.
     */
    public String specialSeparators;

    /**
     * Reset to false at every onStartInput and turned on only for suitable text fields. It gates
     * both composing in handleCharacter and the translation of hardware keys.
     */
    public boolean predictionEnabled;
    public boolean vibrateOnKey;
    public boolean soundOnKey;

    public Vibrator vibrator;

    /**
     * Passed unchanged to the candidate view by refreshSuggestions.
     */
    public String[][] wordChoices;
    /**
     * Created in onCreateInputView, anchored to the keyboard view and sized to the keyboard's
     * height. showPopup opens it.
     */
    public KeyPopup popup;
    /**
     * pickSuggestion sets this to "ADD_SPACE" so commitSuggestion appends a space to the chosen
     * word and then clears it. An empty string means no action.
     */
    public String pendingAction = "";

    /**
     * Selects which layout file onCreateInputView inflates. loadThemeSetting rereads it from the
     * default preferences.
     */
    public int themeId = 0;
    /**
     * 0 starts on the main layout and any other value on the English one. saveInputLanguage
     * persists it under INPUT_LANGUAGE.
     */
    public int inputLanguage = 0;

    public SharedPreferences.Editor editor;

    /**
     * The root view handed to the framework, replaced each time onCreateInputView runs.
     */
    public ConstraintLayout inputView;

    /**
     * When true, the next plain character key first switches back to mainKeyboard. That key clears
     * it, and so do the main, caps and ascending cases of the -100 key.
     */
    public boolean returnToMainKeyboard = false;

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        // super.onCreate sets up the service's window and inflater, so it must run before
        // getLayoutInflater is used below.
        super.onCreate();

        // This view only serves until onCreateInputView inflates the themed layout in its place.
        inputView = (ConstraintLayout) getLayoutInflater().inflate(
                R.layout.keypadd_2, null, false);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registering makes onSharedPreferenceChanged reload every setting whenever any key
        // changes.
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        themePrefs = getSharedPreferences("My_Prefs", MODE_PRIVATE);
        // loadThemeSetting on the next lines replaces this value with the one from the default
        // preferences.
        themeId = themePrefs.getInt("theme",R.drawable.theme1);
        // Decides whether onCreateInputView and onStartInput begin on the main or the English
        // layout.
        inputLanguage = defaultPrefs.getInt("INPUT_LANGUAGE",0);
        loadThemeSetting();

        // From here on myPrefs is the My_Prefs file, the same file as themePrefs; onStartInputView
        // reads from it.
        myPrefs = getSharedPreferences("My_Prefs", MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);

        wordSeparators = getResources().getString(R.string.word_separators);
        specialSeparators = getResources().getString(R.string.special_separators);


        // The dictionary is loaded once and shared
        if (DictionaryLoader.instance == null) {
            // The word list is opened only for that load, which closes it.
            InputStream inputStream = getResources().openRawResource(R.raw.dict);
            DictionaryLoader.instance = new DictionaryLoader(inputStream);
        }
        // Every instance uses the same loader, so the word list is parsed once per process.
        dictionary = DictionaryLoader.instance;

        // The list is static, so a re-created service fills it afresh rather than adding twice.
        COMMON_WORDS.clear();
        COMMON_WORDS.add("the");
        COMMON_WORDS.add("of");
        COMMON_WORDS.add("and");
        COMMON_WORDS.add("to");
        COMMON_WORDS.add("in");
        COMMON_WORDS.add("for");
        COMMON_WORDS.add("is");
        COMMON_WORDS.add("on");
        COMMON_WORDS.add("that");
        COMMON_WORDS.add("by");
        COMMON_WORDS.add("with");
        COMMON_WORDS.add("this");
        COMMON_WORDS.add("i");


    }

    /**
     * Builds the keyboard window for the current theme. It inflates the layout file chosen by
     * themeId, attaches this service to the keyboard view in it, and shows the main or English
     * layout by inputLanguage. It also builds a fresh candidate strip and key popup, so all three
     * are replaced on every call.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateInputView() {
        // get theme value and inflate keyboard layout based on that.
        loadThemeSetting();
        inputView = null;
        if(themeId == 0)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_2, null, false);
        else if(themeId == 1)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_1, null, false);
        else if(themeId == 2)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_3, null, false);
        else if(themeId == 3)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_4, null, false);

        else if(themeId == 5)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_5, null, false);
        else if(themeId == 6)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_6, null, false);

        else if(themeId == 7)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_7, null, false);
        else if(themeId == 8)
            inputView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.keypadd_8, null, false);
        if (inputView != null) {
            keyboardView = inputView.findViewById(R.id.mainInput);
        }

        // Each new view needs this service as its listener, or its key presses would reach
        // nothing.
        keyboardView.setOnKeyboardActionListener(this);
        // Settings are read afresh for each new view.
        loadVibrationSettings(defaultPrefs);
        loadKeyPreviewSetting();
        loadAutoCompleteSetting();
        // The layouts must already exist here; the framework calls onInitializeInterface before it
        // asks for the input view.
        if(inputLanguage==0){
            keyboardView.setKeyboard(mainKeyboard);
        }else{
            keyboardView.setKeyboard(englishKeyboard);
        }
        // A new candidate strip is inflated with each input view, and it replaces candidateView.
        setCandidatesView(onCreateCandidatesView());
        // Previews start off and stay off until onPress turns them on for a character key.
        keyboardView.setPreviewEnabled(false);
        popup = new KeyPopup(keyboardView, InaiMainKeybardKy.this);
        // KeyPopupLayoutListener receives every global layout pass of the popup's anchor view.
        popup.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyPopupLayoutListener(popup));

        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes the full width and exactly the keyboard's height, matching the key area
        // in size.
        popup.setHeight(keyboardView.getKeyboard().getHeight());

        return inputView;
    }




    /**
     * Dispatches one key from the keyboard view. Separators end the composed word, negative
     * function codes swap layouts or open screens, and any other code is typed as a character. The
     * layout keys compare the current keyboard by reference, so they act only on the instances
     * built in onInitializeInterface.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Separators are tested before the function codes, so a separator character never reaches
        // the layout branches below.
        if (isWordSeparator((char) primaryCode)) {
            if (isSpecialSeparator((char) primaryCode)) {
                handleCharacter(primaryCode);
                keyboardView.getKeyboard();
            } else {
                // The composed word is committed first, as the first suggestion when one exists,
                // so the separator lands after it.
                commitSuggestion(getCurrentInputConnection(), 0);
                int keyEventCode = KeyEvent.KEYCODE_UNKNOWN;
                // Enter and digits go out as key down and up events, so the editor handles them as
                // real key presses. Any separator without a case here is committed as text. For
                // example, '5' becomes KEYCODE_5.
                switch (primaryCode) {
                    case 10://'\n':
                        keyEventCode = KeyEvent.KEYCODE_ENTER;
                        break;
                    case '0':
                        keyEventCode = KeyEvent.KEYCODE_0;
                        break;
                    case '1':
                        keyEventCode = KeyEvent.KEYCODE_1;
                        break;
                    case '2':
                        keyEventCode = KeyEvent.KEYCODE_2;
                        break;
                    case '3':
                        keyEventCode = KeyEvent.KEYCODE_3;
                        break;
                    case '4':
                        keyEventCode = KeyEvent.KEYCODE_4;
                        break;
                    case '5':
                        keyEventCode = KeyEvent.KEYCODE_5;
                        break;
                    case '6':
                        keyEventCode = KeyEvent.KEYCODE_6;
                        break;
                    case '7':
                        keyEventCode = KeyEvent.KEYCODE_7;
                        break;
                    case '8':
                        keyEventCode = KeyEvent.KEYCODE_8;
                        break;
                    case '9':
                        keyEventCode = KeyEvent.KEYCODE_9;
                        break;
                }
                if (keyEventCode != KeyEvent.KEYCODE_UNKNOWN) {
                    sendKeyCode(keyEventCode);
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                }

                updateShiftState(getCurrentInputEditorInfo());
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // handle KEY_DELETE
            int length = composingText.length();
            if (length > 1) {
                composingText.delete(length - 1, length);
                updateComposingWord();
            } else if (length > 0) {
                composingText.setLength(0);
                // Committing empty text replaces the composing region with nothing, which removes
                // the last shown character.
                getCurrentInputConnection().commitText("", 0);
                refreshSuggestions();
            }  else {
                sendKeyCode(KeyEvent.KEYCODE_DEL);
            }
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            if(keyboardView != null){
                CustomKeyboard cKeyboard = keyboardView.getKeyboard();
                if  (cKeyboard == englishKeyboard) {
                    keyboardView.setKeyboard(englishKeyboardCaps);
                    // shifted stays false because caps is its own keyboard. Pressing 'A' (65) on
                    // it types A and then resetShift returns to englishKeyboard, so caps lasts for
                    // one letter.
                    shifted = false;
                } else if (cKeyboard == englishSymbolsKeyboard) {
                    keyboardView.setKeyboard(englishSymbols2Keyboard);
                } else if (cKeyboard == englishSymbols2Keyboard) {
                    keyboardView.setKeyboard(smileyKeyboard);
                } else if (cKeyboard == smileyKeyboard) {
                    keyboardView.setKeyboard(englishSymbolsKeyboard);
                } else if (cKeyboard == emojiKeyboard) {
                    keyboardView.setKeyboard(emojiKeyboard);
                } else if (cKeyboard == ascendingKeyboard) {
                    keyboardView.setKeyboard(ascendingKeyboard);
                }
            }
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // The pending word is committed before the window hides, so it is not lost.
            commitSuggestion(getCurrentInputConnection(), 0);
            requestHideSelf(0);
            keyboardView.closing();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// toggle Urdu symbols
            if(keyboardView != null){
                CustomKeyboard cKeyboard = keyboardView.getKeyboard();
                // From any of the three Urdu symbol pages this returns to mainKeyboard; from any
                // other layout it opens the first symbol page, unshifted.
                CustomKeyboard changeKeyboard = urduSymbolsKeyboard;
                if (cKeyboard == urduSymbolsKeyboard ||
                        cKeyboard == urduSymbols2Keyboard || cKeyboard == urduSymbolsExtraKeyboard) {
                    changeKeyboard = mainKeyboard;
                }
                if (changeKeyboard == urduSymbolsKeyboard) {
                    changeKeyboard.setShifted(false);
                }
                keyboardView.setKeyboard(changeKeyboard);
            }
        } else if (primaryCode == -11) {
            // Marking shifted keeps the next key from 'A' to 'Z' from resetting to the plain
            // English layout.
            keyboardView.setKeyboard(englishShiftKeyboard);
            shifted = true;
        } else if (primaryCode == -12) {
            resetShift();
        } else if (primaryCode == -15) {// switch to English
            if(keyboardView != null) {
                keyboardView.setKeyboard(englishKeyboard);
                // The choice is persisted, so onStartInput and later services start on this
                // layout.
                saveInputLanguage(1);
            }
        } else if (primaryCode == -14) {// switch to Urdu
            if(keyboardView != null) {
                keyboardView.setKeyboard(mainKeyboard);
                saveInputLanguage(0);
            }
        } else if(primaryCode == -100) {
            if(keyboardView != null) {
                CustomKeyboard cKeyboard = keyboardView.getKeyboard();
                if (cKeyboard == mainKeyboard ) {
                    keyboardView.setKeyboard(urduCapsKeyboard);
                } else if (cKeyboard == urduCapsKeyboard  ) {
                    keyboardView.setKeyboard(mainKeyboard);
                } else if (cKeyboard == urduSymbolsKeyboard  ) {
                    keyboardView.setKeyboard(urduSymbols2Keyboard);
                    return;
                } else if (cKeyboard == urduSymbols2Keyboard  ) {
                    keyboardView.setKeyboard(urduSymbolsExtraKeyboard);
                    return;
                } else if (cKeyboard == smileyKeyboard  ) {
                    keyboardView.setKeyboard(urduSymbolsKeyboard);
                    return;
                } else if (cKeyboard == emojiKeyboard  ) {
                    keyboardView.setKeyboard(emojiKeyboard);
                    return;
                } else if (cKeyboard == ascendingKeyboard  ) {
                    keyboardView.setKeyboard(urduCapsKeyboard);
                } else {
                    return;
                }
                returnToMainKeyboard = false;
            }
        } else if(primaryCode == -200) {
            if(keyboardView != null) {
                keyboardView.setKeyboard(englishSymbolsKeyboard);
           }
        } else if(primaryCode == -800) {
            if(keyboardView != null) {
                keyboardView.setKeyboard(urduSymbolsExtraKeyboard);
            }
        } else if(primaryCode == -300) {
            if(keyboardView != null) {
                keyboardView.setKeyboard(emojiKeyboard);
            }
        } else if(primaryCode == -402 || primaryCode == -301) {
            if(keyboardView != null) {
                keyboardView.setKeyboard(ascendingKeyboard);
            }
        }else if(primaryCode == -16) {
            // no action for this key
        }
        else if(primaryCode == -999 || primaryCode == -321) {
            showPopup();
        }
        else if(primaryCode == -17) {
            Intent intent= new Intent(InaiMainKeybardKy.this, MyThemesActivity.class);
            // A service has no activity task to join, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if(primaryCode == -111) {
            keyboardView.setKeyboard(urduSymbolsKeyboard);
        }
        else if(primaryCode == -112) {
            keyboardView.setKeyboard(urduSymbols2Keyboard);
        }
        else if(primaryCode == -115) {
            keyboardView.setKeyboard(mainKeyboard);
        }
        else if(primaryCode == -113) {
            keyboardView.setKeyboard(englishSymbolsKeyboard);
        } else {
            // Codes 65 to 90 are 'A' to 'Z'. Unless the -11 key set shifted, typing one returns to
            // the plain English layout, because resetShift shows englishKeyboard whichever layout
            // was showing.
            if (primaryCode >= 65 && primaryCode <= 90 && !shifted)
                resetShift();

            if(returnToMainKeyboard){
                keyboardView.setKeyboard(mainKeyboard);
                returnToMainKeyboard = false;
            }
            handleCharacter(primaryCode);

        }

    }

    /**
     * Turns the key preview on for character keys when the setting allows it. It turns the preview
     * off for shift, mode change, enter (10), space (32) and the listed function codes.
     */
    @Override
    public void onPress(int primaryCode) {
        // Function keys never show a key preview
        if (primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_MODE_CHANGE
                && primaryCode != -11 && primaryCode != -12 && primaryCode != -14 && primaryCode != -17
                && primaryCode != -15 && primaryCode != 10 && primaryCode != 32 && primaryCode != -100
                && primaryCode != -200 && primaryCode != -16) {
            try {
                if(keyPreviewEnabled)
                    keyboardView.setPreviewEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            keyboardView.setPreviewEnabled(false);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // The preview is turned off after every key, so onPress decides afresh for each press.
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * Rebuilds the whole input view each time input starts in a field, so a theme chosen since the
     * last start takes effect.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {

        super.onStartInputView(info, restarting);

        String picturePath = myPrefs.getString("picturePath", "0");

        // AppPrefs is a shared singleton; it is created here on first use if nothing else has made
        // it.
        AppPrefs appPrefs = AppPrefs.instance;
        if (appPrefs == null) {
            appPrefs = new AppPrefs(this);
            AppPrefs.instance = appPrefs;
        }
        // Stores the theme id held at this moment, which is read before loadThemeSetting below
        // rereads it.
        appPrefs.prefs.edit().putInt("easyboscount", themeId).apply();

        loadThemeSetting();
        setInputView(onCreateInputView()); // Layout view refresh and create input for again
        // The new view starts unshifted, so the field's auto-capitalisation is applied again.
        updateShiftState(info);

        keyboardView.closing(); // Closing the key preview

    }

    /**
     * Fills the candidate strip for the current word: suggestionList when it has entries,
     * otherwise the typed word alone. With nothing composed the strip is cleared. In fullscreen
     * nothing changes, because the editor's completions own the strip. For example, composing "ab"
     * with no suggestionList shows just "ab".
     */
    public final void refreshSuggestions() { // Set the candidate view text
        if (!fullscreen) {
            if (composingText.length() > 0) {
                List<String> list = new ArrayList<String>();
                if (suggestionList != null && suggestionList.size() > 0) {
                    for (int i = 0; i < suggestionList.size(); i++) {
                        list.add(suggestionList.get(i));
                    }
                } else {
                    list.add(composingText.toString());
                }
                setSuggestions(list, wordChoices, true, true);
            } else {
                setSuggestions(null, null, false, false);
            }
        }
    }

    /**
     * Does nothing for null. The 1 places the cursor just after the composing text.
     */
    public void setComposingText(String text) { //Set the composing text using inputconnection
        if (text != null) {
            InputConnection ic = getCurrentInputConnection();
            ic.setComposingText(text, 1);
        }

    }

    /**
     * Shows the candidate strip when there is something to list or the extract view is visible. It
     * then passes the list, the word choices, the typed word and haveMinimalSuggestion to the
     * candidate view. typedWordValid is only printed. This method only ever shows the strip;
     * onFinishInput is where it is hidden.
     */
    public void setSuggestions(List<String> completions,
                               String[][] wordChoices, boolean typedWordValid,
                               boolean haveMinimalSuggestion) {
        System.out.println("completions>> " + completions);
        System.out.println("wordChoices>> " + wordChoices);
        System.out.println("completions>> " + typedWordValid);
        System.out.println("typedWordValid>> " + haveMinimalSuggestion);
        if (completions != null && completions.size() > 0) {
            setCandidatesViewShown(true);
        } else if (isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
        if (candidateView != null) {
            candidateView.updateSuggestions(completions, wordChoices,
                    composingText.toString(), haveMinimalSuggestion);
        }
    }

    /**
     * Commits the word at pos from the candidate view's list, or from suggestionList when there is
     * no candidate view. When that list has no entry at pos, the typed word is committed instead.
     * It then empties composingText and refreshes the strip, and does nothing when no word is
     * composed. For example, typed "hel" with the list ["hello", "help"]: pos 1 commits "help",
     * pos 5 commits "hel".
     */
    public final void commitSuggestion(InputConnection ic, int pos) {
        // Commit the suggestion at the given position of the candidate view

        if (composingText.length() > 0) {
            List<String> s = null;
            if (candidateView != null) {
                s = candidateView.getSuggestions();
            } else {
                s = suggestionList;
            }

            CharSequence textToCommit = null;

            // commitText replaces the composing region, so the typed characters are swapped for
            // the chosen word rather than added to it.
            if (s != null && s.size() > pos) {
                String word = s.get(pos);
                textToCommit = word;
                if (pendingAction == "ADD_SPACE") {
                    ic.commitText(word + " ", 1);
                    pendingAction = "";
                } else {
                    ic.commitText(textToCommit, 1);
                }
            } else {
                textToCommit = composingText;
                ic.commitText(textToCommit, 1);
            }

            // composingText is emptied before the refresh so that refreshSuggestions clears the
            // strip.
            composingText.setLength(0);
            refreshSuggestions();

        }
    }

    /**
     * Called with the index the user chose. In fullscreen with a valid index, the matching
     * CompletionInfo goes to the editor and the strip is cleared. Otherwise the chosen dictionary
     * word is committed with a trailing space. An index outside the completions array falls
     * through to the dictionary path.
     */
    public void pickSuggestion(int index) {
        if (fullscreen && completions != null
                && index >= 0 && index < completions.length) {
            CompletionInfo ci = completions[index];
            System.out.println("ci ->->->> "+ci);
            getCurrentInputConnection().commitCompletion(ci);
            if (candidateView != null) {
                candidateView.clearSuggestions();
            }
            updateShiftState(getCurrentInputEditorInfo());
        } else if (composingText.length() > 0) {
            System.out.println("index "+index);
            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);
        } else if (composingText.length() == 0) {
            System.out.println("index "+index);
            // With nothing composed, commitSuggestion commits nothing, so the space is dropped
            // here rather than added to a later word.
            pendingAction = "ADD_SPACE";
            commitSuggestion(getCurrentInputConnection(), index);
            pendingAction = "";
        }
    }

    /**
     * Swipe gestures from the keyboard view are ignored.
     */
    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Long presses follow the same cases as onKeyDown. Back first lets the keyboard view close
     * what it shows, Delete edits the composed word, and Enter goes to the editor. Other keys go
     * through handleHardwareKey while prediction is on.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a press goes to handleBack; repeats fall through to the
                // default handling.
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return super.onKeyLongPress(keyCode, event);
            case KeyEvent.KEYCODE_DEL:
                // Handle backspace (delete) key.
                if (composingText.length() > 0) {
                    // A null key list is fine, because onKey never reads it.
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyLongPress(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;

            // Alt+Space types a fixed key sequence. Without Alt, or with no
            // connection, control falls through to the prediction handling below.
            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
            default:

        }

        // The && short-circuits, so with prediction off the key is not translated and metaState is
        // left as it was.
        if (predictionEnabled && handleHardwareKey(keyCode, event)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);

    }

    /**
     * Handles physical keys before the editor sees them; returning true consumes the key.
     * Returning false for Enter passes it straight to the editor.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DEL:
                // Handle backspace (delete) key.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;

            case KeyEvent.KEYCODE_SPACE:
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // clearMetaKeyStates drops the held Alt in the editor, so the key codes
                        // sent below arrive without it.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyCode(KeyEvent.KEYCODE_A);
                        sendKeyCode(KeyEvent.KEYCODE_N);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        sendKeyCode(KeyEvent.KEYCODE_R);
                        sendKeyCode(KeyEvent.KEYCODE_O);
                        sendKeyCode(KeyEvent.KEYCODE_I);
                        sendKeyCode(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
            default:

        }

        if (predictionEnabled && handleHardwareKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Key ups must also reach MetaKeyKeyListener, or a released Shift or Alt would still count
        // as held in metaState for the next key.
        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode,
                    event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Turns a hardware key into a character using the tracked modifier state and types it through
     * onKey. A dead-key accent is kept in the composing word until the next key combines with it.
     * Returns false, leaving the key to the editor, when the key yields no character or there is
     * no connection.
     */
    public final boolean handleHardwareKey(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener
                .getMetaState(metaState));
        // adjustMetaAfterKeypress releases one-shot modifiers after this key; for example, a
        // tapped Shift applies to this character only.
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);

        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null) {
            return false;
        }

        // getUnicodeChar flags a dead key with COMBINING_ACCENT, and masking leaves the bare
        // accent code.
        boolean dead = (c & KeyCharacterMap.COMBINING_ACCENT) != 0;
        if (dead) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        if (composingText.length() > 0) {
            char accent = composingText.charAt(composingText.length() - 1);
            // If the last composed character is the accent a dead key holds and this key forms a
            // dead-key pair with it (for example a grave accent then 'a' gives 'à'), the accent is
            // replaced by the combined character.
            int composed = accent == deadAccent ? KeyEvent.getDeadChar(accent, c) : 0;
            if (composed != 0) {
                c = composed;
                dead = false;
                composingText.setLength(composingText.length() - 1);
            }
        }

        // The accent is held as the composing word's last character until the next key.
        deadAccent = dead ? c : 0;
        if (dead) {
            composingText.append((char) c);
            updateComposingWord();
            return true;
        }
        // An ordinary character goes through onKey like a soft key, so separators and letters are
        // handled the same way.
        onKey(c, null);

        return true;
    }

    /**
     * Builds every layout from its XML. After the first build it returns early when getMaxWidth is
     * unchanged. lastMaxWidth is only recorded on later calls, so the first call after the initial
     * build always rebuilds once and stores the width.
     */
    @Override
    public void onInitializeInterface() {
        if (mainKeyboard != null) {
            // Re-build the keyboards only if the available space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth)
                return;
            lastMaxWidth = displayWidth;
        }
        mainKeyboard = new CustomKeyboard(this, R.xml.bc_keypad_ur);
        urduCapsKeyboard = new CustomKeyboard(this, R.xml.bc_keypad_ur_c);
        urduSymbolsKeyboard = new CustomKeyboard(this, R.xml.bc_symbols_ur);
        urduSymbols2Keyboard = new CustomKeyboard(this, R.xml.bc_symbols_ur2);
        urduSymbolsExtraKeyboard = new CustomKeyboard(this, R.xml.bc_urdu_symbols);
        englishSymbolsKeyboard = new CustomKeyboard(this, R.xml.bc_symbols_eng);
        englishSymbols2Keyboard = new CustomKeyboard(this, R.xml.bc_symbols_eng2);
        englishKeyboard = new CustomKeyboard(this, R.xml.bc_keypad_eng);
        englishKeyboardCaps = new CustomKeyboard(this, R.xml.bc_keypad_eng_c);
        englishShiftKeyboard = new CustomKeyboard(this, R.xml.bc_keypad_eng_shift);
        smileyKeyboard = new CustomKeyboard(this, R.xml.smily_iconkeyboard);
        emojiKeyboard = new CustomKeyboard(this,  R.xml.bc_keypad_emoji);
        ascendingKeyboard = new CustomKeyboard(this, R.xml.bc_assending_order);
        // The framework's own setup runs after the layouts exist.
        super.onInitializeInterface();
    }


    /**
     * Sets the view's shift state from the field's caps mode at the cursor, but only while the
     * plain English layout is showing. It does nothing for any other layout, a null EditorInfo or
     * no view. shifted becomes true when autoCapitalize is on or the field wants capitals at the
     * cursor, for example at a sentence start in a field flagged TYPE_TEXT_FLAG_CAP_SENTENCES.
     */
    public final void updateShiftState(EditorInfo attr) {
        if (attr == null || keyboardView == null
                || englishKeyboard != keyboardView.getKeyboard()) {
            return;
        }
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int caps = 0;
        // TYPE_NULL fields have no text to inspect, so caps stays 0.
        if (editorInfo != null && editorInfo.inputType != InputType.TYPE_NULL) {
            caps = getCurrentInputConnection().getCursorCapsMode(
                    attr.inputType);
        }
        shifted = autoCapitalize || caps != 0;
        keyboardView.setShifted(shifted);
    }

    /**
     * Receives the completions an editor offers. They are used only in fullscreen, where they
     * replace dictionary suggestions, and null entries are left out of the shown list.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (fullscreen) {
            this.completions = completions;
            if (completions == null) {
                setSuggestions(null, null, false, false);
            } else {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < completions.length; i++) {
                    CompletionInfo ci = completions[i];
                    if (ci != null) {
                        list.add(ci.getText().toString());
                    }
                }
                setSuggestions(list, null, true, true);
            }
        }
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            // Outside fullscreen, the content inset matches the visible top, so the editor is laid
            // out to end where the keyboard area begins.
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Resets per-field state and picks a layout and prediction mode from the field's input type.
     * Number, date and phone fields use the English symbol page, and other fields use the main or
     * English layout by inputLanguage. Prediction comes from the setting only for text fields, and
     * stays off for password, email, URI and filter variations and for auto-complete fields.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        composingText.setLength(0);
        refreshSuggestions();
        // A restart keeps the same field, so held modifier state survives; a new field starts with
        // none.
        if (!restarting) {
            metaState = 0;
        }
        predictionEnabled = false;
        fullscreen = false;
        completions = null;
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE: {
                currentKeyboard = englishSymbolsKeyboard;
                break;
            }
            case InputType.TYPE_CLASS_TEXT: {
                currentKeyboard = (inputLanguage==0) ? mainKeyboard:englishKeyboard;
                loadPredictionSetting();

                // Variations are compared after masking. For example, a password field's inputType
                // is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which masks to the password
                // variation.
                int variation = attribute.inputType
                        & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    predictionEnabled = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    predictionEnabled = false;
                }

                // Auto-complete fields supply their own suggestions; in fullscreen,
                // onDisplayCompletions shows them.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    predictionEnabled = false;
                    fullscreen = isFullscreenMode();
                }

                updateShiftState(attribute);
                break;
            }
            default: {
                currentKeyboard = (inputLanguage==0) ? mainKeyboard:englishKeyboard;
                updateShiftState(attribute);
                break;
            }

        }

        // Adjust the enter key to the editor's action
        Resources res = getResources();
        int actionId = attribute.imeOptions;
        Keyboard.Key enterKey = currentKeyboard.enterKey;

        // With no enter key in the layout, nothing is relabelled.
        if (enterKey != null) {
            // IME_FLAG_NO_ENTER_ACTION is part of the mask, so a field with that flag never
            // matches an action case and gets the default icon. For example, IME_ACTION_SEND alone
            // matches the Send label.
            switch (actionId & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_GO:
                    // The icon and its preview are removed so the text label is drawn instead.
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = res.getText(R.string.label_go_key);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    enterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search_holo_dark);
                    enterKey.label = null;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = res.getText(R.string.label_send_key);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    enterKey.iconPreview = null;
                    enterKey.icon = null;
                    enterKey.label = res.getText(R.string.label_next_key);
                    break;
                default:
                    enterKey.icon = res.getDrawable(R.mipmap.next);
                    enterKey.label = null;
                    break;
            }
        }

    }

    /**
     * When the field loses focus, empties composingText without committing it, clears and hides
     * the strip, resets currentKeyboard and closes any key preview.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        refreshSuggestions();
        setCandidatesViewShown(false);
        currentKeyboard = mainKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * Inflates the strip shown above the keys and wires its two buttons, one to the preferences
     * screen and one to the themes screen. It then places a new CandidateView in the strip. Each
     * call replaces candidateView, so suggestions go to the strip made last.
     */
    @Override
    public View onCreateCandidatesView() {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View mView = inflater.inflate(R.layout.adi_mylayout_plugin, null);
        final LinearLayout layout = mView.findViewById(R.id.mainIu);
        final LinearLayout frameLayout = mView.findViewById(R.id.maincandidateView);
        final ImageView iconImageTheme = mView.findViewById(R.id.settingImageView);
        LinearLayout imageViewTheme = mView.findViewById(R.id.imageViewtheme);

        imageViewTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferences();
            }
        });

        iconImageTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThemes();
            }
        });

        candidateView = new CandidateView(this);
        candidateView.setService(this);
        setCandidatesViewShown(true);
        candidateView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(candidateView);
        // The returned view is the mainIu child, not the inflated root.
        return layout;
    }

    /**
     * The code is cast to a 16-bit char before it is looked up in the string.
     */
    public boolean isSpecialSeparator(int code) {
        return specialSeparators.contains(String.valueOf((char) code));
    }

    public boolean isWordSeparator(int code) {
        return wordSeparators.contains(String.valueOf((char) code));
    }

    /**
     * Types one character. It plays any feedback, uppercases the character when the view is
     * shifted, then either adds letters and digits to the composing word or commits the pending
     * word followed by the character. For example, with prediction on, 'a' and 'b' compose "ab"; a
     * following character that is neither letter nor digit commits "ab", or the first suggestion
     * with autoComplete, and then itself.
     */
    public final void handleCharacter(int code) {
        if (vibrateOnKey) {
            vibrate();
        }
        if (soundOnKey) {
            playClick();
        }

        // Shift applies only while the keyboard is on screen, so hardware keys typed while it is
        // hidden keep their case.
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                code = Character.toUpperCase(code);
            }
        }
        if (predictionEnabled) {
            if (Character.isLetter(code) || Character.isDigit(code)) {
                composingText.append((char) code);
                updateComposingWord();
            } else {

                if (autoComplete) {
                    commitSuggestion(getCurrentInputConnection(), 0);

                } else {
                    getCurrentInputConnection().commitText(composingText, 1);
                    composingText.setLength(0);
                    refreshSuggestions();
                }

                commitCodePoint(code);

            }

        } else {
            commitCodePoint(code);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Character.toChars handles code points above 0xFFFF by producing a surrogate pair, so such
     * characters are committed whole.
     */
    public final void commitCodePoint(int code) {
        getCurrentInputConnection().commitText(
                String.valueOf(Character.toChars(code)), 1);
    }

    /**
     * Shows composingText as the editor's composing region and lists the dictionary words that
     * start with it. The lookup uses the lower-cased word, then each match gets upper case
     * wherever the typed word had it. For example, typed "HeL" finds "help" and "hello", which are
     * shown as "HeLp" and "HeLlo".
     */
    public final void updateComposingWord() {
        InputConnection ic = getCurrentInputConnection();
        ic.setComposingText(composingText, 1);

        String s = composingText.toString().toLowerCase();

        final List<String> suggestions = new ArrayList<String>(dictionary.trie.getWordsWithPrefix(s));

        // Update suggestions to have the same capitalization as what the user
        // typed
        for (int i = 0; i < suggestions.size(); i++) {
            String s1 = composingText.toString(); // the text the user typed
            String s2 = suggestions.get(i); // the suggestion the trie returned
            StringBuilder sb = new StringBuilder(s2);
            for (int j = 0; j < s2.length() && j < s1.length(); j++) {
                if (Character.isUpperCase(s1.charAt(j))) {
                    sb.setCharAt(j, Character.toUpperCase(sb.charAt(j)));
                }
            }
            suggestions.set(i, sb.toString());
        }

        setSuggestions(suggestions, null, true, true);

    }

    /**
     * Sends a full stroke, down then up, so the editor sees a complete key press.
     */
    public final void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyCode));

    }

    public final void loadKeyPreviewSetting() {
        // Defaults apply when the key was never saved; previews default to on.
        keyPreviewEnabled = defaultPrefs.getBoolean("prefKeyPreview", true);
    }

    public final void loadAutoCompleteSetting() {
        // The key is read exactly as spelled, and auto-complete defaults to off.
        autoComplete = defaultPrefs.getBoolean("prefAutoComplate", false);
    }

    public final void loadPredictionSetting() {
        // Defaults to on; onStartInput calls this only for text fields, and then may turn it off
        // again.
        predictionEnabled = defaultPrefs.getBoolean("prefPrediction", true);
    }

    public final void resetShift() {
        // Always shows the plain English layout, whatever layout was showing.
        keyboardView.setKeyboard(englishKeyboard);
        shifted = false;
    }

    public final void openPreferences() {
        Intent intent = new Intent(this, UrduPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void openThemes() {
        Intent intent = new Intent(this, MyThemesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * When the cursor or selection leaves the end of the composing region, for example because the
     * user tapped elsewhere, the word is abandoned. composingText is emptied, the strip is
     * cleared, and the editor is told to finish composing, which keeps the text as typed. For
     * example, with composing at 5..8, a cursor moved to 2 triggers this and a cursor at 8 does
     * not.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd, int candidatesStart,
                                  int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        if (composingText.length() > 0
                && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            refreshSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Every setting is reread, whichever key changed. A new theme id only shows once
        // onStartInputView rebuilds the view.
        loadVibrationSettings(sharedPreferences);
        loadKeyPreviewSetting();
        loadAutoCompleteSetting();
        loadPredictionSetting();
        loadThemeSetting();
    }

    /**
     * Vibration comes from the preferences passed in, while sound always comes from defaultPrefs;
     * both default to on.
     */
    public final void loadVibrationSettings(SharedPreferences sharedPreferences) {
        vibrateOnKey = sharedPreferences.getBoolean("prefVibrate", true);
        soundOnKey = defaultPrefs.getBoolean("prefSound", true);
    }

    public final void loadThemeSetting() {
        try {
            // The theme id defaults to 0 when it was never saved.
            themeId = defaultPrefs.getInt("theme", 0);
        } catch(OutOfMemoryError o){

        }
    }

    public final void vibrate() {
        // The argument is a pulse length in milliseconds.
        vibrator.vibrate(15);
    }

    public final void playClick() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volume is on a 0 to 1 scale, so .5f plays the click at half volume.
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, .5f);
    }

    /**
     * Types a key's multi-character text. The pending word is committed first and then the text,
     * inside one batch edit so the editor applies both as one change. With no connection it does
     * nothing.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        commitSuggestion(ic, 0);
        // 1 leaves the cursor after the key's text, so what is typed next follows it.
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onKey passes 0 for the main layout and 1 for English.
     */
    public void saveInputLanguage(int language) {
        editor = defaultPrefs.edit();
        editor.putInt("INPUT_LANGUAGE", language);
        // commit() writes synchronously, so the language is saved before the next onCreate reads
        // it. onStartInput and onCreateInputView read the field, so it follows the saved value.
        editor.commit(); // commit changes
        inputLanguage = language;
    }


    /**
     * Opens the popup over the keyboard and then sets its callbacks. A chosen item's word is
     * committed after whatever is composed. The listeners are replaced on every call.
     */
    public final void showPopup(){
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's window.
        popup.showAtLocation(popup.anchorView, Gravity.BOTTOM, 0, 0);

        // Bind callback actions
        popup.itemListener = new PopupActions.ItemListener() {
            @Override
            public void onItemClicked(Suggestion s) {
                if (s != null) {
                    InputConnection ic = getCurrentInputConnection();
                    // The chosen word is committed after the composed text. The editor then holds
                    // no composing region, so composingText is emptied to match.
                    ic.commitText(composingText + s.word, 1);
                    composingText.setLength(0);
                }

            }
        };

        // The open and close listeners have empty bodies, so opening and closing do no extra work
        // here.
        popup.openListener = new KeyPopup.OpenListener() {
        };

        popup.closeListener = new KeyPopup.CloseListener() {
        };


    }

    /**
     * Commits any composed word before the framework handles the change, so the typed text stays
     * in the editor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        InputConnection ic = getCurrentInputConnection();
        if (composingText.length() > 0 && ic != null) {
            ic.commitText(composingText, 1);
        }
        super.onConfigurationChanged(newConfig);
        loadThemeSetting();


    }

}
