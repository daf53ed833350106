package unnamed;

import org.brataza.wx11507449.imgupload.ReplayBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 晒货话题上传结果 **/
public class TopicUploadListener implements HttpLoader.OnWebLoadListenerReplay<ReplayBean> {
	private final ChooseImageAvtivity activity;

	public TopicUploadListener(ChooseImageAvtivity activity) {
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
