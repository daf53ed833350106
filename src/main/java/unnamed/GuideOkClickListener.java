/*
 * Leaves the guide for the home screen when the enter button is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.brataza.wx11507449.activity.GuideActivity;
import org.brataza.wx11507449.activity.HomeActivity;

/** 引导页最后一页的“进入”按钮 **/
public class GuideOkClickListener implements View.OnClickListener {
	private final GuideActivity activity;

	public GuideOkClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HomeActivity.class));
		// Finishing the guide keeps Back on the home screen from returning to it.
		activity.finish();
	}
}
