package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens: each shows the "title" it is started with. */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }
}
