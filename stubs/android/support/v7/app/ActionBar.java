// Stand-in for AppCompat's ActionBar (shrunk names), handing on to the framework's action bar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	/** setTitle */
	public void A(CharSequence title) {
		bar.setTitle(title);
	}

	/** setDisplayHomeAsUpEnabled */
	public void s(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	/** setDisplayShowHomeEnabled */
	public void t(boolean enabled) {
		bar.setDisplayShowHomeEnabled(enabled);
	}

	/** setHomeButtonEnabled */
	public void x(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
