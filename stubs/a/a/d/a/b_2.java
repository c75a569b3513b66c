// Stand-in for the support library's ActionBarDrawerToggle (shrunk names): the action bar's home button opens and closes the drawer.
package a.a.d.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class b_2 implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private boolean indicatorEnabled = true;

	public b_2(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
	}

	/** onDrawerClosed */
	public void b(View drawerView) {
	}

	/** onDrawerOpened */
	public void d(View drawerView) {
	}

	/** onConfigurationChanged */
	public void i(Configuration newConfig) {
		o();
	}

	/** onOptionsItemSelected: the home button toggles the drawer */
	public boolean j(MenuItem item) {
		View drawer = drawerLayout.findDrawer();
		if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled || drawer == null) {
			return false;
		}
		if (drawerLayout.isDrawerOpen(drawer)) {
			drawerLayout.k(drawer);
		} else {
			drawerLayout.openDrawer(drawer);
		}
		return true;
	}

	/** setDrawerIndicatorEnabled */
	public void m(boolean enable) {
		indicatorEnabled = enable;
		o();
	}

	/** syncState */
	public void o() {
		// Unlike the library's syncState, which swaps the up-indicator icon, this stub only
		// switches home-as-up on or off.
		if (activity.getActionBar() != null) {
			activity.getActionBar().setDisplayHomeAsUpEnabled(indicatorEnabled);
		}
	}
}
