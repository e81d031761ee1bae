package com.altelor.dont.suit.scanner.kidspolice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class HuryUpDialog {
    public void showDialog(final Activity activity, String title,String message,final String applink){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hurryup_dialog);
        TextView text_title = (TextView) dialog.findViewById(R.id.text01);
        TextView text_message = (TextView) dialog.findViewById(R.id.text02);
        Button btnCheck = (Button) dialog.findViewById(R.id.button01);
        Button btnLink = (Button) dialog.findViewById(R.id.button02);
        text_title.setText(title);
        text_message.setText(message);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://"+applink));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // An exception from this second startActivity is not caught here, and in that case the
            // dismiss below is not reached.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + applink));
            activity.startActivity(intent);
        }
                // Closes the dialog only after a store intent has been started.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
