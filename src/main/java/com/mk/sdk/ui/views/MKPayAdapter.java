/*
 * Supplies one row per MKPayType for a list of payment methods, showing the type's name and icon,
 * a check mark when it is selected and a bottom divider. The list is kept by reference, so edits
 * to it appear after the adapter is told its data changed, and each row's position doubles as its
 * item id.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.List;

public class MKPayAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context context;

	private List<MKPayType> lists;


	public MKPayAdapter(Context context, List<MKPayType> lists) {
		this.context = context;
		this.lists = lists;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated only when there is no view to recycle; the child lookups are cached in
		// a ViewHolder stored as the row's tag so recycled rows skip them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, "mk_paytype_list_item"), null);
			viewHolder.ivPayImage = (ImageView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_imageview"));
			viewHolder.tvPayName = (TextView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_text"));
			viewHolder.imPaySelected = (ImageView) convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_selected_chb"));
			viewHolder.lineView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_bottom_line_view"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 设置文字和图片
		 */
		viewHolder.tvPayName.setText(lists.get(position).getPayName());
		viewHolder.ivPayImage.setImageResource(lists.get(position).getPayImage());
		RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) viewHolder.lineView.getLayoutParams();
		//判断是否被选中，是的话就显示对号，否则不显示对号
		if (lists.get(position).isSelect()) {
			viewHolder.imPaySelected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imPaySelected.setVisibility(View.GONE);
		}
		//是否是最后一个item
		if ((position + 1) == lists.size()) {
			lineParams.setMargins(0, 0, 0, 1);
		} else {
			lineParams.setMargins(MKUIUtils.dip2px(context, 64), 0, 0, 1);
		}

		viewHolder.lineView.setLayoutParams(lineParams);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private class ViewHolder {
		ImageView ivPayImage, imPaySelected;
		TextView tvPayName;
		View lineView;
	}
}
