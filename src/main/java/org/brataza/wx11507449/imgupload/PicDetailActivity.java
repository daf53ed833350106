/*
 * Shows the JPEG and PNG files of one folder, passed in the dir extra, in a grid, reusing the
 * image choose layout with its image and edit views hidden. An image starts out selected if its
 * path is already in the application's shared imageInfos list. Confirming opens the upload page
 * and clears the application's activity list.
 */
package org.brataza.wx11507449.imgupload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.activity.BaseActivity;

/** 一个相册文件夹里的图片，点选后确定进入上传页 **/
public class PicDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlg_image_choose);
		findViewById(R.id.image).setVisibility(View.GONE);
		findViewById(R.id.edit).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		// The extra must name a readable directory: a null extra makes the File constructor throw,
		// and the loop below iterates listFiles directly.
		File dir = new File(getIntent().getStringExtra("dir"));
		((TextView) findViewById(R.id.title)).setText(dir.getName());
		List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		for (File file : dir.listFiles()) {
			// The name is lower-cased before matching, so IMG.JPG, a.jpeg and b.png pass while
			// c.gif does not. At least one character must come before the dot.
			if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png)")) {
				ImageInfo info = new ImageInfo();
				info.path = file.getAbsolutePath();
				for (ImageInfo chosen : XLGApplication.getInstance().imageInfos) {
					// The OR keeps the flag true once any already-chosen path matches.
					info.isSelected |= chosen.path.equals(info.path);
				}
				imageInfos.add(info);
			}
		}
		((GridView) findViewById(R.id.grid)).setAdapter(new ImageGridAdapter(this, imageInfos));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			startActivity(new Intent(this, ChooseImageAvtivity.class));
			// 关闭相册列表页
			XLGApplication.getInstance().clearActivityList();
		}
		// Reached for both back and confirm, so either click closes this page.
		finish();
	}
}
