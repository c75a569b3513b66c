/*
 * Runs the delayed save: captures the listener's view under its file name, then queues a
 * ToastRunnable through the context, which must be a MainActivity.
 */
package app.helpers;

import com.pelneno.billpayment.MainActivity;

class SaveRunnable implements Runnable {
    final ConfirmListener listener;

    @Override
    public void run() {
        AppUtils.saveScreenshot(listener.val$context, listener.val$fname, listener.val$mView);
        ((MainActivity) listener.val$context).runOnUiThread(new ToastRunnable(this));
    }

    SaveRunnable(ConfirmListener onclicklistener) {
        listener = onclicklistener;
    }
}
