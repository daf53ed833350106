/*
 * Binds ImageInfo items to square thumbnails for a four-column grid, loads each local file through
 * Universal Image Loader, and shows a marker on selected items. The cell size is worked out once
 * from the screen width in the constructor, and each bind attaches a new ImageClickListener tied
 * to that row's ImageInfo and marker view.
 */
package org.brataza.wx11507449.imgupload;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.brataza.wx11507449.R;

import unnamed.ImageClickListener;

public class ImageGridAdapter extends ArrayAdapter<ImageInfo> {
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams itemParams;
	private List<ImageInfo> imageInfos;
	@SuppressWarnings("unused")
	private List<String> paths;
	private int screenWidth;
	private DisplayImageOptions displayOptions;
	/**
	 * System display density, used by dipToPixel and pixelToDip.
	 */
	public final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	public ImageGridAdapter(Context context, List<ImageInfo> imageInfos) {
		super(context, 0, imageInfos);
		this.context = context;
		this.imageInfos = imageInfos;
		inflater = LayoutInflater.from(context);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The cell side is the screen width minus three 3dp gaps and 5px twice, split into four:
		// at 1080px wide and density 3, dipToPixel(3) is 9, so (1080 - 27 - 10) / 4 = 260px.
		itemParams = new RelativeLayout.LayoutParams((screenWidth - dipToPixel(3) * 3 - 5 - 5) / 4, (screenWidth - dipToPixel(3) * 3
				- 5 - 5) / 4);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Thumbnails are cached in memory, decoded as RGB_565 and stretched to fit the view, and
		// the default picture is shown for an empty URI or a failed load.
		builder.cacheInMemory();
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageForEmptyUri(R.drawable.xlg_picture_default);
		builder.showImageOnFail(R.drawable.xlg_picture_default);
		displayOptions = builder.build();
	}

	public static Context getAdapterContext(ImageGridAdapter adapter) {
		return adapter.context;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView selectedView;
		TextView titleView;

		private ViewHolder() {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xlg_image_grid_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their holder, so the marker visibility and the click listener
			// are reset on every bind to match the current item.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setLayoutParams(itemParams);
		ImageInfo imageInfo = getItem(position);
		final ImageView selectedView = holder.selectedView;
		if (imageInfo.isSelected) {
			selectedView.setVisibility(View.VISIBLE);
		} else {
			selectedView.setVisibility(View.GONE);
		}
		holder.imageView.setOnClickListener(new ImageClickListener(ImageGridAdapter.this, imageInfo, selectedView));
		// Paths are plain file system paths, so the file scheme is added before they go to the
		// loader.
		ImageLoader.getInstance().displayImage("file://" + imageInfo.path, holder.imageView, displayOptions);
		return convertView;
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel; pixelToDip
	 * subtracts it back, so it is only an approximate inverse.
	 */
	public int dipToPixel(int dipValue) {
		return (int) (dipValue * DENSITY + 0.5f);
	}

	public float pixelToDip(float pxValue) {
		return (pxValue - 0.5f) / DENSITY;
	}
}
