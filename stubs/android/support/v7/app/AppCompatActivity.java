// Stand-in for AppCompat's activity (shrunk names): v() gives the action bar, l() (inherited) the fragment manager.
package android.support.v7.app;

import android.support.v4.app.k;

public class AppCompatActivity extends k {

	/** getSupportActionBar */
	public ActionBar v() {
		// Never null here, unlike getSupportActionBar when the theme has no action bar.
		return new ActionBar(getActionBar());
	}
}
