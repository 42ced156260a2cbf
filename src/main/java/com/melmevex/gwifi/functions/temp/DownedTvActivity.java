/*
 * Lists downloaded TV shows and lets the user delete them or open one. A show is a product-type
 * "01" record with parentId -1 that has at least one downloaded child. initViews fills the files
 * list once from the database before attaching DownedAdapter, whose getView asks DownloadFileDao
 * for each row's episode counts. The title-bar edit button toggles an edit mode with checkboxes
 * and a bottom bar. selectedFiles is shared by the checkbox listeners, the select-all button and
 * the delete handler, and getView rewrites it while select-all is on. Tapping a row opens
 * ChildDownedActivity for that show's id.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.db.dao.DownloadFileDao;
import com.melmevex.gwifi.db.dao.ProductFileDao;
import com.melmevex.gwifi.domain.DownloadFile;
import com.melmevex.gwifi.functions.download.StorageInfo;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.BitmapUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载电视列表
 */
public class DownedTvActivity  extends BaseActivity implements View.OnClickListener{

	private TextView editText;

	/**
	 * True while checkboxes and the delete bar are shown; only the title edit button toggles it.
	 */
	private boolean editing = false;
	/**
	 * While true, each getView call in edit mode replaces selectedFiles with all of files.
	 */
	private boolean allSelected = false;

	private ListView listView;
	private DownedAdapter adapter;
	/**
	 * Rows backing the adapter; filled once by loadDownloadedFiles and shrunk only by deletion.
	 */
	private List<DownloadFile> files = new ArrayList<DownloadFile>();
	/**
	 * Holds the same objects that are in files, so contains and removeAll match them against the
	 * list rows.
	 */
	List<DownloadFile> selectedFiles = new ArrayList<DownloadFile>();

	private String pageTitle = "";

	private String buttonName = "";
	
	private ProgressBar storageProgress;
	private RelativeLayout remainingStorageLayout;
	private TextView storageText;
	
	
	private LinearLayout bottomBar;

	private Button selectAllButton;

	Button deleteButton;
	
	private RelativeLayout backLayout;
	
	private TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHelper.getInstance().setActivityActive(true);
		super.setPageName("下载影视界面");
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downed_activity);
		// setFeatureInt has to come after setContentView for the custom my_title_bar layout to be
		// placed in the window's title area.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.my_title_bar);
		initViews();
	}
	private void initViews() {
		// Either extra may be absent, and then the field becomes null instead of keeping its empty
		// default.
		buttonName= getIntent().getStringExtra("buttonName");
		pageTitle = getIntent().getStringExtra("title");
		backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_main_tv);
		editText = (TextView) findViewById(R.id.title_edit_tv);

		titleView.setText(pageTitle);
		editText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.downed_lv);
		// Runs before the adapter is created so the first layout pass sees the loaded rows. Its
		// return value is ignored because it fills the files field directly.
		loadDownloadedFiles();
		adapter = new DownedAdapter();
		listView.setAdapter(adapter);
		bottomBar = (LinearLayout) findViewById(R.id.downed_activity_layout);
		selectAllButton = (Button) findViewById(R.id.downed_all_cancel);
		deleteButton = (Button) findViewById(R.id.downed_delete);

		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		remainingStorageLayout = (RelativeLayout)findViewById(R.id.remaining_storage);
		storageProgress=(ProgressBar)findViewById(R.id.game_detail_progress);
		storageText=(TextView)findViewById(R.id.progress_tv);
		updateStorageInfo();
	
	}

	private void updateStorageInfo(){
		// Text and bar both come from StorageInfo; their layout is hidden while editing and shown
		// again when editing ends.
		storageText.setText("手机已用空间为"+StorageInfo.getUsedSpace(DownedTvActivity.this)+",可用空间为"+StorageInfo.getAvailableSpace(DownedTvActivity.this));
		storageProgress.setProgress(StorageInfo.getUsedPercent(DownedTvActivity.this));
		
	}
	/**
	 * 从数据库获取已下载的文件
	 */
	private List<DownloadFile> loadDownloadedFiles() {
		// Each top-level record is kept only if countDownloadedChildren reports at least one
		// downloaded episode, so a show with 0 finished episodes is dropped. It appends to files
		// without clearing it. It returns files, or null when the query finds nothing.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productType", "01");
		params.put("parentId", -1l);
		// parentId = -1, file is a TV.
		List<DownloadFile> Childs = DownloadFileDao.getInstance().queryFiles(
				DownedTvActivity.this, params);
		if (Childs != null && Childs.size() > 0) {
			for (DownloadFile parent : Childs) {
				int downloadedCount = DownloadFileDao.getInstance()
						.countDownloadedChildren(DownedTvActivity.this, "01",
								parent.getId());
				if (downloadedCount > 0) {
					files.add(parent);
				}
			}
			return files;
		} else {
			return null;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.downed_all_cancel:
			// Flips the flag; getView refills selectedFiles while it is on, and turning it off clears them.
			allSelected = (!allSelected);
			if (allSelected) {
				selectAllButton.setText("取消");
			} else {
				selectAllButton.setText("全选");
				selectedFiles.clear();
			}
			adapter.notifyDataSetChanged();
			break;
		// deleteDownloaded
		case R.id.downed_delete:
			// Deletion runs on the UI thread between showing and dismissing the dialog. Rows leave
			// the in-memory list first, then the parent records are deleted, then each show's
			// child records and product files are removed by product id.
			if (selectedFiles.size() > 0) {
				super.showProgressDialog("正在删除请稍等…");
				files.removeAll(selectedFiles);
				DownloadFileDao.getInstance().delete(
						DownedTvActivity.this, selectedFiles);
				for (DownloadFile delFile : selectedFiles) {
					DownloadFileDao.getInstance().deleteChildren(
							DownedTvActivity.this, "01",
							delFile.getProductId().intValue());
					ProductFileDao.getInstance()
							.deleteByProductId(DownedTvActivity.this,
									delFile.getProductId().intValue());
				}
				// Edit mode stays on after a delete. If select-all is still on, the redraw refills
				// selectedFiles with whatever rows remain.
				selectedFiles.clear();
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
				BaseActivity.showToast("删除成功！");
			} else {
				BaseActivity.showToast("亲！请先选中想删除的项哦");
			}
			break;

		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_edit_tv:
			// 切换编辑状态
			editing = (!editing);
			// Entering or leaving edit mode always starts from an empty selection. Delete starts
			// disabled until a box is checked or select-all redraws the rows.
			selectedFiles.clear();
			if (editing) {
				bottomBar.setVisibility(View.VISIBLE);
				remainingStorageLayout.setVisibility(View.GONE);
				editText.setText("取消");
				deleteButton.setEnabled(false);
			} else {
				editText.setText("编辑");
				// Leaving edit mode also resets select-all, so the next edit session starts
				// unchecked.
				allSelected = false;
				selectAllButton.setText("全选");
				bottomBar.setVisibility(View.GONE);
				remainingStorageLayout.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			break;
		// 跳转到子视频界面
		case R.id.downed_item_layout:
			// The tag set in getView holds the row position and indexes files, so it is only valid
			// while files matches what the adapter last drew.
			int position = (Integer) v.getTag();
			DownloadFile file = files.get(position);
			Intent intent = new Intent(this, ChildDownedActivity.class);
			intent.putExtra("title", file.getName());
			intent.putExtra("parentId", file.getId());
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the activity's files list directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class DownedAdapter extends BaseAdapter {

		private DownedAdapter() {
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DownloadFile file = files.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so no listener or
			// checked state carries over from another row.
			View view = LayoutInflater.from(DownedTvActivity.this).inflate(
					R.layout.downed_item, null);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.downed_cb);
			TextView nameView = (TextView) view.findViewById(android.R.id.title);
			TextView totalEpisodeView = (TextView) view
					.findViewById(R.id.downed_item_total_episode);
			TextView currentEpisodeView = (TextView) view
					.findViewById(R.id.downed_item_current_episode);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.downed_other_item_img);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.downed_item_layout);
			totalEpisodeView.setText("共" + file.getTotalEpisode().intValue() + "集");
			
			// loadImage
			 String imageUrl  = file.getImageUrl();
				// On failure the load_fail drawable is shown, a completed image is replaced by a
				// round copy, and a cancelled load hides the view. The view is set visible again
				// on each bind.
				ImageLoader.getInstance().displayImage(imageUrl,
						imageView, GBApplication.getInstance().downedItemOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
								
								((ImageView) view)
										.setImageResource(R.drawable.load_fail);
							}
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							 loadedImage = BitmapUtil.toRoundBitmap(loadedImage);
							 ((ImageView) view).setImageBitmap(loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri,View view) {
								((ImageView) view).setVisibility(View.GONE);
							}
						});
				imageView.setVisibility(View.VISIBLE);

			if (editing) {
				checkBox.setVisibility(View.VISIBLE);
				// With select-all on, drawing any row checks its box and copies the whole list
				// into selectedFiles, so unchecking one box only lasts until the next redraw.
				if (allSelected) {
					deleteButton.setEnabled(true);
					checkBox.setChecked(true);
					selectedFiles.clear();
					selectedFiles.addAll(files);

				} else {
					// Otherwise the box mirrors selectedFiles, and delete is enabled whenever
					// anything is selected.
					deleteButton.setEnabled(selectedFiles.size() > 0);
					checkBox.setChecked(selectedFiles.contains(file));
				}

			} else {
				checkBox.setVisibility(View.GONE);
			}
			// The listener is attached after setChecked above, so binding a row does not itself
			// add or remove the file.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selectedFiles.add(file);
					} else {
						selectedFiles.remove(file);
					}
					if (selectedFiles.size() > 0) {
						deleteButton.setEnabled(true);
					} else {
						deleteButton.setEnabled(false);
					}
				}
			});
			
			// The row position rides on the tag so the activity's shared onClick can find the
			// file.
			layout.setTag(position);
			layout.setOnClickListener(DownedTvActivity.this);

			if (pageTitle.equals("视频")) {
				if (file.getIsTV()){
				}
				else {

				}
			}
			else {

			}

			nameView.setText(file.getName());
			StringUtil.getTagNames(file.getTags());

			// Each row queries the database for its downloaded episode count; for example, three
			// downloaded children produce "已缓存3集".
			int downloadedChilds = DownloadFileDao.getInstance().countDownloadedChildren(
					DownedTvActivity.this, "01", file.getId());
			currentEpisodeView.setText("已缓存" + downloadedChilds+"集");

			long downloadedFileSize = DownloadFileDao.getInstance()
					.getDownloadedSize(DownedTvActivity.this, "01", file.getId());
			if (downloadedFileSize > 0) {
				StringUtil.formatSize(downloadedFileSize);
			}

			DownloadFileDao.getInstance().getUpdateDate(
					DownedTvActivity.this, "01", file.getId());
			return view;
		}

	}
}
