/*
 * A filter popup for the commodity list that collects a sort type, checked attribute items grouped
 * by category, and a price range, then passes them to CommodityListActivity.setFiltrate and
 * dismisses. Categories arrive through NotifyData and are shown by CommodityPopupListAdapter,
 * which toggles each item's ischeck flag; the submit handler reads those flags. Protype, qsattr,
 * price1 and price2 are kept between openings until reset or submit overwrite them. Touches above
 * the ll_pop panel dismiss the popup, and touches on the scroll area or pop_ll hide the soft
 * keyboard.
 */
package org.brataza.wx11507449.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityListActivity;
import org.brataza.wx11507449.adapter.CommodityPopupListAdapter;
import org.brataza.wx11507449.bean.ShopCatelistInfo;
import org.brataza.wx11507449.utils.AppUtils;

public class CommodityFiltratePopupWindow extends PopupWindow{
    CommodityListActivity context;
    List<ShopCatelistInfo> cata_list;
    ScrollView pop_sc;
    RadioGroup shop_pop_rg;
    CommodityPopupListAdapter adapter;
    String Protype="0";
    String qsattr="";
    EditText shop_pop_edt1;
    EditText shop_pop_edt2;
    String price1="";
    String price2="";
    @TargetApi(Build.VERSION_CODES.M)
    public CommodityFiltratePopupWindow(CommodityListActivity context) {
        this.context = context;
        cata_list = new ArrayList<>();
        // Inflated with a null parent; the popup supplies its own size through setWidth and
        // setHeight below.
        View view= LayoutInflater.from(this.context).inflate(R.layout.pop_commodity_filtrate,null);
        NoScrollListView commodity_pop_list= (NoScrollListView) view.findViewById(R.id.commodity_pop_list);
        TextView tv_reset= (TextView) view.findViewById(R.id.tv_reset);
        TextView tv_yes= (TextView) view.findViewById(R.id.tv_yes);
        shop_pop_edt1= (EditText) view.findViewById(R.id.shop_pop_edt1);
        shop_pop_edt2= (EditText) view.findViewById(R.id.shop_pop_edt2);
        shop_pop_rg= (RadioGroup) view.findViewById(R.id.shop_pop_rg);
        LinearLayout pop_ll= (LinearLayout) view.findViewById(R.id.pop_ll);
        pop_sc= (ScrollView) view.findViewById(R.id.pop_sc);
        pop_sc.scrollTo(0,10);

        adapter = new CommodityPopupListAdapter(this.context,cata_list);
        commodity_pop_list.setAdapter(adapter);


        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is three fifths of the screen height from AppUtils, e.g. 1920 px gives 1920*3/5 =
        // 1152 px.
        setHeight(AppUtils.getScreenHeight(this.context) *3/5);
        // Focusable so the price EditTexts can receive keyboard input inside the popup.
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of ll_pop marks where the visible panel starts; a touch released above
                // it (smaller y) dismisses the popup.
                int height = view.findViewById(R.id.ll_pop)
                        .getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the ones that
                // don't dismiss.
                return true;
            }
        });
        tv_reset.setOnClickListener(click);
        tv_yes.setOnClickListener(click);
        pop_ll.setOnClickListener(click);
        shop_pop_rg.setOnCheckedChangeListener(listener_rg);//排序选框改变
        pop_sc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false at the end lets the ScrollView still handle the touch and scroll
                // after the keyboard is hidden.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //失去焦点隐藏键盘
                    if (imm.isActive()) {
                        //清除焦点
                        shop_pop_edt1.clearFocus();
                        shop_pop_edt2.clearFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears and refills the existing cata_list object, the same list handed to the adapter in the
     * constructor, then tells the adapter to redraw.
     */
    public void NotifyData(List<ShopCatelistInfo>list){
        cata_list.clear();
        cata_list.addAll(list);
        adapter.notifyDataSetChanged();
    }
    /**
     * Maps each sort radio button to a Protype code: rb_1 is "0", rb_2 is "2", rb_3 is "1", rb_4
     * is "3". Any other id, such as the -1 from clearCheck, leaves Protype unchanged.
     */
    RadioGroup.OnCheckedChangeListener listener_rg=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId)
            {
                case R.id.shop_pop_rb_1:
                    Protype="0";
                    break;
                case R.id.shop_pop_rb_2:
                    Protype="2";
                    break;
                case R.id.shop_pop_rb_3:
                    Protype="1";
                    break;
                case R.id.shop_pop_rb_4:
                    Protype="3";
                    break;
            }
        }
    };
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pop_ll://隐藏软件盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
                    //失去焦点隐藏键盘
                    if (imm.isActive()) {
                        //清除焦点
                        shop_pop_edt1.clearFocus();
                        shop_pop_edt2.clearFocus();
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    break;
                // Reset restores every filter to its empty state: sort back to "0" with no radio
                // checked, every item unchecked, and attribute and price fields blank.
                case R.id.tv_reset://重置
                    Protype="0";
                    shop_pop_rg.clearCheck();
                    for (int i = 0; i <cata_list.size() ; i++) {
                        for (int j = 0; j <cata_list.get(i).items.size() ; j++) {
                            cata_list.get(i).items.get(j).ischeck=false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    qsattr="";
                    shop_pop_edt1.setText("");
                    shop_pop_edt2.setText("");
                    price1="";
                    price2="";
                    break;
                // Submit rebuilds qsattr from the checked items in list order, joining items of
                // one category with "|" and separate categories with ",". Example: category 0 with
                // A and B checked and category 1 with C checked gives "A", then "A|B", then
                // "A|B,C". index holds the category of the last checked item; the first checked
                // item always starts the string, whatever its category.
                case R.id.tv_yes://提交
                    qsattr="";
                    int index=0;
                    for (int i = 0; i <cata_list.size() ; i++) {
                        for (int j = 0; j <cata_list.get(i).items.size() ; j++) {
                            if(cata_list.get(i).items.get(j).ischeck){
                                if(index==i||qsattr.equals("")){
                                    if(qsattr.equals("")){
                                        qsattr=cata_list.get(i).items.get(j).name;
                                    }else{
                                        qsattr=qsattr+"|"+cata_list.get(i).items.get(j).name;
                                    }
                                }else{
                                    qsattr=qsattr+","+cata_list.get(i).items.get(j).name;
                                }
                                index=i;
                            }
                        }
                    }
                    // Prices are passed as the raw text in the fields, so an empty field sends an
                    // empty string.
                    price1=shop_pop_edt1.getText().toString();
                    price2=shop_pop_edt2.getText().toString();
                    context.setFiltrate(Protype,qsattr,price1,price2);
                    dismiss();
                    break;
            }
        }
    };

}
