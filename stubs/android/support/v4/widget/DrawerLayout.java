// Stand-in for the support library's DrawerLayout: a FrameLayout whose start-gravity child is the drawer, shown when open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	/** DrawerListener: b is onDrawerClosed, d onDrawerOpened */
	public interface DrawerListener {
		void b(View drawerView);

		void d(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View drawer = findDrawer();
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public View findDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if (gravity != LayoutParams.UNSPECIFIED_GRAVITY
					&& (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT) {
				return child;
			}
		}
		return null;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == View.VISIBLE;
	}

	public void openDrawer(View drawer) {
		// The support library's DrawerLayout slides the drawer in and calls onDrawerOpened once
		// the slide ends; this stub shows the drawer at once and calls d straight away.
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			listener.d(drawer);
		}
	}

	/** closeDrawer */
	public void k(View drawer) {
		boolean wasOpen = isDrawerOpen(drawer);
		drawer.setVisibility(View.GONE);
		if (wasOpen && listener != null) {
			listener.b(drawer);
		}
	}

	/** closeDrawers */
	public void m() {
		View drawer = findDrawer();
		if (drawer != null) {
			k(drawer);
		}
	}
}
