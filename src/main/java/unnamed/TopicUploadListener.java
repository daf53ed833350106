/*
 * Forwards the code and message from a topic upload to UploadResult.done; start and error handling
 * are inherited.
 */
package unnamed;

import org.brataza.wx11507449.imgupload.ReplayBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 晒货话题上传结果 **/
public class TopicUploadListener extends UploadResult<ReplayBean> {

	public TopicUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ReplayBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
