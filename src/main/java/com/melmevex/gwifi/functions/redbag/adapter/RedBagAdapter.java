/*
 * Drives a red-bag screen from a mixed list of Objects and picks each row's layout in getView by
 * the item's runtime class. A List item becomes a finished-round panel whose two inner lists
 * render the same hit records through CommonAdapter renderers. A String item becomes the start or
 * the running panel, depending on the list size, and a JoinHistory item becomes one join line.
 * Title and maxJoin are fixed at construction and appear in labels and the join counter. Taps go
 * to the item and result listeners, which can be set after construction.
 */
package com.melmevex.gwifi.functions.redbag.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.HitRecord;
import com.melmevex.gwifi.domain.JoinHistory;
import com.melmevex.gwifi.domain.LastRound;
import com.melmevex.gwifi.domain.ThisRound;
import com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter.ItemRenderer;
import com.melmevex.gwifi.widget.DrawableImageSpan;

import java.util.ArrayList;
import java.util.List;

public class RedBagAdapter extends BaseAdapter {
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_LAST_ROUND = 1;
	private static final int TYPE_THIS_ROUND = 2;
	private static final int TYPE_JOIN_HISTORY = 3;

	/**
	 * Holds the mixed rows; getCount treats null as empty.
	 */
	private List<Object> items = new ArrayList<Object>();
	private String title;
	/**
	 * Upper bound shown after the slash in the running panel's join counter.
	 */
	private final int maxJoin;

	public RedBagAdapter(List<Object> items,String title,int maxJoin) {
		this.items = items;
		this.title = title;
		this.maxJoin = maxJoin;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An item that is not a List, String or JoinHistory passes through every branch and gets
		// back the convertView it was given.
		View view = convertView;
		int type = getItemViewType(position);
		final Object o = items.get(position);

		// Every branch inflates a new row, so recycled views are not reused here.
		if (o instanceof List) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.redbag_result, parent, false);
			// Unchecked cast: the List item must hold HitRecord elements.
			final ArrayList<HitRecord> records = (ArrayList<HitRecord>) o;
			ListView lvLast = (ListView) view.findViewById(R.id.lv_last);
			ListView lvResult = (ListView) view.findViewById(R.id.lv_result);
			
				lvLast.setAdapter(new CommonAdapter<HitRecord>(records,
						R.layout.redbag_result_history, new ItemRenderer<HitRecord>() {

							@Override
							public void render(com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter.ViewHolder holder,
									HitRecord t, int position) {
								holder.setText(R.id.tv_time, t.getCreateAt());
								TextView tv = (TextView)holder.findView(R.id.tv_name);
								String name = t.getNickName();
								// Names over 13 characters are cut to 13 plus "...", and every
								// offset below uses the shortened length, so the spans stay
								// aligned.
								if (name.length() > 13) {
									name = name.substring(0, 13) + "...";
								}
								SpannableStringBuilder span = new SpannableStringBuilder(
										"l "+name + "参与了" + RedBagAdapter.this.title+"红包场");
						        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
						        // the leading placeholder character is replaced by the red bag icon
						        DrawableImageSpan drawable = new DrawableImageSpan(GBApplication.getInstance(), R.drawable.smallredbag);
						        span.setSpan(drawable, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						        // Red starts after the two-character prefix, the name and 参与了, and
						        // covers the title and 红包场; e.g. name "Amy" gives start 8.
						        span.setSpan(red, name.length()+5 , span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						        tv.setText(span);
							}
							
						}));
			
			lvResult.setAdapter(new CommonAdapter<HitRecord>(records,
					R.layout.redbag_textview, new ItemRenderer<HitRecord>() {

						@Override
						public void render(
								com.melmevex.gwifi.functions.redbag.adapter.CommonAdapter.ViewHolder holder,
								HitRecord t, int position) {
							TextView textview = (TextView)holder.findView(R.id.result_userone);
							
							int deductAmount = t.getDeductBeans();
							String name = t.getNickName();
							if (name.length() > 13) {
								name = name.substring(0, 13) + "...";
							}
							if (deductAmount == 0) {
								// This row shows hit beans only, without the lucky-number bonus
								// that HitRecordAdapter adds.
								SpannableStringBuilder span = new SpannableStringBuilder(
										name + "获得了" + t.getHitBeans() + "旺豆");
								span.setSpan(new ForegroundColorSpan(Color.RED), name.length()+3,
										span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								textview.setText(span);
							} else {
								SpannableStringBuilder span = new SpannableStringBuilder(
										name + "获得了" + t.getHitBeans() +"旺豆(最少),扣除"+deductAmount+"旺豆");
								ForegroundColorSpan orange = new ForegroundColorSpan(Color.RED);
						        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
						        // Same offsets as in HitRecordAdapter: 7 covers 旺豆, (最少) and the
						        // comma, and 9 also skips 扣除, so the second span colours the
						        // deducted amount and its unit.
						        span.setSpan(orange, name.length()+3 , name.length()+3+(t.getHitBeans()+"").length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						        span.setSpan(red, name.length()+3+(t.getHitBeans()+"").length()+9, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						        textview.setText(span);
								
							}
						}
					}));
			
			((ImageView) view.findViewById(R.id.redbag_result))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checked at click time, so a listener set after the rows are built
							// still receives the shared records list.
							if (resultClickListener != null) {
								resultClickListener.onClick(v, records);
							}
						}
					});
			((TextView)view.findViewById(R.id.tv_redbagname_finish)).setText(title+"红包场");
		} else if (o instanceof String) {
			// A list of exactly two items shows the start panel; any other size shows the running
			// panel.
			if(items.size()==2){
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.redbag_image, parent, false);
				((TextView)view.findViewById(R.id.tv_redbagname_init)).setText(title+"红包场");
				((ImageView) view.findViewById(R.id.redbag_init))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onClick(v, (String) o);
						}
					}
				});
			}else{
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.redbag_image_running, parent, false);
				((TextView)view.findViewById(R.id.tv_redbagname_running)).setText(title+"红包场");
				TextView tv_running = (TextView)view.findViewById(R.id.redbag_join_num);
			
				ImageView ivOpen = (ImageView)view.findViewById(R.id.iv_open_redbag);
				// The counter is set only when there are more than two items, e.g. five items with
				// maxJoin 10 show "3/10"; otherwise the layout's own text stays.
				if(items.size()>2){
					tv_running.setText((items.size()-2)+"/"+maxJoin);
				}
				ivOpen.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							// The String item itself is passed as the action.
							itemClickListener.onClick(v, (String) o);
						}
					}
				});
			}
			
		} else if (o instanceof JoinHistory) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.redbag_result_one, parent, false);
			TextView tvTime = (TextView) view
					.findViewById(R.id.tv_thisround_time);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_thisround_name);
			JoinHistory hitRecord = (JoinHistory) o;
			tvTime.setText(hitRecord.getCreateAt());
			String name = hitRecord.getNickName();
			if (name.length() > 13) {
				name = name.substring(0, 13) + "...";
			}
			SpannableStringBuilder span = new SpannableStringBuilder(
					name+"参与了"+title+"红包场");
		        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
		        // No icon prefix here, so red starts right after the name and 参与了.
		        span.setSpan(red, name.length()+3 , span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        tvName.setText(span);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Only LastRound and JoinHistory get their own type. ThisRound and every other item,
		// including List and String rows, report 0, which stays below the count of 4 returned
		// above.
		Object o = items.get(position);
		int type = TYPE_DEFAULT;
		if (o instanceof LastRound) {
			type = TYPE_LAST_ROUND;
		} else if (o instanceof ThisRound) {
			// the current round keeps the default type
		} else if (o instanceof JoinHistory) {
			type = TYPE_JOIN_HISTORY;
		}
		return type;
	}

	/**
	 * Receives taps on the start and running panels' buttons, together with that row's String
	 * item.
	 */
	public interface OnItemClickListener {
		void onClick(View v, String action);
	}

	/**
	 * Receives taps on the finished-round panel's result image, together with its hit records.
	 */
	public interface OnResultClickListener {
		void onClick(View v, ArrayList<HitRecord> record);
	}

	private OnItemClickListener itemClickListener;
	private OnResultClickListener resultClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnResultClickListener(OnResultClickListener listener) {
		this.resultClickListener = listener;
	}

}
