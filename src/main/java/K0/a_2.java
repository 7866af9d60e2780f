package K0;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The view bindings' child lookup. */
public final class a_2 {
    public static View a(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
