/*
 * Forwards the code and message from an after-sales upload reply to UploadResult.done; progress
 * and error handling are inherited.
 */
package unnamed;

import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 售后图片上传结果 **/
public class AfterSalesUploadListener extends UploadResult<ResultBean> {

	public AfterSalesUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ResultBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
