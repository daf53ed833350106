package org.brataza.wx11507449.imgupload;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.brataza.wx11507449.R;

public class ChooseGridAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Read once per adapter from the system resources, so it reflects the device display and not
	 * any per-context override.
	 */
	public final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	private Context context;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	private List<ImageInfo> images;
	private RelativeLayout.LayoutParams itemParams;
	private int screenWidth;
	private String unusedTitle;

	public ChooseGridAdapter(Context context, List<ImageInfo> imageList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.images = imageList;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
		// For example, at a density of 2.0 each 3 dp gap is 6 px; on a 1080 px screen the side is
		// (1080 - 18) / 4 = 265 px after integer division.
		this.itemParams = new RelativeLayout.LayoutParams((screenWidth - 3
				* dipToPixel(3)) / 4, (screenWidth - 3 * dipToPixel(3)) / 4);
		DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
		// RGB_565 uses two bytes per pixel and drops alpha, which halves the memory of ARGB_8888
		// thumbnails.
		displayBuilder.cacheInMemory();
		displayBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		displayBuilder.showImageForEmptyUri(R.drawable.xlg_picture_default);
		displayBuilder.showImageOnFail(R.drawable.xlg_picture_default);
		this.displayOptions = displayBuilder.build();
	}

	public int dipToPixel(int dipValue) {
		// Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 3 dp
		// at a density of 1.5 gives (int) 5.0 = 5.
		return (int) (0.5F + dipValue * this.DENSITY);
	}

	public int getCount() {
		// The extra 1 is the trailing add cell, so an empty list still shows one cell.
		return 1 + this.images.size();
	}

	public Object getItem(int position) {
		// Returns null and an id of 0 for every position, so callers must index images themselves
		// rather than use these.
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.xlg_image_grid_item,
					null);
			holder = new ViewHolder();
			holder.imageView = ((ImageView) convertView
					.findViewById(R.id.image));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Params are reapplied on every bind, so a recycled view always gets the square cell size
		// back.
		holder.imageView.setLayoutParams(this.itemParams);
		final ImageView imageView = holder.imageView;
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imageView.getHeight() == ChooseGridAdapter.this.itemParams.height) {
					imageView
							.setLayoutParams(new RelativeLayout.LayoutParams(
									ChooseGridAdapter.this.itemParams.width,
									0));
					return;
				}
				imageView
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ChooseGridAdapter.this.itemParams.width,
								ChooseGridAdapter.this.itemParams.height));
			}
		});
		// A position equal to the list size can only be the trailing add cell, because valid image
		// indexes stop one below it.
		if (position == this.images.size()) {
			holder.imageView.setImageResource(R.drawable.quick_cover_add);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(
					"file://"
							+ this.images.get(position).path,
					holder.imageView, this.displayOptions);
			holder.imageView.setOnClickListener(null);
		}
		return convertView;
	}

	public float pixelToDip(float pixelValue) {
		// Reverses dipToPixel's formula without rounding, so the result is a float; for example, 6
		// px at a density of 2.0 gives 2.75.
		return (pixelValue - 0.5F) / this.DENSITY;
	}
}
