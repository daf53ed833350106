package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ChooseActivity;
import org.brataza.wx11507449.activity.ModuleActivity;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.bean.HomeAimg;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.SPUtils;

public class HomeSpecialAdapter extends RecyclerView.Adapter<HomeSpecialAdapter.MyViewHolder> {

    Context context;
    /**
     * Values 1, 2 and 3 pick a cell size. Any other value leaves the layout's own size in place.
     */
    int mode;
    List<HomeAimg> imginfo;

    public HomeSpecialAdapter(Context context, int mode, List<HomeAimg> imginfo) {
        this.context = context;
        this.mode = mode;
        this.imginfo = imginfo;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

            // imgs is loaded as a full URL, without going through ImgUtils.ImgUrl.
            Glide.with(context).load(imginfo.get(position).imgs).into(holder.item_img_activity);

    }

    @Override
    public int getItemCount() {
        return imginfo.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView item_img_activity;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_img_activity = (ImageView) itemView.findViewById(R.id.item_img_activity);
            // Sizing is done in the holder constructor because the mode is fixed for the whole
            // adapter, so each holder is sized only once.
            int screenWidth = AppUtils.getScreenWidth(context);
            // This cast requires the image's parent in item_img to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item_img_activity.getLayoutParams();
            // The 20-pixel right padding keeps neighbouring images apart inside the cell width.
            item_img_activity.setPadding(0,0,20,0);
            switch (mode){
                // Makes a square 2/7 of (screen width − 80). Example: 1080 → 1000 → 2000/7 = 285
                // by 285.
                case 1:
                    screenWidth = screenWidth-80;
                    int width1 = screenWidth*2/7;
                    lp.width = width1;
                    lp.height = width1;
                    Log.i("TAG","mode1====="+width1);
                    break;
                // Width is half of (screen width − 80), and height is 38/67 of that width.
                // Example: 1080 → 500 wide, 19000/67 = 283 high.
                case 2:
                    screenWidth = screenWidth-80;
                    int width2 = screenWidth/2;
                    lp.width = width2;
                    lp.height = width2*38/67;
                    Log.i("TAG","mode2====="+width2);
                    break;
                // Width is (screen width − 60), and height is 19/69 of it. Example: 1080 → 1020
                // wide, 19380/69 = 280 high.
                case 3:
                    screenWidth = screenWidth-60;
                    lp.width = screenWidth;
                    lp.height = screenWidth*19/69;
                    Log.i("TAG","mode3====="+screenWidth);
                    break;
            }
            item_img_activity.setLayoutParams(lp);
            item_img_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getPosition();
                    // Starts out aimed at WebActivity with the title. The branches below may
                    // switch the target class with setClass, and the extras already set stay in
                    // place.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title",imginfo.get(position).atitle);
                    if (imginfo.get(position).alink.equals("renxuan")){
                        intent.setClass(context,ChooseActivity.class);
                    }else if (imginfo.get(position).alink.contains("http")){

                        // When no uid is stored, the link is passed on unchanged.
                        if (SPUtils.get("uid","").toString()==null||SPUtils.get("uid","").toString().equals("")){
                            intent.putExtra("link",imginfo.get(position).alink);
                        }else{
                            intent.putExtra("link",imginfo.get(position).alink.replaceFirst("^http://","https://")+"?uid="+SPUtils.get("uid","").toString()+"&userkey="+SPUtils.get("userkey","").toString());
                        }

                    }else {
                        // Any other alink is taken as a module id.
                        intent.setClass(context,ModuleActivity.class);
                        intent.putExtra("id",imginfo.get(position).alink);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }
}
