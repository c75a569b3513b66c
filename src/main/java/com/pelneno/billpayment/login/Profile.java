package com.pelneno.billpayment.login;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

public class Profile extends MainActivity {

	public static ImageView profileImage;
	public static RelativeLayout submitLayout;
	public static String profilePicturePath = "";
	public static boolean profileEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		submitLayout = (RelativeLayout) findViewById(R.id.submitLayout);
	}
}
