/*
 * Fills a list with one row per album folder. Each row shows the folder's own name, its image
 * count and its first image, which Universal Image Loader reads from local storage.
 */
package org.brataza.wx11507449.imgupload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.brataza.wx11507449.R;

/** 相册文件夹列表：首张图、文件夹名、图片数 **/
public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private List<ImageFloder> folders;

	public ImageListAdapter(Context context, String selectedDir, List<ImageFloder> folders) {
		this.context = context;
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xlg_image_list_item, parent, false);
		}
		// The row shows only the last path segment of dir, so /sdcard/DCIM/Camera appears as
		// Camera.
		ImageFloder folder = folders.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(new File(folder.dir).getName());
		((TextView) convertView.findViewById(R.id.count)).setText(folder.count + "张");
		ImageLoader.getInstance().displayImage("file://" + folder.firstImagePath,
				(ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
