package base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities. */
public class BaseActivity extends AppCompatActivity {
    /** The last value of a Boolean LiveData this activity observes; null until the first. */
    public Boolean observedValue;
}
