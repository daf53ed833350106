/*
 * Process-wide Application that publishes itself through a static instance and sets up preferences
 * and the image loader when it is created. It keeps state shared by screens: a list of open
 * activities that can all be finished at once, a list of ImageInfo records, and latitude and
 * longitude fields that start at zero. onCreate must run before the image list methods are used,
 * since the list is created there.
 */
package org.brataza.wx11507449;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.brataza.wx11507449.imgupload.ImageInfo;
import org.brataza.wx11507449.util.PreferenceUtils;

public class XLGApplication extends Application {

	/**
	 * Activities are only ever added here; clearActivityList finishes each one and empties the
	 * list, and nothing removes a single entry.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	public List<ImageInfo> imageInfos;
	public static XLGApplication mInstance;
	public double latitude = 0.0;
	public double longitude = 0.0;
	
	/**
	 * Configures the global ImageLoader singleton: lowered thread priority, one cached size per
	 * image in memory, hashed disk file names, and newest task first.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	public static XLGApplication getInstance() {
		return mInstance;
	}
	
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	public void addImageInfo(ImageInfo imageInfo) {
		imageInfos.add(imageInfo);
	}
	
	public void clearActivityList() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
	
	public void deleteAllImageInfos() {
		if (imageInfos != null && imageInfos.size() > 0) {
			imageInfos.clear();
		}
	}
	
	/**
	 * Removes only the first entry whose path ends with the given string, so "b.jpg" also matches
	 * "/sd/a/b.jpg". Breaking right after the remove keeps the index loop from skipping the
	 * element that shifts down.
	 */
	public void deleteImageInfo(String path) {
		for (int i = 0; i < imageInfos.size(); i++) {
			ImageInfo imageInfo = imageInfos.get(i);
			if (imageInfo.path.endsWith(path)) {
				imageInfos.remove(imageInfo);
				break;
			}
		}
	}
	
	public int getImageInfosSize() {
		return imageInfos != null ? imageInfos.size() : 0;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		PreferenceUtils.init(this);
		initImageLoader();
		imageInfos = new ArrayList<ImageInfo>();
		// the crash handler is installed by MyApplication.onCreate, once, after the analytics' own
	}
}
