/*
 * Shows a three-wheel province/city/district picker filled from the bundled raw JSON resource. The
 * wheels cascade: choosing a province rebuilds the city wheel, which in turn rebuilds the district
 * wheel. The ids and names of the three current choices are kept in fields. Confirming passes
 * those six values to the CitySelectListener and dismisses. When an AddressInfo is given, each
 * wheel starts at the entry whose id matches it; otherwise each starts at a fixed default index.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.AddressInfo;
import org.brataza.wx11507449.bean.CityInfo;
import org.brataza.wx11507449.utils.CitySelectListener;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.wheelview.LoopListener;
import org.brataza.wx11507449.wheelview.LoopView;
import org.json.JSONObject;

public class AddrPopupWindow extends PopupWindow {
    LoopView picker_province, picker_city, picker_district;
    Context context;
    CitySelectListener listener;
    private LinearLayout ll_picker;
    private List<CityInfo> Province;//省

    private List<CityInfo.CityChild> citys;//市
    private List<CityInfo.City> districts;//区
    AddressInfo info_addr;
    TextView pop_addr_tv_ok;
    public AddrPopupWindow(Context context, CitySelectListener listener,AddressInfo info_addr) {
        this.context = context;
        this.info_addr=info_addr;
        View view = LayoutInflater.from(this.context).inflate(R.layout.popup_addr, null);
        pop_addr_tv_ok = (TextView) view.findViewById(R.id.pop_addr_tv_ok);
        ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
        ll_picker.removeAllViews();
        ll_picker.removeAllViewsInLayout();
        picker_province = new LoopView(this.context);
        // The ids 1, 2 and 3 are what listener_numpic switches on to tell the wheels apart.
        picker_province.setId(1);
        picker_city = new LoopView(this.context);
        picker_city.setId(2);
        picker_district = new LoopView(this.context);
        picker_district.setId(3);
        ll_picker.addView(picker_province);
        ll_picker.addView(picker_city);
        ll_picker.addView(picker_district);
        picker_province.setListener(listener_numpic);
        picker_city.setListener(listener_numpic);
        picker_district.setListener(listener_numpic);
        // Fills all three wheels; it must run after the wheels and their listener exist, because
        // it cascades into setCityData and setdistrict.
        getCityList();
        pop_addr_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last selected ids and names; if the JSON failed to load these fields
                // stay null.
                listener.select(province_id,city_id,district_id,province,city,district);
                dismiss();
            }
        });

        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    LoopListener listener_numpic = new LoopListener() {
        @Override
        public void onItemSelect(LoopView loopView, int item) {
            // A province change reloads cities, which resets districts; a city change reloads only
            // districts; a district change just records its choice.
            switch (loopView.getId()) {
                case 1:
                    citys = Province.get(item).data;
                    setCityData();
                    province_id=Province.get(item).id;
                    province=Province.get(item).name;
                    break;
                case 2:
                    districts = citys.get(item).data;
                    city_id=citys.get(item).id;
                    city=citys.get(item).name;
                    setdistrict();
                    break;
                case 3:
                    district_id=districts.get(item).id;
                    district=districts.get(item).name;
                    break;
            }
        }
    };
    private String province_id,city_id,district_id,province,city,district;
    private void getCityList() {
        String strdata="";
        strdata = readLocalJson(context);
        try {
            JSONObject jsonobj = new JSONObject(strdata);
            Province = JsonUtils.fromJsonArray(jsonobj.optString("data"),CityInfo.class);

            ArrayList<String> cityname = new ArrayList<>();
            // Default province index when no address is given, or when the given province id
            // matches nothing.
            int select_p=30;
            for (int i = 0; i < Province.size(); i++) {
                cityname.add(Province.get(i).name);
                if(info_addr==null)
                    select_p=30;
                else if(Province.get(i).id.equals(info_addr.provinceid))
                    select_p=i;

            }
            // Throws if the list has 31 or fewer provinces and no match was found; the exception
            // is caught below and the wheels stay empty.
            citys = Province.get(select_p).data;
            province_id=Province.get(select_p).id;
            province=Province.get(select_p).name;
            picker_province.setNotLoop();
            picker_province.setPosition(select_p);
            picker_province.setTextSize(20);
            picker_province.setArrayList(cityname);
            setCityData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCityData(){
        ArrayList<String> list = new ArrayList<>();
        // Default first city; a matching info_addr.city id overrides it. This also runs after the
        // user picks another province, so the initial address can still preselect a city there.
        int select=0;
        for (int i = 0; i < citys.size(); i++) {
            list.add(citys.get(i).name);
            if(info_addr==null)
                select=0;
            else  if(citys.get(i).id.equals(info_addr.city))
                select=i;

        }
        // The chosen city's district list feeds setdistrict, which must see the updated districts.
        districts = citys.get(select).data;
        city_id=citys.get(select).id;
        city=citys.get(select).name;
        picker_city.setNotLoop();
        picker_city.setPosition(select);
        picker_city.setTextSize(20);
        picker_city.setArrayList(list);
        setdistrict();
    }
    private void setdistrict(){
        int select = 0;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < districts.size(); i++) {
            list.add(districts.get(i).name);
            if(info_addr==null)
                select=0;
            else if(districts.get(i).id.equals(info_addr.county)){
                select=i;
                Log.i("TAG","name==="+districts.get(i).name+"---info==="+info_addr.county_name);
                Log.i("TAG","id==="+districts.get(i).id+"---info==="+info_addr.county);

            }
        }
        Log.i("TAG","size ==="+list.size()+"--------select_d===="+select);
        // Assumes the city has at least one district; select is the index matching
        // info_addr.county, or 0.
        district_id=districts.get(select).id;
        district=districts.get(select).name;

        picker_district.setNotLoop();
        picker_district.setPosition(select);
        picker_district.setTextSize(20);
        picker_district.setArrayList(list);
    }
    /**
     * Reads the whole raw city resource as UTF-8 in one read. On IOException it returns "", which
     * makes the JSONObject parse in getCityList fail and be caught.
     */
    public static String readLocalJson(Context context) {
        String result = "";
        try {
            InputStream is = context.getResources().openRawResource(R.raw.city);
            // The buffer is sized from available(), and one read call fills it.
            int length=is.available();
            byte [] buffer=new byte[length];
            is.read(buffer);
            result=new String(buffer,"utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
