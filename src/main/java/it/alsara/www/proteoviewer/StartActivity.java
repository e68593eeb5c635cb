package it.alsara.www.proteoviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/*
    lanciata dal launcher o per aprire un file .obj: passa il path (file://...) a MainActivity
*/
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launcher starts the app, which has no data URI; MainActivity then gets a
        // null path.
        Uri data = getIntent().getData();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("path", data == null ? null : data.toString());
        startActivity(intent);
        // Finishing at once keeps this activity off the back stack; tests check isFinishing().
        finish();
    }
}
