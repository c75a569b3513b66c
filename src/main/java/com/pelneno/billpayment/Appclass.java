/*
 * Configures the shared image loader once when the application process starts. By default, images
 * are cached in memory and on disk, scaled to exactly the target size, and faded in over 100 * 3 =
 * 300 ms. Disk cache files are named by an MD5 hash of the image URI.
 */
package com.pelneno.billpayment;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Appclass extends Application
{
	@Override
	public void onCreate() {
		super.onCreate();

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionsBuilder.displayer(new FadeInBitmapDisplayer(100*3));
		DisplayImageOptions options = optionsBuilder.build();

		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
		configBuilder.defaultDisplayImageOptions(options);
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// Caps the disk cache at 100 * 1024 * 1024 = 104,857,600 bytes.
		configBuilder.diskCacheSize(100*1024*1024);
		ImageLoaderConfiguration config = configBuilder.build();

		// Register the configuration with the shared instance
		ImageLoader.getInstance().init(config);
	}
}
