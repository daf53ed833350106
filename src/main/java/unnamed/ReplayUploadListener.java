/*
 * Forwards the code and message from a reply-upload result to UploadResult.done; start and error
 * handling are inherited.
 */
package unnamed;

import org.brataza.wx11507449.imgupload.ReplayBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 回复评论上传结果 **/
public class ReplayUploadListener extends UploadResult<ReplayBean> {

	public ReplayUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ReplayBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
