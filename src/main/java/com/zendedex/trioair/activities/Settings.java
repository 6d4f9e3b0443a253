/*
 * Settings screen that edits the server URL and the SSL-validation flag kept in Prefs. Both fields
 * are filled from Prefs on create, and Save writes them back and closes the screen.
 */
package com.zendedex.trioair.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendedex.trioair.R;
import com.zendedex.trioair.utils.Prefs;

public class Settings extends Activity {

    private EditText server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final Prefs prefs = new Prefs();

        server = findViewById(R.id.server_et);
        final CheckBox sslValidation = findViewById(R.id.cb_validate_ssl);

        // Load data
        sslValidation.setChecked(prefs.validateSsl(getApplicationContext()));
        String url = prefs.getUrl(getApplicationContext());
        server.setText(url);

        // Save data
        final Button save = findViewById(R.id.save_btn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written only when Save is pressed, so leaving with back discards
                // edits. The text is stored as typed, with no trimming or URL check, and
                // WebViewMain loads it in its onCreate.
                prefs.saveUrl(getApplicationContext(), server.getText().toString());
                prefs.saveValidateSsl(getApplicationContext(), sslValidation.isChecked());
                finish();
            }
        });
    }

}
