/*
 * Static helpers for the app's screens: saving a view as a gallery image, requesting runtime
 * permissions, reading device and network state, rounding amounts, keeping favourites in a private
 * preferences file, sizing a list view to its rows and showing alert dialogs. The class holds no
 * fields, so state lives only in SharedPreferences, files and MediaStore. showSaveDialog starts a
 * chain through ConfirmListener, SaveRunnable and ToastRunnable that ends in saveScreenshot and a
 * confirmation dialog.
 */
package app.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Draws mView into a bitmap. When external storage is mounted, it writes the bitmap as a JPEG
     * at quality 90 into DCIM/Camera under a free name. In both branches the same bitmap also goes
     * into MediaStore with the title fname plus .jpg.
     */
    public static void saveScreenshot(Context context, String fname, View mView) {
        mView.setDrawingCacheEnabled(true);
        mView.buildDrawingCache();
        Bitmap screenshot = captureView(mView);
        String fn = fname + ".jpg";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File folder = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");
            folder.mkdirs();

            // pick a file name that is not taken yet
            int n = 0;
            File file = new File(folder, fn);
            // Example: with receipt.jpg and receipt_1.jpg present, this tries receipt_1.jpg, then
            // receipt_2.jpg, and stops there.
            while (file.exists()) {
                n++;
                fn = fname + "_" + n + ".jpg";
                file = new File(folder, fn);
            }

            if (!file.exists()) {
                // If the folder is not writable, no file is written, but the MediaStore insert
                // below still runs.
                if (folder.canWrite()) {
                    try {
                        FileOutputStream out = new FileOutputStream(file, true);
                        screenshot.compress(Bitmap.CompressFormat.JPEG, 90, out);

                        out.flush();
                        out.close();
                        Toast.makeText(context, "Capture Screen: " + fname + ".jpg", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            MediaStore.Images.Media.insertImage(context.getContentResolver(), screenshot, fname + ".jpg", "Receipt from Paymint Application.");
        } else {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), screenshot, fname + ".jpg", "Receipt from Paymint Application.");
        }

        mView.setDrawingCacheEnabled(false);
    }

    /**
     * Collects whichever of storage write, storage read and phone state are not granted and
     * requests them together with request code 501. Returns true only when all three are already
     * granted. False means the answer comes later through the activity's permission result
     * callback.
     */
    public static boolean ensurePermissions(Activity act) {
        int permissionCheckStorageWrite = act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckStorageRead = act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckPhone = act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

        List<String> permissionsNeeded = new ArrayList<>();
        if (permissionCheckStorageWrite != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheckStorageRead != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheckPhone != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        if (permissionsNeeded.isEmpty()){
            return true;
        } else {
            ActivityCompat.requestPermissions(act, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 501);
            return false;
        }
    }

    /**
     * Makes the same request as ensurePermissions and discards its result.
     */
    public static void checkPermissions(Activity act) {
        ensurePermissions(act);
    }

    /**
     * Renders v at its measured size onto a new ARGB_8888 bitmap. Returns null when v is null or
     * when creating or drawing the bitmap throws, for example for a zero measured width.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = null;
        try {
            if (null != v) {
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                v.draw(canvas);
            }
        } catch (Exception exception) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + exception.getMessage());
        }
        return b;
    }

    /**
     * Reads label from the FavList file that saveFavourite writes. The cast means context must be
     * a MainActivity. A missing label gives the fixed text rather than null.
     */
    public static String getFavourite(Context context, String label) {
        SharedPreferences prefs = ((MainActivity) context).getSharedPreferences("FavList", Context.MODE_PRIVATE);
        return prefs.getString(label, "Favourites list not available");
    }

    /**
     * Returns the telephony device identifier, or the empty string when getDeviceId throws, for
     * example a SecurityException when phone-state permission is missing.
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

        TelephonyManager tManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tManager.getDeviceId();
        } catch (Exception e) {
            Log.d("", "getIMEINo: ");
        }
        return deviceId;
    }

    /**
     * Returns false when there is no active network, and also when the active network is not
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Rounds up to the next multiple of 0.05 by working in twentieths: 12.31 times 20 is 246.2,
     * ceil gives 247, and 247 divided by 20 is 12.35.
     */
    public static double roundToFiveCents(double amount) {
        return Math.ceil(amount*20) / 20;
    }

    /**
     * commit writes synchronously, and saving the same label again replaces its earlier value.
     */
    public static void saveFavourite(Context context, String label, String data) {
        SharedPreferences prefs = ((MainActivity) context).getSharedPreferences("FavList", Context.MODE_PRIVATE);
        prefs.edit().putString(label, data).commit();
    }

    /**
     * Sets the height to the padding plus each row's measured height plus the dividers between
     * rows, so every row fits without inner scrolling. Example: three 40 px rows, 8 px top and
     * bottom padding and a 2 px divider give 16 + 120 + 4 = 140 px.
     */
    public static void fitListViewToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int index = 0; index < listAdapter.getCount(); index++) {
            View listItem = listAdapter.getView(index, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Only OK closes this dialog, because it is not cancelable. Exceptions while building or
     * showing it are logged rather than thrown.
     */
    public static void showMessageDialog(Context context, String msg) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e("DIALOG FAV", e.getMessage(), e);
        }
    }

    public static void showMessage(Context context, String msg) {
        showMessageDialog(context, msg);
    }

    // The agency list came out empty; the caller shows its tap layout, so only a log entry is kept.
    public static void onNoAgencies(Context context) {
        Log.d("AppUtils", "No billing agencies to show");
    }

    public static boolean isValidEmail(String target) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    /**
     * The only button opens url with an ACTION_VIEW intent in a new task and then finishes
     * context, which must be an Activity. The dialog is built on MainActivity.getAppContext(),
     * while the intent starts from the passed context.
     */
    public static void showUpdateDialog(final Context context, String appName, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getAppContext());
        builder.setMessage("New version available on play store for " + appName + ". Would you like to install the latest version from PlayStore?");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                ((Activity) context).finish();
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * OK, the only way to close this dialog, dismisses it. A second later ConfirmListener saves a
     * screenshot of mView named fname, and then a confirmation dialog appears.
     */
    public static void showSaveDialog(Context context, String msg, String fname, View mView) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setButton("OK", new ConfirmListener(dialog, context, fname, mView));
            dialog.show();
        } catch (Exception e) {
            Log.e("DIALOG FAV", e.getMessage(), e);
        }
    }

    /**
     * Shows the error_msg resource under the title Error. Unlike showNonCancelableErrorDialog, it
     * can be cancelled and lets exceptions through.
     */
    public static void showErrorDialog(Context context) {
        String msg = context.getResources().getString(R.string.error_msg);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Error");
        dialog.setMessage(msg);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Exceptions here are printed rather than thrown.
     */
    public static void showNonCancelableErrorDialog(Context context) {
        try {
            String msg = context.getResources().getString(R.string.error_msg);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.setTitle("Error");
            dialog.setMessage(msg);
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
