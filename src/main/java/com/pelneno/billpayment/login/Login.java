package com.pelneno.billpayment.login;

import android.os.Bundle;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

public class Login extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
}
