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
import androidx.fragment.app.FragmentHostCallback;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

/**
 * Privacy-policy dialog. Screen orientation is locked while it shows and released on dismiss.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    public Button okButton;

    @Override
    public void B() {
        super.B();
        // -1 is DialogInterface.BUTTON_POSITIVE.
        okButton = ((AlertDialog) f0).getButton(-1);
        // A listener set on the button replaces the dialog's default click handling, so dismiss is
        // called explicitly.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f0.dismiss();
            }
        });
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
        // The application theme is 0 when none is set.
        int rey=d().getApplicationInfo().theme;
        // Style 2: dialog without a frame
        a0 = 2;
        int rin = a0;
        // Panel theme applies for styles 2 and 3; a non-zero application theme overrides it below.
        if (rin == 2 || rin == 3) {
            b0 = android.R.style.Theme_Panel;
        }
        if (rey != 0) {
            b0 = rey;
        }
        // Locks the current orientation so the screen does not rotate while the dialog is shown.
        if (r().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            d().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            d().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogLayout = new AlertDialog.Builder(d());
        String message = r().getString(R.string.privay);
        alertDialogLayout.setTitle(message);
        // Left empty; the button's working click handler is attached in B().
        alertDialogLayout.setPositiveButton(d().getResources().getString(R.string.privacypolicy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        LayoutInflater li = d().getLayoutInflater();
        // Inflated with no parent, since setView supplies the container.
        View policy = li.inflate(R.layout.ste_privacy_policy, null);
        TextView linkTv = policy.findViewById(R.id.link_tv);
        linkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy-site.example/privacy.html"));
                // Open the link through the hosting activity
                FragmentHostCallback jgj = t;
                // Opening the page needs a host, so clicking while detached throws instead of
                // starting an activity.
                if (jgj == null) {
                    throw new IllegalStateException("Fragment " + PrivacyPolicyDialog.this + " not attached to Activity");
                }
                ((FragmentActivity.HostCallbacks) jgj).this$0.startActivityFromFragment(PrivacyPolicyDialog.this, intent, -1, null);
            }
        });
        alertDialogLayout.setView(policy);


        return alertDialogLayout.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Returns orientation to the user setting, undoing the lock taken on creation.
        d().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

}
