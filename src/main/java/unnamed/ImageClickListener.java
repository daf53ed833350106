/*
 * Toggles one image's selection in the grid. The selected list lives in the application singleton,
 * so the count is shared by every screen that uses it, and the image's flag and overlay are
 * updated to match.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.imgupload.ImageGridAdapter;
import org.brataza.wx11507449.imgupload.ImageInfo;

/** 点击图片：选中或取消，最多 HomeActivity.uploadMaxNum 张 **/
public class ImageClickListener implements View.OnClickListener {
	private final ImageGridAdapter adapter;
	private final ImageInfo imageInfo;
	private final ImageView selectedView;

	public ImageClickListener(ImageGridAdapter adapter, ImageInfo imageInfo, ImageView selectedView) {
		this.adapter = adapter;
		this.imageInfo = imageInfo;
		this.selectedView = selectedView;
	}

	@Override
	public void onClick(View v) {
		XLGApplication app = XLGApplication.getInstance();
		// Deselecting is always allowed, even when the limit is reached.
		if (imageInfo.isSelected) {
			imageInfo.isSelected = false;
			selectedView.setVisibility(View.GONE);
			// Removal is keyed by path, so the list drops the entry whose path matches this image.
			app.deleteImageInfo(imageInfo.path);
		} else if (app.getImageInfosSize() >= HomeActivity.uploadMaxNum) {
			Toast.makeText(ImageGridAdapter.getAdapterContext(adapter), "最多只能选" + HomeActivity.uploadMaxNum + "张",
					Toast.LENGTH_SHORT).show();
		} else {
			imageInfo.isSelected = true;
			selectedView.setVisibility(View.VISIBLE);
			// The flag, the overlay and the shared list change together, so the three stay in
			// step.
			app.addImageInfo(imageInfo);
		}
	}
}
