/*
 * Shows each hit record as one styled line, reusing the recycled row and colouring the bean
 * amounts red. The total shown is hit beans plus the lucky-number bonus. When beans were deducted,
 * the line also shows the deducted amount in its own red span.
 */
package com.melmevex.gwifi.functions.redbag.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.domain.HitRecord;

import java.util.ArrayList;
import java.util.List;

public class HitRecordAdapter extends BaseAdapter {
	private List<HitRecord> records = new ArrayList<HitRecord>();

	public HitRecordAdapter(List<HitRecord> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HitRecord record = records.get(position);
		// Inflating against the parent with attachToRoot false gives the row the right layout
		// params without adding it to the parent here.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_text_listview, parent, false);
		}

		TextView textview = (TextView) convertView
				.findViewById(R.id.result_user);
		
		int deductAmount = record.getDeductBeans();
		if (deductAmount == 0) {
			SpannableStringBuilder span = new SpannableStringBuilder(
					record.getNickName() + "获得了" + (record.getHitBeans()+record.getLuckyNumberBonus()) + "旺豆");
			// The offset skips the nickname and the three characters of 获得了. For example, nickname
			// "Amy" with 12 hit and 5 bonus beans gives "Amy获得了17旺豆", red from index 6 to the end.
			span.setSpan(new ForegroundColorSpan(Color.RED), record.getNickName().length()+3,
					span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview.setText(span);				
		} else {
			SpannableStringBuilder span = new SpannableStringBuilder(
					record.getNickName() + "获得了" + (record.getHitBeans()+record.getLuckyNumberBonus()) +"旺豆(最少),扣除"+deductAmount+"旺豆");
			ForegroundColorSpan orange = new ForegroundColorSpan(Color.RED);
	        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
	        // Offsets use the digit count of hit beans: 7 covers 旺豆, (最少) and the comma, and 9
	        // also skips 扣除. With "Amy", 12 hit beans, no bonus and 4 deducted, the text is
	        // "Amy获得了12旺豆(最少),扣除4旺豆"; the first span runs from 6 to 15 and the second from 17 to
	        // 20. Both spans are red.
	        span.setSpan(orange, record.getNickName().length()+3 , record.getNickName().length()+3+(record.getHitBeans()+"").length()+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        span.setSpan(red, record.getNickName().length()+3+(record.getHitBeans()+"").length()+9, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	        textview.setText(span);
			
		}
		return convertView;
	}
	

}
