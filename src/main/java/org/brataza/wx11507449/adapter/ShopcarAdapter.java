/*
 * Renders one shopping-cart row per store, showing a select-all checkbox, a nested swipe list of
 * that store's goods and four price labels, and handles delete, checkout and shop-navigation taps.
 * Click handlers record the tapped store's index in the shared field pos, then start an HttpUtil
 * post tagged with a request code: 0 deletes the selection, 1 asks for payment info, 2 asks the
 * server to price the selection. The single listener_http callback hides the loading dialog and
 * switches on that code, so it acts on whatever store pos still names when the reply arrives.
 * Server prices are cached on each ShopCarInfo as mCartOrderMoney and, when present, replace the
 * locally summed total.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.SwipeMenu.NoScrollSwipeMenuListView;
import org.brataza.wx11507449.SwipeMenu.SwipeMenu;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuCreator;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuItem;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuListView;
import org.brataza.wx11507449.activity.CommodityListActivity;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.bean.CartOrderMoney;
import org.brataza.wx11507449.bean.PaymentInfo;
import org.brataza.wx11507449.bean.ShopCarInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.ShopCarPopupWindow;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShopcarAdapter extends BaseAdapter {
	private HttpUtil httpUtil;
	private String pid;
	private String cartid = "";
	private String store_id;
	private String type_code;
	private FragmentActivity mFragmentActivity;
	private List<ShopCarInfo> list;
	private Dialog dialog;
	private HintDialog mHintDialog;
	private String count;
	private int itemPosition;
	private TextView item_tv_ok;
	private ShopCarPopupWindow mShopCarPopupWindow;

	/**
	 * Field initializers run before this body, so click and listener_http are already built when
	 * they are handed to the hint dialog and HttpUtil here.
	 */
	public ShopcarAdapter(FragmentActivity mFragmentActivity,
			ShopCarPopupWindow mShopCarPopupWindow, List<ShopCarInfo> list) {
		this.mFragmentActivity = mFragmentActivity;
		this.list = list;
		this.mShopCarPopupWindow = mShopCarPopupWindow;

		// The popup is dimmed to 0.6 in the payment reply, so its dismissal must restore full
		// opacity.
		this.mShopCarPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
		mHintDialog = new HintDialog(mFragmentActivity,
				"是否将选中商品移除购物车？", click);

		httpUtil = new HttpUtil(mFragmentActivity, listener_http);
		// One loading dialog is reused: each request method shows it and the HTTP callback
		// dismisses it.
		View loadView = LayoutInflater.from(mFragmentActivity).inflate(
				R.layout.dialog_loading, null);
		dialog = new Dialog(mFragmentActivity, R.style.xlg_loading_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(loadView);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Lets the outside code store a price result for the store at the given index; the refresh
	 * makes getView use it instead of the local sum.
	 */
	public void setCartOrderMoney(CartOrderMoney mCartOrderMoney, int position) {
		list.get(position).mCartOrderMoney = mCartOrderMoney;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mFragmentActivity).inflate(
					R.layout.item_shop_car, parent, false);
			holder.item_car_list = (NoScrollSwipeMenuListView) convertView
					.findViewById(R.id.item_car_list);

			holder.item_img_delete = (ImageView) convertView
					.findViewById(R.id.item_img_delete);
			holder.item_car_check = (CheckBox) convertView
					.findViewById(R.id.item_car_check);

			holder.item_tv_logistics = (TextView) convertView
					.findViewById(R.id.item_tv_logistics);
			holder.item_tv_favorable = (TextView) convertView
					.findViewById(R.id.item_tv_favorable);
			holder.item_tv_reduce = (TextView) convertView
					.findViewById(R.id.item_tv_reduce);
			holder.item_tv_all = (TextView) convertView
					.findViewById(R.id.item_tv_all);
			holder.item_tv_money = (TextView) convertView
					.findViewById(R.id.item_tv_money);
			holder.item_tv_ok = (TextView) convertView
					.findViewById(R.id.item_tv_ok);
			holder.tv_my_cd = (TextView) convertView
					.findViewById(R.id.tv_my_cd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Created lazily so the size and containsAll checks below, and the click handlers, never
		// see a null selection.
		if (list.get(position).list_select == null) {
			list.get(position).list_select = new ArrayList<ShopCarInfo.ShopCarItem>();
		}
		// The store checkbox is ticked only when every item of the store is selected; an empty
		// data list also counts as fully selected.
		if (list.get(position).list_select.containsAll(list.get(position).data)) {
			holder.item_car_check.setChecked(true);
		} else {
			holder.item_car_check.setChecked(false);
		}

		// The logistics label takes the first item's type_name, so the first item decides what the
		// whole store row shows.
		if (list.get(position).data != null
				&& list.get(position).data.size() != 0) {
			Log.i("TAG", "list.size==" + list.size()
					+ list.get(position).data.size());
			holder.item_tv_logistics
					.setText(list.get(position).data.get(0).type_name);

		}
		// With nothing selected all four labels show zero, whatever money result is still cached.
		if (list.get(position).list_select.size() == 0) {
			holder.item_tv_favorable.setText("￥0.00");
			holder.item_tv_reduce.setText("￥0.00");
			holder.item_tv_all.setText("￥0.00");
			holder.item_tv_money.setText("￥0.00");
		} else {
			double salePrice = 0;
			double reduce = 0;
			double money = 0;
			double favorable = 0;
			DecimalFormat df = new DecimalFormat("#.##");
			// With no server result yet, the total is a local sum of price times count, rounded to
			// two places after each step, and both discounts stay zero. Example: a running total
			// of 3.1 plus price "12.5" times count "2" gives 28.1. Items whose price is null are
			// skipped.
			if (list.get(position).mCartOrderMoney == null) {
				for (int i = 0; i < list.get(position).list_select.size(); i++) {
					if (list.get(position).list_select.get(i).price != null) {
						money = Double.parseDouble(df.format(money
								+ Double.parseDouble(list.get(position).list_select
										.get(i).price)
								* Integer.parseInt(list.get(position).list_select
										.get(i).count)));
					}
				}
			} else {
				// Server values replace the local sum: total_price is the total, less_money is
				// subtracted for the payable label, coupon_less is the coupon discount when
				// present, and jieti_less plus rx_less make the reduction. Example: total "100",
				// less "15", jieti "5", rx "3" show ￥100, ￥85 payable and ￥8 reduced.
				money = Double.parseDouble(list.get(position).mCartOrderMoney.total_price);
				salePrice = Double.parseDouble(list.get(position).mCartOrderMoney.less_money);
				if(list.get(position).mCartOrderMoney.coupon_less!=null){
					favorable = Double.parseDouble(list.get(position).mCartOrderMoney.coupon_less);
				}
				reduce = Double.parseDouble(list.get(position).mCartOrderMoney.jieti_less) + Double.parseDouble(list.get(position).mCartOrderMoney.rx_less);
			}
			holder.item_tv_favorable.setText("￥"
					+ df.format(favorable));
			holder.item_tv_reduce.setText("￥" + df.format(reduce));
			holder.item_tv_all.setText("￥" + money);
			holder.item_tv_money.setText("￥" + df.format((money - salePrice)));
		}
		// A new child adapter is built on every bind and given this adapter, the store's item and
		// selection lists, its store id, cached money and row index.
		ShopCarItemAdapter mShopCarItemAdapter = new ShopCarItemAdapter(
				mFragmentActivity, this, list.get(position).data,
				list.get(position).list_select, list.get(position).store_id,list.get(position).mCartOrderMoney,position);
		holder.item_car_list.setAdapter(mShopCarItemAdapter);
		// Holds the most recently bound row index; the swipe menu item takes it as its id.
		itemPosition = position;

		// the creator is built but never attached to the list
		new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(mFragmentActivity
						.getApplicationContext());
				// set item background

				openItem.setBackground(mFragmentActivity
						.getResources().getDrawable(R.drawable.btn_red));
				// set item width
				openItem.setWidth(AppUtils.dip2px(mFragmentActivity, 60));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(14);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				openItem.setId(itemPosition);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};

		// listener item click event
		holder.item_car_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						if (index == 0) {
							// Only the first menu button counts; its id, set from itemPosition,
							// becomes the current store index.
							pos = menu.getMenuItem(index).getId();
						}
						return false;
					}
				});

		// ------------- 删除当前店铺选中的商品 ------------ //

		holder.item_img_delete.setTag(position);
		// The store index travels in the view tag because views are recycled; the dialog's confirm
		// button later deletes the selection of that store.
		holder.item_img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pos = (Integer) arg0.getTag();
				mHintDialog.show();
			}
		});

		// The whole ShopCarInfo is tagged so the shop page opens with that store's code and name.
		holder.tv_my_cd.setTag(list.get(position));
		holder.tv_my_cd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShopCarInfo scInfo = (ShopCarInfo) arg0.getTag();
				Intent mIntent = new Intent(mFragmentActivity,
						CommodityListActivity.class);
				mIntent.putExtra("storecode", scInfo.store_code);
				mIntent.putExtra("title", scInfo.store_name);
				mFragmentActivity.startActivity(mIntent);
			}
		});

		holder.item_car_check.setTag(position);
		// Ticking selects every item of the store and unticking clears the selection. A non-empty
		// selection is sent for pricing (code 2), each record carrying count, pid and two activity
		// fields; an empty one drops the cached money so the labels fall back to zero.
		holder.item_car_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				pos = (Integer) arg0.getTag();
				CheckBox mCheckBox = (CheckBox) arg0;
				list.get(pos).list_select.clear();
				if (mCheckBox.isChecked()) {
					list.get(pos).list_select.addAll(list.get(pos).data);
				}

				if (list.get(pos).list_select.size() != 0) {
					try {
						JSONObject obj = new JSONObject();
						JSONArray array = new JSONArray();
						for (int i = 0; i < list.get(pos).list_select.size(); i++) {
							JSONObject recordObj = new JSONObject();
							recordObj.put("count",
									list.get(pos).list_select.get(i).count);
							recordObj.put("pid",
									list.get(pos).list_select.get(i).pid);
							recordObj.put("act_type",
									list.get(pos).list_select.get(i).act_id);
							recordObj.put("act_id",
									list.get(pos).list_select.get(i).acttypeid);
							array.put(recordObj);
						}
						obj.put("records", array);
						checkAll(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					list.get(pos).mCartOrderMoney = null;
				}
				// Refreshes at once, so local sums show until the priced reply arrives and
				// refreshes again.
				notifyDataSetChanged();
			}
		});

		holder.item_tv_ok.setTag(position);
		holder.item_tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pos = (Integer) arg0.getTag();
				item_tv_ok = (TextView) arg0;
				String pids = "";
				String counts = "";
				String cartids = "";
				// Checkout needs a selection, then passes three gates in order: no selected item
				// may have status "0", a uid must be stored (otherwise the activity's login popup
				// opens), and a money result must be cached.
				if (list.get(pos).list_select.size() == 0) {
					Toast.makeText(mFragmentActivity, "请选择结算的商品",
							Toast.LENGTH_SHORT).show();
				} else {

					for (int j = 0; j < list.get(pos).list_select.size(); j++) {
						if (list.get(pos).list_select.get(j).status.equals("0")) {
							Toast.makeText(mFragmentActivity, "您选择的商品中有无效商品",
									Toast.LENGTH_SHORT).show();
							return;
						}

					}
					if (SPUtils.get("uid", "") == null
							|| SPUtils.get("uid", "").equals("")) {
						mFragmentActivity.poppupWindow.showAtLocation(arg0,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						Toast.makeText(mFragmentActivity, "请登录",
								Toast.LENGTH_SHORT).show();
					} else if (list.get(pos).mCartOrderMoney == null) {
						Toast.makeText(mFragmentActivity, "正在计算金额，请稍后",
								Toast.LENGTH_SHORT).show();
					} else {
						// Joins the selected items' pids, counts and cart ids into comma lists in
						// matching order. Example: items (pid 11, count 2) and (pid 12, count 1)
						// give "11,12" and "2,1".
						for (int i = 0; i < list.get(pos).list_select.size(); i++) {
							if (i == 0) {
								pids = list.get(pos).list_select.get(i).pid;
								counts = list.get(pos).list_select.get(i).count;
								cartids = list.get(pos).list_select.get(i).id;
							} else {
								pids = pids
										+ ","
										+ list.get(pos).list_select.get(i).pid;
								counts = counts
										+ ","
										+ list.get(pos).list_select.get(i).count;
								cartids = cartids
										+ ","
										+ list.get(pos).list_select.get(i).id;
							}
						}
						// These values are kept in fields because the payment reply handler passes
						// them to the popup; type_code comes from the first selected item only.
						store_id = list.get(pos).store_id;
						type_code = list.get(pos).list_select.get(0).type_code;
						count = counts;
						pid = pids;
						cartid = cartids;
						Payment("" + list.get(pos).mCartOrderMoney.less_money,
								counts, list.get(pos).mCartOrderMoney.total_price);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Index of the store the last tap acted on; every click handler, the confirm dialog and the
	 * HTTP callback read it.
	 */
	int pos;
	PopupWindow.OnDismissListener listener_pop = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	};

	/**
	 * Handles both buttons of the removal dialog; confirming sends a delete only when the chosen
	 * store has a selection, otherwise it asks the user to pick goods.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_no:
				mHintDialog.dismiss();
				break;
			case R.id.dialog_ok:
				mHintDialog.dismiss();
				if (list.get(pos).list_select != null
						&& list.get(pos).list_select.size() != 0) {
					Delete();
					break;
				}
				Toast.makeText(mFragmentActivity, "请选择商品",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sets the activity window's alpha; 0.6 dims the page under the payment popup and 1 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mFragmentActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mFragmentActivity.getWindow().setAttributes(lp);
	}

	HttpResultListener listener_http = new HttpResultListener() {

		@Override
		public void HttpResult(int code, String result) {
			dialog.dismiss();
			try {

				JSONObject mJsonObject = new JSONObject(result);
				// Any status other than 1 shows the server's msg text and changes no state.
				if (mJsonObject.optInt("status") == 1) {

					switch (code) {
					case 0:
						// After a delete the selected items leave the store's data and the
						// selection is cleared; a store left with no items is removed, and the
						// activity's counter shows the number of stores left, not items.
						List<ShopCarInfo.ShopCarItem> selected = list.get(pos).list_select;
						list.get(pos).data.removeAll(selected);
						list.get(pos).list_select.clear();
						if (list.get(pos).data.size() == 0) {
							list.remove(pos);
						}
						mFragmentActivity.home_tv_num
								.setText(list.size() + "");
						notifyDataSetChanged();
						break;
					case 1:
						// The payment reply is parsed into PaymentInfo and shown together with the
						// ids, counts, store and type saved before Payment was called; item_tv_ok
						// is the checkout button that was tapped and anchors the popup.
						PaymentInfo mPaymentInfo = JsonUtils.fromJsonObjct(
								mJsonObject.optString("data"),
								PaymentInfo.class);
						mShopCarPopupWindow.setData(mPaymentInfo, pid,cartid,
								store_id, type_code, count);
						backgroundAlpha(0.6f);
						mShopCarPopupWindow.showAtLocation(item_tv_ok,
								Gravity.BOTTOM, 0, 0);
						break;
					case 2:
						// Caches the priced result on the store at pos and redraws so the labels
						// use it.
						list.get(pos).mCartOrderMoney = JsonUtils.fromJsonObjct(
								mJsonObject.optString("data"), CartOrderMoney.class);
						notifyDataSetChanged();
						break;
					}

				} else {
					Toast.makeText(mFragmentActivity,
							mJsonObject.optString("msg"), Toast.LENGTH_SHORT)
							.show();

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("TAG", "error---json==" + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mFragmentActivity, e.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 删除购物车商品
	 */
	private void Delete() {
		// Posts the cart ids of the current store's selection as a JSON array, for example
		// ["5","9"], with request code 0. The uid is added only when the stored value is non-null,
		// and the device id is always sent as sessionID.
		RequestParams mRequestParams = new RequestParams("https://app.mall.example/Cart-delcart");

		if (SPUtils.get("uid", "") != null) {
			mRequestParams.addBodyParameter("uid", SPUtils.get("uid", "")
					.toString());
		}

		mRequestParams.addBodyParameter("sessionID",
				AppUtils.getPhoneId(mFragmentActivity));
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.get(pos).list_select.size(); i++) {
			array.put(list.get(pos).list_select.get(i).id);
		}
		Log.i("TAG", array.toString());
		mRequestParams.addBodyParameter("id", array.toString());
		dialog.show();
		httpUtil.HttpPost(0, mRequestParams);
	}

	/**
	 * Sends a payment request with code 2's priced total and less_money as sale_price, plus the
	 * comma lists and store fields set just before the call, and iscart "1". uid and userkey are
	 * read from stored preferences with empty-string defaults.
	 */
	private void Payment(String salePrice, String counts, String total) {
		RequestParams mRequestParams = new RequestParams(
				"https://app.mall.example/Cart-newchecked_payment");
		mRequestParams.addBodyParameter("uid", SPUtils.get("uid", "")
				.toString());
		mRequestParams.addBodyParameter("userkey", SPUtils.get("userkey", "")
				.toString());
		mRequestParams.addBodyParameter("total", total);
		mRequestParams.addBodyParameter("pid", pid);
		mRequestParams.addBodyParameter("cartid", cartid);
		mRequestParams.addBodyParameter("count", counts);
		mRequestParams.addBodyParameter("store_id", store_id);
		mRequestParams.addBodyParameter("type_code", type_code);
		mRequestParams.addBodyParameter("sale_price", salePrice);
		mRequestParams.addBodyParameter("iscart", "1");
		dialog.show();
		httpUtil.HttpPost(1, mRequestParams);
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		NoScrollSwipeMenuListView item_car_list;
		ImageView item_img_delete;
		CheckBox item_car_check;
		TextView item_tv_logistics;
		TextView item_tv_favorable;
		TextView item_tv_reduce;
		TextView item_tv_all;
		TextView item_tv_money;
		TextView item_tv_ok;
		TextView tv_my_cd;
	}

	/**
	 * Asks the server to price the given JSON records under request code 2, identifying the device
	 * by sessionID and adding the uid only when the stored value is non-null.
	 */
	private void checkAll(String plist) {
		RequestParams mRequestParams = new RequestParams(
				"https://app.mall.example/cart-getCartOrderMoney");
		mRequestParams.addBodyParameter("sessionID",
				AppUtils.getPhoneId(mFragmentActivity));
		if (SPUtils.get("uid", "") != null) {
			mRequestParams.addBodyParameter("uid", SPUtils.get("uid", "")
					.toString());
		}
		mRequestParams.addBodyParameter("plist", plist);
		Log.i("TAG", "plist===" + plist);
		dialog.show();
		httpUtil.HttpPost(2, mRequestParams);
	}
}
