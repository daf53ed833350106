/*
 * Shows up to three photo slots in a RecyclerView, backed by a list of image paths. While there
 * are fewer than three photos, slot 0 is an add button that opens the photo popup, and the photos
 * follow, shifted by one. At three photos every slot is a photo. Tapping a photo stores its
 * adapter position in pos and shows a confirm dialog, whose OK handler removes the matching path
 * and refreshes the whole list.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.getPhotoPopupWindow;

public class ImgRecAdapter extends RecyclerView.Adapter<ImgRecAdapter.MyViewHolder> {
    Context context;
    List<String> list;
    getPhotoPopupWindow poppupwindow;
    HintDialog dialog;
    /**
     * Adapter position of the last tapped slot; it is written by the holder's click listener and
     * read by the dialog's OK handler.
     */
    int pos;
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_no:
                    dialog.dismiss();
                    break;
                case R.id.dialog_ok:
                    dialog.dismiss();
                    // Maps the tapped slot back to a list index. With three photos there is no add
                    // slot, so pos is the index; otherwise slot 0 is the add button and the index
                    // is pos-1. For example, with two photos a tap on slot 2 removes index 1.
                    if (list.size()==3){
                        list.remove(pos);
                    }else {
                        list.remove(pos-1);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    };
    public ImgRecAdapter(Context context, List<String> list,getPhotoPopupWindow poppupwindow) {
        this.context = context;
        this.list = list;
        this.poppupwindow = poppupwindow;
         dialog =new HintDialog(context,"是否删除照片",click);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_rec, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Uses the same offset as the delete handler: below three photos slot 0 shows the add icon
        // and slot n shows list.get(n-1).
        if (list.size()<3){
            if (position==0){
                holder.img_add.setImageResource(R.mipmap.ic_addphoto);
            }else {
                Glide.with(context).load(list.get(position-1)).fitCenter().crossFade().into(holder.img_add);
            }
        }else {
            Glide.with(context).load(list.get(position)).fitCenter().crossFade().into(holder.img_add);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add button until there are three photos: 0 photos gives 1 slot, 2
        // gives 3, and 3 or more gives 3.
        if (list.size() < 3) {
            return list.size() + 1;
        } else {
            return 3;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_add;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_add = (ImageView) itemView.findViewById(R.id.img_add);
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the slot at click time, not the one at bind time.
                    pos = getAdapterPosition();
                    if (list.size() < 3 && pos == 0) {
                        poppupwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                    } else {

                        dialog.show();
                    }
                }
            });
        }
    }
}
