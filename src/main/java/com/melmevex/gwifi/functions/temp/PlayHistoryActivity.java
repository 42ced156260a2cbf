/*
 * Shows stored play history as two sections, entries created today and earlier ones, and lets the
 * user resume an entry, jump to its next episode, or select and delete entries in edit mode.
 * onCreate builds the views, then loadHistory reads all records newest first and splitByDay sorts
 * them into todayItems and earlierItems. The adapter returns one row per section, and each row
 * inflates its entries from those lists at display time. All clicks go through onClick, which
 * reads the PlayHistory from the clicked view's tag and dispatches by view id. editMode,
 * allSelected and selectedItems are read when rows are rebuilt, so onClick follows changes to them
 * with notifyDataSetChanged.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.PlayData;
import com.melmevex.gwifi.util.GenderDurationFormatter;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;

public class PlayHistoryActivity extends BaseActivity implements OnClickListener{
	private ListView historyList;
	private HistoryAdapter historyAdapter;
	private RelativeLayout backLayout;
	private TextView titleTextView;
	private TextView editTextView;
	
	private ArrayList<PlayHistory> allHistory = new ArrayList<PlayHistory>();
	private RelativeLayout bottomLayout;
	private Button selectAllButton;
	Button deleteButton;
	ArrayList<PlayHistory> selectedItems = new ArrayList<PlayHistory>();
	private ArrayList<PlayHistory> todayItems = new ArrayList<PlayHistory>();
	private ArrayList<PlayHistory> earlierItems = new ArrayList<PlayHistory>();
	private TextView productNameView;
	private TextView playTimeView;
	private boolean editMode = false;
	private boolean allSelected = false;
	private final int secondsPerDay = 60*60*24;
	private final int sectionCount = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These calls run before super.onCreate, so whatever BaseActivity reads from them is
		// already set by then.
		ActivityHelper.getInstance().setActive(true);
		setPageName("历史播放界面");
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.play_history);
		initViews();
		loadHistory();
	}
	private void initViews(){
		// The custom title layout is applied here, after setContentView in onCreate; the back,
		// title and edit views looked up below come from it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		backLayout=(RelativeLayout) findViewById(R.id.title_back_layout);
		backLayout.setOnClickListener(this);
		titleTextView=(TextView) findViewById(R.id.title_main_tv);
		editTextView=(TextView) findViewById(R.id.title_edit_tv);
		titleTextView.setText("播放记录");
		editTextView.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.bt_Layout);
		selectAllButton = (Button) findViewById(R.id.downed_all_cancel);
		selectAllButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.downed_delete);
		deleteButton.setOnClickListener(this);
		historyList = (ListView) findViewById(R.id.play_history_list);
		// The adapter is attached before any history is loaded; it reads todayItems and
		// earlierItems only when getView runs.
		historyAdapter = new HistoryAdapter();
		historyList.setAdapter(historyAdapter);
	}
	private void loadHistory(){
		try {
			// Records are ordered by createTime descending. On SQLException allHistory keeps its
			// previous value, which starts as an empty list, and splitByDay still runs.
			allHistory = (ArrayList<PlayHistory>) DatabaseManager.getInstance().getPlayHistoryQueryBuilder(this)
					.orderBy("createTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		splitByDay();
	}
	
	private void splitByDay(){
		todayItems.clear();
		earlierItems.clear();
		if(allHistory!=null && allHistory.size()>0){
			for(PlayHistory history:allHistory){
				Long createtime = history.getCreateTime();
				// Both times become whole-day indexes by integer division of epoch seconds by
				// 86400, so days change at UTC midnight. Example: createTime 90,000,000 ms is
				// 90,000 s, day 1; if now is 180,000,000 ms, that is day 2, and the entry goes to
				// earlierItems.
				Long now = (System.currentTimeMillis()/1000)/secondsPerDay;
				long day = ((createtime/1000)/secondsPerDay);
				if(day==now){//today
					todayItems.add(history);
				}else{
					earlierItems.add(history);
				}
			}
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the row views carry a PlayHistory tag; for the title and bottom buttons this is
		// null and is not used.
		PlayHistory history = (PlayHistory) v.getTag();
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.downed_all_cancel://全选取消
			allSelected = !allSelected;
			if(allSelected){
				selectAllButton.setText("取消");
			}else{
				selectAllButton.setText("全选");
			}
			setAllSelected(allSelected);
			
			historyAdapter.notifyDataSetChanged();
			break;
		case R.id.downed_delete:
			deleteSelected();
			break;
		case R.id.go_ahead_layout:
			resumePlayback(history);
			break;
		case R.id.title_edit_tv://点击编辑/取消 按钮
			editMode = !editMode;
			if(editMode){
				bottomLayout.setVisibility(View.VISIBLE);
				editTextView.setText("取消");
				// Delete starts disabled; addHistoryItem then sets it again from allSelected while
				// rows are rebuilt.
				deleteButton.setEnabled(false);				
			}else{
				bottomLayout.setVisibility(View.GONE);
				editTextView.setText("编辑");
				// Leaving edit mode resets the flag and empties selectedItems.
				selectedItems.clear();
				allSelected=false;				
			}
			historyAdapter.notifyDataSetChanged();
			break;
		case R.id.play_next:
			playNext(history);
			break;
		default:
			break;
		}
	}
	//播放下一集
	private void playNext(PlayHistory history){
		// Builds the player intent from the record, splitting each "!"-separated field into an
		// array. The episode number is advanced only when more episodes remain: with totalNos
		// "a!b!c", currentNo 2 becomes 3, while currentNo 3 stays 3. totalNos and tempFileUrls are
		// also stored in the static PlayData fields rather than in the intent.
		String title = history.getTitle();
		String sourceTitles = history.getSourceTitles();
		String sourceUrls = history.getSourceUrls();
		byte[] sourceIconIds = history.getSourceIconIds();
		String originTempFileUrls = history.getTempFileUrls();
		String totalNos = history.getTotalNos();
		Integer currentNo = history.getCurrentNo();
		Integer productId = history.getProductId();
		Integer type = history.getType();
		Long lastPosition = history.getLastPosition();
		String videoType = history.getVideoType();
	
		Intent detail = new Intent(PlayHistoryActivity.this, VideoNewTvActivity.class);
		detail.putExtra("title", title);
		detail.putExtra("productId", productId);
		detail.putExtra("type", type);
		if(sourceUrls!=null){
			String[] sourceUrlsStrings = sourceUrls.split("!");
			detail.putExtra("sourceUrls", sourceUrlsStrings);
		}
		if(sourceIconIds!=null){
			ArrayList<Integer> sourceIconIdsList = new ArrayList<Integer>();
			// Only whole four-byte groups are read, so leftover bytes are dropped: 10 bytes yield
			// 2 ids.
			for (int i = 0; i + 4 <= history.getSourceIconIds().length; i += 4) {
				// Each id is stored as four bytes, high byte first.
				int iconId = ByteBuffer.wrap(sourceIconIds, i, 4).getInt();
				sourceIconIdsList.add(iconId);
			}
			detail.putIntegerArrayListExtra("sourceIconIds", sourceIconIdsList);
		}
		if(sourceTitles!=null){
			String[] sourceTitlesStrings = sourceTitles.split("!");
			detail.putExtra("sourceTitles", sourceTitlesStrings);
		}
		detail.putExtra("lastPosition", lastPosition);
		detail.putExtra("videoType", videoType);

		if(totalNos!=null){
			String[] totalNosString = totalNos.split("!");
			detail.putExtra("totalNos", totalNosString);
			if(currentNo < totalNosString.length){//还有下一集
				detail.putExtra("currentNo", currentNo+1);
			}else{
				detail.putExtra("currentNo", currentNo);
			}
			PlayData.totalNos = totalNosString;
		}
		if(originTempFileUrls!=null){
			String[] tempFileUrlsStrings = originTempFileUrls.split("!");
			PlayData.tempFileUrls = tempFileUrlsStrings;
		}
		startActivity(detail);
	}
		//继续播放
		private void resumePlayback(PlayHistory history){
			// Same unpacking as playNext, but currentNo is passed unchanged, lastPlayTime is
			// added, and the temp file urls go into the intent as "urls" as well as into PlayData.
			// totalNos reaches the player only through PlayData.
			String title = history.getTitle();
			String sourceTitles = history.getSourceTitles();
			String sourceUrls = history.getSourceUrls();
			String originTempFileUrls = history.getTempFileUrls();
			byte[] sourceIconIds = history.getSourceIconIds();
			String totalNos = history.getTotalNos();
			Integer currentNo = history.getCurrentNo();
			Integer productId = history.getProductId();
			Integer type = history.getType();
			Long lastPosition = history.getLastPosition();
			Long lastPlayTime = history.getLastPlayTime();
			String videoType = history.getVideoType();
		
			Intent detail = new Intent(PlayHistoryActivity.this, VideoNewTvActivity.class);
			detail.putExtra("title", title);
			detail.putExtra("productId", productId);
			detail.putExtra("currentNo", currentNo);
			detail.putExtra("type", type);
			detail.putExtra("lastPlayTime", lastPlayTime);
			if(sourceUrls!=null){
				String[] sourceUrlsStrings = sourceUrls.split("!");
				detail.putExtra("sourceUrls", sourceUrlsStrings);
			}
			if(sourceIconIds!=null){
				ArrayList<Integer> sourceIconIdsList = new ArrayList<Integer>();
				for (int i = 0; i + 4 <= history.getSourceIconIds().length; i += 4) {
					int iconId = ByteBuffer.wrap(sourceIconIds, i, 4).getInt();
					sourceIconIdsList.add(iconId);
				}
				detail.putIntegerArrayListExtra("sourceIconIds", sourceIconIdsList);
			}
			if(sourceTitles!=null){
				String[] sourceTitlesStrings = sourceTitles.split("!");
				detail.putExtra("sourceTitles", sourceTitlesStrings);
			}
			detail.putExtra("lastPosition", lastPosition);
			detail.putExtra("videoType", videoType);

			if(totalNos!=null){
				String[] totalNosString = totalNos.split("!");
				PlayData.totalNos = totalNosString;
			}
			if(originTempFileUrls!=null){
				String[] tempFileUrlsStrings = originTempFileUrls.split("!");
				PlayData.tempFileUrls = tempFileUrlsStrings;
				detail.putExtra("urls",tempFileUrlsStrings);
			}
			startActivity(detail);
		}
	//删除
	private void deleteSelected(){
		// Records are removed from the database first, then from the in-memory list. The selection
		// and the select-all label are reset, and splitByDay rebuilds both section lists before
		// the redraw.
		DatabaseManager.getInstance().deletePlayHistories(this, selectedItems);
		allHistory.removeAll(selectedItems);
		selectedItems.clear();
		allSelected = false;
		selectAllButton.setText("全选");
		splitByDay();
		historyAdapter.notifyDataSetChanged();
	}
	private void addSection(LinearLayout parent,TextView time,int sectionIndex){
		// Index 0 draws today's entries; any other index draws the earlier ones.
		if(sectionIndex==0){//今天播放过的剧集
			for(int i=0;i<todayItems.size();i++){
				addHistoryItem(parent, todayItems, i);
			}
		}else{//更早
			for(int i=0;i<earlierItems.size();i++){
				addHistoryItem(parent, earlierItems, i);
			}
		}
	}
	private void addHistoryItem(LinearLayout parent,ArrayList<PlayHistory> items,int location){
		PlayHistory history = items.get(location);
		View historyItemView = getLayoutInflater().inflate(R.layout.history_list_item,null);
		RelativeLayout playNext = (RelativeLayout) historyItemView.findViewById(R.id.play_next);
		playNext.setTag(history);
		playNext.setOnClickListener(this);
		if(history.getTotalNos()!=null){//多集
			// The next-episode button is shown only when currentNo is below the number of
			// "!"-separated entries. When totalNos is null its visibility is left as the layout
			// inflates it.
			if(history.getCurrentNo() < (history.getTotalNos().split("!").length)){//还有下一集
				playNext.setVisibility(View.VISIBLE);
			}else{
				playNext.setVisibility(View.GONE);
			}
		}
		
		LinearLayout goLayout = (LinearLayout) historyItemView.findViewById(R.id.go_ahead_layout);
		goLayout.setTag(history);
		goLayout.setOnClickListener(this);
		CheckBox checkBox = (CheckBox) historyItemView.findViewById(R.id.history_list_item_checkBox);
		// Every rebuilt row writes the delete button's enabled state from allSelected, so it ends
		// up matching the select-all flag.
		if (allSelected) {
				deleteButton.setEnabled(true);
				checkBox.setChecked(true);
		} else {
				deleteButton.setEnabled(false);
				checkBox.setChecked(false);
		}
		checkBox.setTag(history);
		// Each checkbox gets its own ItemCheckListener bound to this activity, and carries its
		// record in the tag.
		checkBox.setOnCheckedChangeListener(new ItemCheckListener(this));
		if(editMode){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}
		productNameView = (TextView) historyItemView.findViewById(R.id.history_item_product_name);
		// Type 3 shows the title alone; every other type appends the current episode number.
		if(history.getType()==3){
			productNameView.setText(history.getTitle());
		}else{
			productNameView.setText(history.getTitle()+" "+history.getCurrentNo());
		}
		
		playTimeView = (TextView) historyItemView.findViewById(R.id.already_play_time);
		// The stored lastPlayTime is formatted and shown as the amount already watched.
		String time = GenderDurationFormatter.formatDurationChinese(history.getLastPlayTime());
		playTimeView.setText("[手机]"+"已经观看"+time);
		parent.addView(historyItemView);
	}
	/**
	 * 设置是否全选
	 * @param allSelected
	 */
	public void setAllSelected(boolean allSelected) {
		// true copies every loaded record into selectedItems; false empties the list.
		this.allSelected = allSelected;
		if (allSelected) {
			selectedItems.addAll(allHistory);
		}else{
			selectedItems.clear();
		}
	}
	private class HistoryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// sectionCount - 1 gives two rows: position 0 for today and position 1 for earlier.
			return sectionCount-1;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public boolean isEnabled(int position) {
			// List rows take no clicks of their own; clicks are handled by the row's child views.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int pos, View view, ViewGroup vg) {
			// A fresh view is inflated on each call and convertView is not reused, so every redraw
			// rebuilds all entries with the current edit and selection state.
			View itemView = getLayoutInflater().inflate(R.layout.history_time_item,
					vg,false);
			TextView time = (TextView) itemView.findViewById(R.id.start_paly_time);
			View line = itemView.findViewById(R.id.line);
			// The header text and divider are shown only when that section has entries; otherwise
			// they keep the visibility set in the layout.
			if(pos==0 && todayItems.size()>0){
				time.setText("今天");
				time.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}else if(pos==1 && earlierItems.size()>0){
				time.setText("更早");
				time.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			LinearLayout parentLayout = (LinearLayout) itemView.findViewById(R.id.history_layout);
			addSection(parentLayout, time, pos);
			return itemView;
		}
	}
		
}
