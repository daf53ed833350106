/*
 * Passes the code and message from an avatar upload reply to UploadResult.done; progress and error
 * handling are inherited.
 */
package unnamed;

import org.brataza.wx11507449.bean.ModifyPhotoBean;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 会员头像上传结果 **/
public class MemberHeadUploadListener extends UploadResult<ModifyPhotoBean> {

	public MemberHeadUploadListener(ChooseImageAvtivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(ModifyPhotoBean data, String jsonStr) {
		UploadResult.done(activity, data.code, data.message);
	}
}
