/*
 * Passes the code and message from a customer-service upload to UploadResult.done; start and error
 * handling are inherited.
 */
package unnamed;

import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 客服图片上传结果 **/
public class CustomerUploadListener extends UploadResult<ResultBean> {

	public CustomerUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ResultBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
