/*
 * Reports a photo upload from BabyCameraActivity with a toast; nothing else changes on success or
 * failure.
 */
package unnamed;

import android.widget.Toast;

import org.brataza.wx11507449.activity.BabyCameraActivity;
import org.brataza.wx11507449.bean.BabyBean;
import org.brataza.wx11507449.http.HttpLoader;

/** 托管照片上传结果 **/
public class UploadCallback implements HttpLoader.OnWebLoadListener<BabyBean> {
	private final BabyCameraActivity activity;

	public UploadCallback(BabyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void onSuccess(BabyBean data) {
		// Only the code "1" counts as uploaded; any other value, including null, shows the failure
		// text.
		Toast.makeText(activity, "1".equals(data.code) ? "照片已上传" : "照片上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnError(String strMsg) {
		Toast.makeText(activity, "照片上传失败", Toast.LENGTH_SHORT).show();
	}
}
