package unnamed;

import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 商品评价图片上传结果 **/
public class EvaluateUploadListener extends UploadResult<ResultBean> {

	/**
	 * Success is decided in UploadResult.done, which checks that code equals "1".
	 */
	public EvaluateUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ResultBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
