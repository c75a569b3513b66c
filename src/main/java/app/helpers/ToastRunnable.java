/*
 * Uses showMessageDialog on the listener's context to say that the screenshot was saved to the
 * photo gallery.
 */
package app.helpers;

class ToastRunnable implements Runnable {
    final SaveRunnable saveRunnable;

    @Override
    public void run() {
        AppUtils.showMessageDialog(saveRunnable.listener.val$context, "A screenshot of this confirmation page has been saved in your photo gallery for futher reference.");
    }

    ToastRunnable(SaveRunnable runnable) {
        saveRunnable = runnable;
    }
}
