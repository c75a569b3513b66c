// Stand-in for the support library's Fragment (shrunk member names), handing on to the framework's android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	/** onCreateView */
	public View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** onResume */
	public void X() {
	}

	/** onStop */
	public void L() {
	}

	/** onDestroyView */
	public void J() {
	}

	/** onAttach */
	public void B(Activity activity) {
	}

	/** getActivity */
	public final k c() {
		return (k) getActivity();
	}

	/** getContext */
	public final Context g() {
		return getActivity();
	}

	/** getResources */
	public final Resources m() {
		return getResources();
	}

	/** getFragmentManager */
	public final FragmentManager j() {
		// The support library returns the one FragmentManager the fragment belongs to, whereas
		// this stub wraps the framework manager in a new object on every call.
		return new FragmentManager(getFragmentManager());
	}

	/** startActivity */
	public void E0(Intent intent) {
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return I(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		X();
	}

	@Override
	public void onStop() {
		super.onStop();
		L();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		J();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		B(activity);
	}
}
