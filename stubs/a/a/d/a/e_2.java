// Stand-in for AppCompat's AlertDialog (shrunk names): its builder hands on to the framework's AlertDialog.Builder.
package a.a.d.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class e_2 {
	public static class a_2 {
		private final AlertDialog.Builder builder;

		public a_2(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		/** setMessage */
		public a_2 f(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		/** setPositiveButton */
		public a_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/** setNegativeButton */
		public a_2 g(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/** create */
		public AlertDialog a() {
			return builder.create();
		}
	}
}
