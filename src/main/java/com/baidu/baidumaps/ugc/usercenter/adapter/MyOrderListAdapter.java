/*
 * Binds a list of Orderlists.Data.Lists records to rows of an inflated order layout: a type icon
 * and name, a status, a photo, a title, HTML-formatted text, two address lines and an optional pay
 * button. Child views are looked up once per inflated row and kept in a ViewHolder stored as the
 * row's tag. Recycled rows carry the previous order's state, so each field is set in both its
 * present and absent branches. A pay button click logs a statistic and then passes the order's
 * tpl, pay URL and order number to ComponentJumper.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.util.ComponentJumper;
import com.baidu.entity.pb.Orderlists;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter{
    private Context context;

    public MyOrderListAdapter(Context context, ArrayList<Orderlists.Data.Lists> data) {
        this.context = context;
        // Field initializers run before the constructor body, so this replaces the empty list with
        // the caller's own list object; later edits the caller makes to it change what the adapter
        // reports.
        orders = data;
        inflater = LayoutInflater.from(context);
    }

    private ArrayList<Orderlists.Data.Lists> orders = new ArrayList<Orderlists.Data.Lists>();
    private LayoutInflater inflater;
    
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_my_order, null);
            holder.icon = (AsyncImageView) convertView.findViewById(R.id.iv_industry_icon);
            holder.industryName = (TextView) convertView.findViewById(R.id.tv_industry_name);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.pictureIcon = (AsyncImageView) convertView.findViewById(R.id.iv_picture);
            holder.orderTitle = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.composeText = (TextView) convertView.findViewById(R.id.tv_text2);
            holder.addressLine1 = (TextView) convertView.findViewById(R.id.tv_text3);
            holder.addressLine2 = (TextView) convertView.findViewById(R.id.tv_text4);
            holder.payButton = (TextView) convertView.findViewById(R.id.tv_pay_btn);
            // Storing the holder as the tag lets the else branch reuse the looked-up views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final Orderlists.Data.Lists list = orders.get(position);
        if (list != null) {
            // Placeholder drawables are set before any URL, so a recycled row falls back to the
            // default images when the new order has no icon or photo URL. The type icon is loaded
            // uncompressed and the photo compressed.
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.icon.setImage(R.drawable.order_listitem_default_tpl_icon);
            holder.icon.setCompressed(false);
            
            holder.pictureIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.pictureIcon.setImage(R.drawable.order_listitem_default_image);
            holder.pictureIcon.setCompressed(true);

            // A URL is only loaded when the field is both present and non-empty; otherwise the
            // placeholder set above stays.
            if (list.hasTplIcon() && !TextUtils.isEmpty(list.getTplIcon())) {
                holder.icon.setImageUrl(list.getTplIcon());
            }

            if (list.hasPhotoUrl() && !TextUtils.isEmpty(list.getPhotoUrl())) {
                holder.pictureIcon.setImageUrl(list.getPhotoUrl());
            }
            

            // Text fields missing from the record are made INVISIBLE rather than GONE, so they
            // keep their space and the row layout does not shift.
            if (list.hasTplTitle()) {
                holder.industryName.setVisibility(View.VISIBLE);
                holder.industryName.setText(list.getTplTitle());
            } else {
                holder.industryName.setVisibility(View.INVISIBLE);
            }

            if (list.hasTplStatus()) {
                holder.orderStatus.setVisibility(View.VISIBLE);
                holder.orderStatus.setText(list.getTplStatus());
            } else {
                holder.orderStatus.setVisibility(View.INVISIBLE);
            }

            if (list.hasOrderTitle()) {
                holder.orderTitle.setVisibility(View.VISIBLE);
                holder.orderTitle.setText(list.getOrderTitle());
            } else {
                holder.orderTitle.setVisibility(View.INVISIBLE);
            }
            
            if (list.hasComposeText()) {
                holder.composeText.setVisibility(View.VISIBLE);
                // The compose text is parsed as HTML, so markup in it becomes styled text instead
                // of showing as tags.
                holder.composeText.setText(Html.fromHtml(list.getComposeText()));
            } else {
                holder.composeText.setVisibility(View.INVISIBLE);
            }

            // Both address lines are hidden unless the address is present and non-null; when it
            // is, the A and B parts are shown or hidden independently.
            if (list.hasOrderAdd()) {
                if (list.getOrderAdd() != null) {
                    if (list.getOrderAdd().hasA()) {
                        holder.addressLine1.setText(list.getOrderAdd().getA());
                        holder.addressLine1.setVisibility(View.VISIBLE);
                    } else {
                        holder.addressLine1.setVisibility(View.INVISIBLE);
                    }

                    if (list.getOrderAdd().hasB()) {
                        holder.addressLine2.setText(list.getOrderAdd().getB());
                        holder.addressLine2.setVisibility(View.VISIBLE);
                    } else {
                        holder.addressLine2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.addressLine1.setVisibility(View.INVISIBLE);
                    holder.addressLine2.setVisibility(View.INVISIBLE);
                }    
            } else {
                holder.addressLine1.setVisibility(View.INVISIBLE);
                holder.addressLine2.setVisibility(View.INVISIBLE);
            }
            
            // The pay button needs the operate field, its A part and a non-empty URL in A; if any
            // is missing the button is GONE and takes no space.
            if (list.hasOperate() && list.getOperate() != null
                    && list.getOperate().hasA() && list.getOperate().getA() != null) {
                
                if (list.getOperate().getA().hasUrl() && !TextUtils.isEmpty(list.getOperate().getA().getUrl())) {
                    holder.payButton.setVisibility(View.VISIBLE);
                    
                    if (list.getOperate().getA().hasTitle() && !TextUtils.isEmpty(list.getOperate().getA().getTitle())) {
                        holder.payButton.setText(list.getOperate().getA().getTitle());
                    } else {
                        // Used when the record gives no title or an empty one.
                        holder.payButton.setText("去支付");
                    }

                    // A new listener is set on every bind, so it captures this row's final list
                    // local and not an order from an earlier use of the recycled view.
                    holder.payButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click is always logged, but the jump happens only when the
                            // record has both a tpl and an order number.
                            ControlLogStatistics.getInstance().addLog("MyOrderPagePG.goToPayClick");
                            if (list.hasTpl() && list.hasOrderNo()) {
                                ComponentJumper.jump(context, list.getTpl(), list.getOperate().getA().getUrl(), list.getOrderNo(), true);
                            }
                        }
                    });
                } else {
                    holder.payButton.setVisibility(View.GONE);
                }
            } else {
                holder.payButton.setVisibility(View.GONE);
            }
            
        }
        
        return convertView;
    }
    
    /**
     * Holds the row's child views so binding code can reach them without looking them up again.
     */
    static final class ViewHolder {
        AsyncImageView icon;
        TextView industryName;
        TextView orderStatus;
        AsyncImageView pictureIcon;
        TextView orderTitle;
        TextView composeText;
        TextView addressLine1;
        TextView addressLine2;
        TextView payButton;
    }

}
