/*
 * Forwards the code and message from a feedback upload to UploadResult.done; start and error
 * handling are inherited.
 */
package unnamed;

import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 意见反馈图片上传结果 **/
public class SuggestUploadListener extends UploadResult<ResultBean> {

	public SuggestUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ResultBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
