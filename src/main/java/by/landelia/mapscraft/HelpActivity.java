package by.landelia.mapscraft;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Help screen opened from the drawer; it shows the help text.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
