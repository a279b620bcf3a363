/*
 * Walks the user through enabling this app's keyboard and then selecting it as the default input
 * method. If it is already the default, the screen goes to HmeActivity. The two fields
 * keyboardEnabled and isDefaultKeyboard are re-read from the system: the first in onResume, after
 * the user returns from the input settings, and the second in onWindowFocusChanged, after the
 * input method picker dialog closes. updateStepViews switches the step images and buttons based on
 * keyboardEnabled.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

public class StepsKeyboardActivity extends AppCompatActivity {
    public Animation buttonAnimation;
    /**
     * Stays false until the first onResume, so the updateStepViews call in onCreate always draws
     * the not-yet-enabled state.
     */
    public boolean keyboardEnabled;
    public boolean isDefaultKeyboard;
    public ImageView stepTwoImage, stepOneImage,titleImage;
    public TextView setInputMethodButton, enableButton;

    @Override
    public void onResume() {
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        // True when the string form of the enabled input method list contains this app's package
        // name anywhere.
        keyboardEnabled = imm.getEnabledInputMethodList().toString().contains(getPackageName());

        if (!keyboardEnabled)
            enableButton.startAnimation(buttonAnimation);
        else {
            // The views were drawn for the not-enabled state in onCreate, so they need switching
            // only once the keyboard is enabled.
            updateStepViews();
            enableButton.clearAnimation();
        }
        super.onResume();
    }


    /**
     * The secure setting holds the default input method as a flattened component name. That name
     * is compared with this app's keyboard service component, and any exception while reading or
     * parsing it gives false.
     */
    public final boolean isKeyboardDefault() {
        try {
            ComponentName savedIme = ComponentName.unflattenFromString(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
            ComponentName usedIme = new ComponentName(getApplicationContext(), InaiMainKeybardKy.class);
            return usedIme.equals(savedIme);
        } catch (Exception e) {
            return false;
        }
    }

    public final void updateStepViews() {
        if (!keyboardEnabled) {
            enableButton.setVisibility(View.VISIBLE);
            titleImage.setImageResource(R.drawable.ic_isfaaalkry);
            stepOneImage.setImageResource(R.drawable.ic_isenabbtn1);
            stepTwoImage.setImageResource(R.drawable.ic_isdisabbtn2);

        } else {
            enableButton.setVisibility(View.GONE);
            setInputMethodButton.setVisibility(View.VISIBLE);
            titleImage.setImageResource(R.drawable.ic_ismuntikhibkry);
            stepOneImage.setImageResource(R.drawable.ic_isbuttondisb1);
            stepTwoImage.setImageResource(R.drawable.ic_isbuttonenab2);

        }
    }


    /**
     * CLEAR_TOP, slide animations and finish() together replace this screen with the home screen.
     */
    public final void openHomeActivity() {
        Intent intent = new Intent(this, HmeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        isDefaultKeyboard = isKeyboardDefault();

        if (isDefaultKeyboard) {
            openHomeActivity();
            finish();
        }


        setContentView(R.layout.activity_enable_keyboard);


        // Loaded here because onResume, which always runs after onCreate, starts this animation.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_anim_sh);

        enableButton = findViewById(R.id.isBtnKeyboardEnable);
        stepTwoImage = findViewById(R.id.stepsecondactive);
        stepOneImage = findViewById(R.id.stepfistactive);

        setInputMethodButton = findViewById(R.id.isBtnKeybrdSetInputSe);

        titleImage = findViewById(R.id.imgtite);



        updateStepViews();

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is not read here. onResume re-checks the enabled list when the user
                // comes back from the settings.
                if (!keyboardEnabled)
                    startActivityForResult(new Intent("android.settings.INPUT_METHOD_SETTINGS"), 0);
            }
        });

        setInputMethodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDefaultKeyboard) {
                    InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The picker is a system dialog. When it closes, focus returns and
                    // onWindowFocusChanged checks the default again.
                    imeManager.showInputMethodPicker();
                }
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both focus gain and focus loss, whatever hasFocus is.
        isDefaultKeyboard = isKeyboardDefault();
        if (!isDefaultKeyboard && keyboardEnabled) {
            setInputMethodButton.startAnimation(buttonAnimation);
        } else if (isDefaultKeyboard) {
            setInputMethodButton.clearAnimation();
            openHomeActivity();
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
