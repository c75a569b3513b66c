package com.pelneno.billpayment;

import android.app.Application;

public class Appclass extends Application
{
	@Override
	public void onCreate() {
		super.onCreate();

		b.c.a.b.b_2.b_3 optionsBuilder = new b.c.a.b.b_2.b_3();
		optionsBuilder.q();
		optionsBuilder.p();
		optionsBuilder.s(b.c.a.b.f.a_2.EXACTLY);
		optionsBuilder.r(new b.c.a.b.h.b_2(100*3));
		b.c.a.b.b_2 options = optionsBuilder.o();

		b.c.a.b.d_2.b_2 configBuilder = new b.c.a.b.d_2.b_2(getApplicationContext());
		configBuilder.v(options);
		configBuilder.y(new b.c.a.a.b.d.d_2());
		configBuilder.w(100*1024*1024);
		b.c.a.b.d_2 config = configBuilder.u();

		// Register the configuration with the shared instance
		b.c.a.b.c_2.a().b(config);
	}
}
