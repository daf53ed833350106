package unnamed;

import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 意见反馈图片上传结果 **/
public class SuggestUploadListener implements HttpLoader.OnWebLoadListenerReplay<ResultBean> {
	private final ChooseImageAvtivity activity;

	public SuggestUploadListener(ChooseImageAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
		UploadResult.start(activity);
	}

	@Override
	public void onSuccess(ResultBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}

	@Override
	public void OnError(String strMsg) {
		UploadResult.error(activity, strMsg);
	}
}
