/*
 * Lets the user pick a profile photo from a camera or gallery app, crop it, preview it and upload
 * it. Select launches a chooser with request code 200, and onActivityResult loads the picked image
 * into the crop view. Crop takes the crop view's cut, scales it to 400x400 and shows it in a
 * preview. Upload asks for confirmation, writes the bitmap to external storage, then runs
 * PhotoUploadTask, which sends a multipart POST off the UI thread. On an HTTP 200 reply, Profile's
 * static fields and preferences are updated and Profile.profileEdited is set; onPostExecute checks
 * that flag to either close the screen or show an error.
 */
package com.pelneno.billpayment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.helpers.AppUtils;
import app.helpers.PrefUtils;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.cropimage.CropImageView;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SelectImage extends MainActivity{

	RelativeLayout selectPhotoButton, cropPhotoButton, uploadPhotoButton;
	CropImageView cropView;
	Uri imageUri;
	/**
	 * Divides the screen width to size the crop area; at 1 the area is a square as wide as the
	 * screen, for example 1080x1080 on a 1080 px wide display.
	 */
	int aspectRatio = 1;
	LinearLayout.LayoutParams aspectLayoutParams;
	int screenWidth;
	public static Bitmap croppedBitmap;
	private ImageView croppedPreview;
	boolean fromCamera = true;

	private int aspectRatioX = 20;

	private int aspectRatioY = 20;
	LinearLayout cropContainer, originalContainer;
	private ScrollView scrollContainer;
	
	File savedFile;
	Long fileNamePrefix;
	
	/**
	 * The crop is scaled to exactly this size whatever its own size, so a non-square crop is
	 * stretched.
	 */
	int outputWidth = 400;
	int outputHeight = 400;
	
	String imagePath = "";
	
	HttpEntity responseEntity;
	
	/**
	 * Builds the directory Android/data/<package>/Files under external storage, creating it if
	 * needed, and returns null if that fails. The name ends with a minute-resolution timestamp, so
	 * two saves in the same minute get the same name and the second overwrites the first. The
	 * result is also kept in imageFile, which uploadImage sends.
	 */
	private File createImageFile(){
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"
				+getApplicationContext().getPackageName()+"/"+"Files");
		
		if(!mediaStorageDir.exists()){
			if(!mediaStorageDir.mkdirs()){
				return null;
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");
		String timestamp = sdf.format(new Date());
		String fileName = fileNamePrefix+timestamp+".jpg";
		
		imageFile = new File(mediaStorageDir, fileName);
		return imageFile;
	}
	
	/**
	 * On failure it only logs: if the file cannot be created, savedFile stays null and nothing is
	 * written. The quality argument has no effect for PNG, which is lossless.
	 */
	private void saveBitmap(Bitmap bitmap) {
		savedFile = createImageFile();
		if (savedFile == null) {
			Log.d("",
					"Error creating media file, check storage permissions: ");
			return;
		}

		try {
			FileOutputStream fos = new FileOutputStream(savedFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException not) {
			Log.d("", "File not found: " + not.getMessage());
		} catch (IOException ioe) {
			Log.d("", "Error accessing file: " + ioe.getMessage());
		}

	}
	
	File imageFile;
	/**
	 * Blocking network call, run from PhotoUploadTask.doInBackground. With uploadType "1" the file
	 * part uploadedfile1 is added; any other value sends only the user field, which holds the
	 * email.
	 */
	private void uploadImage(String uploadType) {
		
		if(uploadType.equalsIgnoreCase("1"))
			savedFile =  new File(imagePath);
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"http://203.0.113.20:1234/isearch/imageupload.php");

			MultipartEntity multipart = new MultipartEntity();
			if(uploadType.equalsIgnoreCase("1"))
				multipart.addPart("uploadedfile1", new FileBody(imageFile));
			
			multipart.addPart("user", new StringBody(email));

			httpPost.setEntity(multipart);
			HttpResponse response = httpClient.execute(httpPost);
			
			responseEntity = response.getEntity();
			final String responseText = EntityUtils.toString(responseEntity);
			// Only an HTTP 200 reply with a body updates Profile; other statuses and exceptions
			// leave Profile.profileEdited unchanged for onPostExecute to check.
			if (responseEntity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("RESPONSE", responseText);
			
					// Posted to the main thread before doInBackground returns, so it is queued
					// ahead of onPostExecute, which reads profileEdited.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								// The first comma-separated token of the reply becomes the picture
								// path, e.g. a reply of "pic.png,ok" gives "pic.png". The
								// preference keyed by email stores the email, a comma, and the
								// uploads base address followed by the whole reply.
								Profile.profilePicturePath = responseText.split(",")[0];
								PrefUtils.putStringPref(
										MainActivity.email,
										MainActivity.email
												+ ","
												+ "http://203.0.113.20:1234/isearch/uploads/" + responseText,
										SelectImage.this, "Mobile_profile");
								
								Profile.profileEdited = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} 
		} catch (Exception e) {
			Log.e("Debug", "error: " + e.getMessage(), e);
		}

	}
	
	/**
	 * Returns a fixed file in the external cache, or null when that cache is unavailable. Because
	 * the name never changes, each camera shot overwrites it and getPickedImageUri reads back the
	 * same path.
	 */
	private Uri getTempImageUri(){
		File cacheDir = getExternalCacheDir();
		File tmpFile = null;
		Uri tUri = null;

		if (cacheDir != null) {

			tmpFile = new File(cacheDir.getPath(), "pickImageResult.jpeg");

			tUri = Uri.fromFile(tmpFile);
		}

		return tUri;
	}
	
	/**
	 * Builds one explicit intent per camera app, with EXTRA_OUTPUT pointing at the temp file when
	 * one exists, and one per app answering ACTION_GET_CONTENT for images. One of them becomes the
	 * chooser's main target and the rest go in EXTRA_INITIAL_INTENTS.
	 */
	public Intent createChooserIntent() {

		Uri tmpUri = getTempImageUri();

		List<Intent> cIntents = new ArrayList<Intent>();

		PackageManager pManager = getPackageManager();

		Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		List<ResolveInfo> list = pManager.queryIntentActivities(camIntent, 0);

		for (ResolveInfo info : list) {

			Intent targetIntent = new Intent(camIntent);

			targetIntent.setComponent(new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name));

			targetIntent.setPackage(info.activityInfo.packageName);

			if (tmpUri != null) {

				targetIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);

			}

			cIntents.add(targetIntent);
		}

		// also offer apps that pick an existing image

		Intent galIntent = new Intent(Intent.ACTION_GET_CONTENT);

		galIntent.setType("image/*");

		list = pManager.queryIntentActivities(galIntent, 0);

		for (ResolveInfo info : list) {

			Intent targetIntent = new Intent(galIntent);

			targetIntent.setComponent(new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name));

			targetIntent.setPackage(info.activityInfo.packageName);

			cIntents.add(targetIntent);

		}

		// the documents UI, if present, becomes the main chooser target
		Intent selectorIntent = cIntents.get(cIntents.size() - 1);

		for (Intent ci : cIntents) {

			if (ci.getComponent().getClassName()
					.equals("com.android.documentsui.DocumentsActivity")) {

				selectorIntent = ci;

				break;
			}
		}

		// Removed so the main target is not listed a second time among the initial intents.
		cIntents.remove(selectorIntent);

		Intent chooserIntent = Intent.createChooser(selectorIntent,
				"Choose Image From");

		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cIntents.toArray(new Parcelable[cIntents.size()]));

		return chooserIntent;

	}
	
	/**
	 * A result whose action is ACTION_IMAGE_CAPTURE, or a null intent, counts as a camera shot and
	 * is read from the temp file. Any other result uses the content URI returned in data.
	 */
	public Uri getPickedImageUri(Intent data){

		if (data != null) {

			String action = data.getAction();

			fromCamera = action != null
					&& action
							.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		} else {
			// a camera app that wrote to EXTRA_OUTPUT may return no intent at all
			fromCamera = true;
		}

		return fromCamera ? getTempImageUri() : data.getData();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is handled, and the request code is not checked; a cancelled pick leaves
		// the previous imageUri and crop view as they were.
		if(resultCode==Activity.RESULT_OK) {
			         
			imageUri = getPickedImageUri(data);
			         
			cropView.setImageUri(imageUri);
			
			cropView.setLayoutParams(aspectLayoutParams);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image);
		v().A("Profile");
		
		selectPhotoButton = (RelativeLayout) findViewById(R.id.btnSelectPhoto);
		cropPhotoButton = (RelativeLayout) findViewById(R.id.btnCropPhoto);
		uploadPhotoButton = (RelativeLayout) findViewById(R.id.btnUploadPhoto);
		cropContainer = (LinearLayout) findViewById(R.id.LinearCropImageView);
		originalContainer = (LinearLayout) findViewById(R.id.OriginalPicture);
		scrollContainer = (ScrollView) findViewById(R.id.scrollView);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		
		// The same params object sizes the crop container, the original container and, after a
		// pick, the crop view.
		aspectLayoutParams = new LinearLayout.LayoutParams(
				screenWidth/aspectRatio,
				screenWidth/aspectRatio);
		aspectLayoutParams.gravity = Gravity.CENTER;
		cropContainer.setLayoutParams(aspectLayoutParams);
		originalContainer.setLayoutParams(aspectLayoutParams);
		cropView = (CropImageView) findViewById(R.id.CropImageView);

		cropPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cropping needs a loaded image; without one, only a message is shown.
				if (imageUri != null) {

					croppedBitmap = cropView.getCroppedImage();
					croppedPreview = (ImageView) findViewById(R.id.croppedImageView);
					croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap,
							outputWidth, outputHeight, true);
					Profile.submitLayout.setAlpha(255);
					croppedPreview.setImageBitmap(croppedBitmap);
					
					cropContainer.setVisibility(View.VISIBLE);
					// Posted so the scroll runs after the layout pass has measured the newly
					// visible crop container.
					scrollContainer.post(new Runnable() {
						@Override
						public void run() {
							scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});

				} else {
					 AppUtils.showMessageDialog(SelectImage.this, "Please crop your selected photo.");
				}
			}
		});
		
		selectPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(createChooserIntent(),
						200);
				originalContainer.setLayoutParams(aspectLayoutParams);
			}
		});
		
		uploadPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uploading needs both a picked image and a finished crop.
				if(imageUri == null || croppedBitmap == null){
					AppUtils.showMessageDialog(SelectImage.this, "Please crop your photo before you upload.");
				} else {
					a.a.d.a.e_2.a_2 alertDialog = new a.a.d.a.e_2.a_2(
							SelectImage.this);
					alertDialog
							.f("Are you sure you want to upload this profile picture?");
					alertDialog.i("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// saveBitmap must run before the task, because it sets the
									// imageFile that uploadImage sends. The profile image is
									// updated right away, before the upload result is known.
									saveBitmap(croppedBitmap);
									new PhotoUploadTask().execute();
									profilePhotoChanged = true;
									Profile.profileImage.setImageBitmap(croppedBitmap);
									
									
								}
							});

					alertDialog.g("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					alertDialog.a().show();
				}
			}
		});
		
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Restores the values written by onSaveInstanceState under the same keys.
		aspectRatioX = inState.getInt("ASPECT_RATIO_X");
		aspectRatioY = inState.getInt("ASPECT_RATIO_Y");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		// Unlike the home check above, every item is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wraps uploadImage in a non-cancelable progress dialog and afterwards either closes the
	 * screen or shows an error.
	 */
	private class PhotoUploadTask extends AsyncTask<String, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			
			uploadImage("1");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The dialog was created in onPreExecute, so it is never null here.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// profileEdited is set once the server has taken the picture
			if (Profile.profileEdited) {
				SelectImage.this.onBackPressed();
			} else {
				AppUtils.showErrorDialog(SelectImage.this);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SelectImage.this);
			progressDialog.setMessage("Uploading Photo...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}
}
