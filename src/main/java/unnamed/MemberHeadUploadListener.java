package unnamed;

import org.brataza.wx11507449.bean.ModifyPhotoBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 会员头像上传结果 **/
public class MemberHeadUploadListener implements HttpLoader.OnWebLoadListenerReplay<ModifyPhotoBean> {
	private final ChooseImageAvtivity activity;

	public MemberHeadUploadListener(ChooseImageAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
		UploadResult.start(activity);
	}

	@Override
	public void onSuccess(ModifyPhotoBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}

	@Override
	public void OnError(String strMsg) {
		UploadResult.error(activity, strMsg);
	}
}
