/*
 * A "load more" footer that shows a status text and a progress bar for one of five FooterViewState
 * values. setState updates the views. Entering loding also calls the registered Lodingmore
 * callback, which is how the footer asks its owner to fetch the next page. Tapping the footer
 * starts loading only when the state is clickmore.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.FooterViewState;

public class FooterView extends LinearLayout {
    private TextView footer_tv;
    private ProgressBar footer_pb;
    /**
     * Starts as clickmore, but the views keep their layout text until setState is first called.
     */
    FooterViewState state=FooterViewState.clickmore;
    Lodingmore lodingmore;
    public FooterView(Context context) {
        super(context);
        Init(context);
    }

    private void Init(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.footer_layout,null);
        footer_tv= (TextView) view.findViewById(R.id.footer_tv);
        footer_pb= (ProgressBar) view.findViewById(R.id.footer_pb);
        addView(view);

        // Taps in any state other than clickmore are ignored, including nodata, nomore, loding and
        // again.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state){
                    case clickmore:
                        setState(FooterViewState.loding);
                        break;
                }
            }
        });
    }

    /**
     * The state is stored before the switch, so a doing() callback that checks the state already
     * sees loding.
     */
    public void setState(FooterViewState footerViewState){
        this.state=footerViewState;
        switch (footerViewState){
            case clickmore:
                footer_pb.setVisibility(GONE);
                footer_tv.setText("点击加载更多");
                break;
            case loding:
                footer_pb.setVisibility(VISIBLE);
                footer_tv.setText("正在加载...");
                // doing() is called without a null check, so setLodingmore must be called before
                // the footer can enter loding, either through setState or a tap.
                lodingmore.doing();
                break;
            case nodata:
                footer_pb.setVisibility(GONE);
                footer_tv.setText("没有数据");
                break;
            case nomore:
                footer_pb.setVisibility(GONE);
                footer_tv.setText("没有更多数据");
                break;
            case again:
                footer_pb.setVisibility(GONE);
                footer_tv.setText("重新加载");
                break;
        }
    }

    public void setLodingmore(Lodingmore lodingmore){
        this.lodingmore=lodingmore;
    }
    public interface Lodingmore{
        void doing();
    }
}
