// Stand-in for the support library's FragmentTransaction (shrunk names), handing on to the framework's transaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class s {
	private final FragmentTransaction transaction;

	s(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** replace */
	public s f(int containerViewId, Fragment fragment) {
		transaction.replace(containerViewId, fragment);
		return this;
	}

	/** addToBackStack */
	public s b(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	/** commit */
	public int c() {
		return transaction.commit();
	}
}
