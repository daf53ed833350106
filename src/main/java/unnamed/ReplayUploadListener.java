package unnamed;

import org.brataza.wx11507449.imgupload.ReplayBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 回复评论上传结果 **/
public class ReplayUploadListener implements HttpLoader.OnWebLoadListenerReplay<ReplayBean> {
	private final ChooseImageAvtivity activity;

	public ReplayUploadListener(ChooseImageAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
		UploadResult.start(activity);
	}

	@Override
	public void onSuccess(ReplayBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}

	@Override
	public void OnError(String strMsg) {
		UploadResult.error(activity, strMsg);
	}
}
