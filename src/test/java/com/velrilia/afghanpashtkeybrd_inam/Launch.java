/*
 * Drives the app under Robolectric with native graphics: it resolves the package's launcher
 * activity from the manifest, builds and sets it up, then creates the keyboard service and starts
 * input on an EditText. start calls showKeyboard, and calls screen once per screen. screen lays
 * each view out before printing its texts and drawing it, because the measured size sets the
 * bitmap's size. printTexts walks the view tree recursively.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part under Robolectric. Opens the launcher activity, then the keyboard
 * on a text field, printing the texts on screen and writing a PNG of each under target/screens/.
 * Run by the README's start command only (surefire's default patterns skip this name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // If the package declares no launcher activity, info is null and the next line throws a
        // NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // Gives the intent an explicit component, so the activity receives the same intent it was
        // resolved from.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        screen("start", activity.getWindow().getDecorView());

        // The field needs a context, so a plain Activity is built and set up just to host it.
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        InaiMainKeybardKy ime = showKeyboard(field, new EditorInfo());
        screen("keyboard", ime.getWindow().getWindow().getDecorView());
    }

    /**
     * Creates the keyboard service, starts it on the field the way the framework does, and shows
     * its window.
     */
    public static InaiMainKeybardKy showKeyboard(EditText field, EditorInfo editorInfo) {
        InaiMainKeybardKy ime = Robolectric.buildService(InaiMainKeybardKy.class).create().get();
        IBinder token = new Binder();
        // The service and its window share one new token, as they would after a real bind, so that
        // showWindow can attach the window.
        ReflectionHelpers.setField(ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, token));
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // Posted main-looper tasks run in idle(), so the window has finished laying out before the
        // caller draws it.
        ime.setCandidatesViewShown(true);
        ime.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
    }

    /** Prints the texts a view shows and writes it to target/screens/NAME.png. */
    public static void screen(String name, View view) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Width is exactly the screen width, but height is at most the screen height, so a
        // keyboard window measures only as tall as its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        System.out.println("== " + name);
        printTexts(view);
        // A measured width or height of zero makes createBitmap throw an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        // Fills the bitmap with white so that transparent areas show white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View view) {
        // Skips GONE and INVISIBLE views, together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView is neither a KeyboardView nor a ViewGroup, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof KeyboardView) {
            StringBuilder keys = new StringBuilder();
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                // Icon keys have a null label and print as [icon].
                keys.append(key.label == null ? "[icon]" : key.label).append(' ');
            }
            System.out.println(keys);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
