/*
 * Handles the music-scene upload reply directly through the plain listener interface, so no
 * progress message is shown at start. Success and errors still go through UploadResult's shared
 * helpers, which close the dialog and report the outcome.
 */
package unnamed;

import org.brataza.wx11507449.bean.MusicSceneBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 音乐场景上传结果 **/
public class MusicSceneUploadListener implements HttpLoader.OnWebLoadListener<MusicSceneBean> {
	private final ChooseImageAvtivity activity;

	public MusicSceneUploadListener(ChooseImageAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
		// HttpLoader 在请求开始时调用 OnStart，这里不做处理
	}

	@Override
	public void onSuccess(MusicSceneBean data) {
		UploadResult.done(activity, data.code, data.message);
	}

	@Override
	public void OnError(String strMsg) {
		UploadResult.error(activity, strMsg);
	}
}
