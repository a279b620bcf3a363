/*
 * Shows the privacy policy as a frameless alert dialog whose view holds a tappable link. onCreate
 * pins the activity to its current orientation, and onDismiss hands it back to the user's setting,
 * so the screen does not rotate while the dialog is up. onCreateDialog builds the dialog. onStart
 * runs after the dialog is shown and swaps the positive button's handler for one that dismisses.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

public class PrivacyPolicyDialog extends DialogFragment {

    public Button okButton;

    @Override
    public void onStart() {
        super.onStart();
        // Must follow super.onStart(), which shows the dialog; an AlertDialog's buttons are only
        // reachable once it is shown.
        okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting the listener on the Button itself replaces the AlertDialog's own button
        // handling, so the dismiss here is what closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A dialog without a frame. The panel theme it brings is overridden by a non-zero
        // application theme, which is 0 when none is set.
        setStyle(STYLE_NO_FRAME, getActivity().getApplicationInfo().theme);
        // Portrait stays portrait; any other value, including undefined, pins landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogLayout = new AlertDialog.Builder(getActivity());
        String message = getResources().getString(R.string.privay);
        alertDialogLayout.setTitle(message);
        // Left empty; the button's working click handler is attached in onStart().
        alertDialogLayout.setPositiveButton(getActivity().getResources().getString(R.string.privacypolicy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        LayoutInflater li = getActivity().getLayoutInflater();
        View policy = li.inflate(R.layout.ste_privacy_policy, null);
        TextView linkTv = policy.findViewById(R.id.link_tv);
        linkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view intent lets the system pick an app to open the policy page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy-site.example/privacy.html"));
                // Open the link through the hosting activity
                Object host = getHost();
                // getHost() is null when the fragment is detached, and a tap then throws.
                // Otherwise the host activity starts the intent with request code -1, so no result
                // comes back.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + PrivacyPolicyDialog.this + " not attached to Activity");
                }
                ((FragmentActivity) host).startActivityFromFragment(PrivacyPolicyDialog.this, intent, -1, null);
            }
        });
        alertDialogLayout.setView(policy);


        return alertDialogLayout.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Undoes the lock set in onCreate so the activity follows the user's rotation setting
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

}
