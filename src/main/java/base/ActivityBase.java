package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: the listeners and receivers shared by several screens
 * (ActionReceiver, MenuClickListener, ConfirmActionClickListener, ...) take any screen as an
 * ActivityBase and cast it to the screen their action belongs to. Everything the screens call
 * comes from AppCompatActivity or from the screen itself.
 */
public class ActivityBase extends AppCompatActivity {
}
