/*
 * Scans the media store for JPEG and PNG images, lists one row per folder that holds them, and
 * opens PicDetailActivity for the tapped folder. loadImages fills imageFolders before initView
 * builds the list adapter over it, so the order of the two calls in onCreate matters.
 */
package org.brataza.wx11507449.imgupload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;

import unnamed.ImageFileFilter;

public class ChooseListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private List<String> imagePaths;
	private List<ImageFloder> imageFolders = new ArrayList<ImageFloder>();
	/**
	 * Directories that already have a row; this set is used only during loadImages and is set to
	 * null afterwards.
	 */
	private HashSet<String> folderPaths = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XLGApplication.getInstance().addActivity(this);
		setContentView(R.layout.xlg_image_list);
		loadImages();
		initView();
	}

	private void initView() {
		ImageButton imageButton = (ImageButton) findViewById(R.id.image);
		imageButton.setVisibility(View.GONE);
		RelativeLayout top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		top_rl.setBackgroundColor(Color.parseColor("#f0f0f0"));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择照片");
		title.setTextColor(Color.parseColor("#000000"));
		imageButton = (ImageButton) findViewById(R.id.back);
		imageButton.setImageResource(R.drawable.xlg_back_grey);
		imageButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		ImageListAdapter adapter = new ImageListAdapter(ChooseListActivity.this, "", imageFolders);
		listView.setAdapter(adapter);
	}

	private void loadImages() {
		imagePaths = new ArrayList<String>();
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		// Rows come sorted by modification date, ascending by default, so the first image met in a
		// folder, which becomes its firstImagePath, is its earliest-modified one.
		Cursor cursor = contentResolver.query(imageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			File parentFile = new File(path).getParentFile();
			if (parentFile == null) {
				continue;
			}
			String dirPath = parentFile.getAbsolutePath();
			// Only the first image from each directory creates an entry; later images from the
			// same directory are skipped.
			if (folderPaths.contains(dirPath)) {
				continue;
			} else {
				folderPaths.add(dirPath);
			}
			// count is the number of files the directory lists through ImageFileFilter, not the
			// number of media store rows; a directory whose listing returns null gets no entry.
			String[] pics = parentFile.list(new ImageFileFilter(this));
			if (pics == null) {
				continue;
			}
			ImageFloder imageFloder = new ImageFloder();
			imageFloder.dir = dirPath;
			imageFloder.firstImagePath = path;
			imageFloder.count = pics.length;
			imageFolders.add(imageFloder);
			imagePaths.add(path);
		}
		cursor.close();
		folderPaths = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ChooseListActivity.this, PicDetailActivity.class);
		// Only the directory path is passed on, under the extra key dir.
		intent.putExtra("dir", imageFolders.get(position).dir);
		startActivity(intent);
	}
}
