/*
 * Shows the downloaded items that belong to one parent entry, found by the "parentId" and "title"
 * intent extras, and lets the user play, multi-select and delete them. initViews loads matching
 * DownloadFile rows into downloadFiles, which ChildDownedAdapter reads directly, and fills the
 * storage-usage bar. onClick switches between normal and edit mode through the editMode and
 * allChecked flags. The adapter's getView reads those flags and keeps checkedFiles, the selection
 * the delete button acts on, in step with them. Each change to the flags or the lists is followed
 * by notifyDataSetChanged so the rows are redrawn from the shared state.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.db.dao.DownloadFileDao;
import com.melmevex.gwifi.db.dao.ProductFileDao;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.DownloadFile;
import com.melmevex.gwifi.domain.ProductFile;
import com.melmevex.gwifi.functions.download.StorageInfo;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.PlayIntentHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChildDownedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private List<ProductFile> productFiles;
    /**
     * Parallel to downloadFiles as loaded: index i holds the url and episode number of the i-th
     * queried row.
     */
    private String[] urls;
    private String[] currentNos;
    private RelativeLayout storageLayout;
    private ProgressBar progressBar;
    private TextView progressTv;
    private RelativeLayout backLayout;
    TextView titleTv;
    private CheckBox downedCheckBox;
    private RelativeLayout bottomLayout;
    private Button deleteButton;
    private TextView editTv;
    /**
     * When true, rows show checkboxes, the bottom select-all bar and delete button are visible,
     * and the storage bar is hidden.
     */
    private boolean editMode = false;//是否处于编辑模式 默认为false
    /**
     * Only set by the select-all bar; getView turns it into a full checkedFiles list on the next
     * redraw.
     */
    boolean allChecked = false;//是否全选  默认为非全选状态
    /**
     * Backing list of the adapter; the delete branch removes entries from it before refreshing the
     * list.
     */
    private List<DownloadFile> downloadFiles = new ArrayList<DownloadFile>();
    ChildDownedAdapter adapter;
    /**
     * Current selection; filled by row checkbox listeners or by getView under select-all, and
     * consumed by the delete button.
     */
    List<DownloadFile> checkedFiles=new ArrayList<DownloadFile>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper flag, page name and title preference are set before super.onCreate runs, so
        // they are already in place during base-class setup.
        ActivityHelper.getInstance().setEnabled(true);
        setPageName("缓存更多界面");
        AppPreferences.getInstance().setHasTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_downed_activity);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        initViews();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_main_tv);
        editTv = (TextView) findViewById(R.id.title_edit_tv);
        titleTv.setText(getIntent().getStringExtra("title"));
        editTv.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.child_downed_lv);
        bottomLayout = (RelativeLayout) findViewById(R.id.child_bt_Layout);
        bottomLayout.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.child_downed_delete);
        // Rows are loaded before the adapter is attached, so the first layout pass already has
        // every matching file.
        loadDownloadFiles();
        adapter = new ChildDownedAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
        storageLayout = (RelativeLayout) findViewById(R.id.remaining_storage);
        progressBar = (ProgressBar) findViewById(R.id.game_detail_progress);
        progressTv = (TextView) findViewById(R.id.progress_tv);
        downedCheckBox = (CheckBox) findViewById(R.id.downed_cb);
        downedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Must follow the lookups of progressTv and progressBar above, since it writes into both.
        updateStorageInfo();
    }

    //获取手机内部存储信息
    private void updateStorageInfo() {
        // Used and available space arrive as display strings, while the bar takes the separate
        // used-percent value.
        String used = StorageInfo.getUsedSpace(ChildDownedActivity.this);
        String remain = StorageInfo.getAvailableSpace(ChildDownedActivity.this);
        progressTv.setText("手机已用空间为" + used + ",可用空间为" + remain);
        progressBar.setProgress(StorageInfo.getUsedPercent(ChildDownedActivity.this));
    }

    /**
     * 加载已下载到本地的文件
     */
    private List<DownloadFile> loadDownloadFiles() {
        List<DownloadFile> list = null;
        try {
            // Only rows whose stateId is 0 and whose parentId matches the extra are taken; a
            // missing extra falls back to -100.
            list = DownloadFileDao.getInstance().queryBuilder(ChildDownedActivity.this).where().eq("parentId", getIntent().getLongExtra("parentId", -100)).and().eq("stateId", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On a query failure or an empty result, downloadFiles stays empty and urls and currentNos
        // stay null, so the list shows no rows.
        if (null != list && list.size() > 0) {
            urls = new String[list.size()];
            currentNos = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                urls[i] = list.get(i).getUrl();
                currentNos[i] = list.get(i).getCurrentNo();
            }
            // Rows are appended, not replacing earlier contents, and the returned reference is the
            // shared field itself.
            downloadFiles.addAll(list);
            return downloadFiles;
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.title_edit_tv://编辑和取消点击切换
                // Flips the mode; example: false becomes true on the first tap, true becomes false
                // on the next.
                editMode = (!editMode) ? true : false;
                if (editMode == true) {
                    editTv.setText("取消");
                    bottomLayout.setVisibility(View.VISIBLE);
                    storageLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    editTv.setText("编辑");
                    // Leaving edit mode drops every selection, so re-entering edit mode starts
                    // with all boxes unchecked.
                    allChecked=false;
                    checkedFiles.clear();
                    downedCheckBox.setChecked(false);
                    bottomLayout.setVisibility(View.GONE);
                    storageLayout.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
                // Redraw so each row shows or hides its checkbox according to the new mode.
                adapter.notifyDataSetChanged();
                break;
            case R.id.child_downed_delete:
                if(checkedFiles.size()>0){
                    showProgressDialog("正在删除请稍等…");
                    // The in-memory list, the database rows and the files on disk are all removed
                    // for the same selection.
                    downloadFiles.removeAll(checkedFiles);
                    DownloadFileDao.getInstance().delete(ChildDownedActivity.this, checkedFiles);
                    //删除选中的文件
                    for(DownloadFile f:checkedFiles){
                        // Rows whose local file is already gone are still removed from the list
                        // and the database.
                        File file=new File(f.getLocalFile());
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    // Cleared after deletion so later deletes do not act on rows that no longer
                    // exist.
                    checkedFiles.clear();
                    adapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    showToast("删除成功！");
                }else{
                    showToast("请选中要删除的项");
                }
                break;
            case R.id.child_bt_Layout:
                // Turning select-all on does not touch checkedFiles here; the redraw below lets
                // getView copy every row into it. Turning it off empties the selection
                // immediately.
                if (allChecked == false) {//非全选状态需要点击后为全选状态
                    allChecked = true;
                } else if (allChecked == true) {
                    allChecked = false;
                    checkedFiles.clear();
                }
                //判断全选状态为还是非全选状态
                if (allChecked == true) {
                    downedCheckBox.setChecked(true);
                } else if (allChecked == false) {
                    downedCheckBox.setChecked(false);
                }
                // Example: with three files, tapping the bar once redraws visible rows, and each
                // getView call resets checkedFiles to those three files.
                adapter.notifyDataSetChanged();
                break;
            case R.id.cachemore_layout:
                openItem();
                break;
        }
    }

    private void openItem(){
        // The first downloaded file stands in for the whole group when deciding what to open.
        if(downloadFiles!=null&&downloadFiles.size()>0){
            if(downloadFiles.get(0).getIsTV()){
                String[] urls=ProductFileDao.getInstance().getUrls(this,downloadFiles.get(0).getProductId().intValue());
                String[] nos=ProductFileDao.getInstance().getNos(this,downloadFiles.get(0).getProductId().intValue());
                String tags=ProductFileDao.getInstance().getTags(this,downloadFiles.get(0).getProductId().intValue());
                // The download screen opens only when the product has both urls and episode
                // numbers; otherwise nothing happens on the TV branch.
                if(urls!=null&&urls.length>0&&nos!=null&&nos.length>0){
                    Intent intent = new Intent(ChildDownedActivity.this,DownLoadActivity.class);
                    intent.putExtra("productId",downloadFiles.get(0).getProductId());
                    intent.putExtra("title",titleTv.getText().toString());
                    intent.putExtra("urls", urls);
                    // Type 2 is passed together with the product-wide urls, nos, tags and total
                    // size fetched above for the same productId.
                    intent.putExtra("type",2);
                    intent.putExtra("nos", nos);
                    intent.putExtra("totalSize",ProductFileDao.getInstance().getTotalSize(this,downloadFiles.get(0).getProductId().intValue()));
                    intent.putExtra("tags",tags);
                    intent.putExtra("imageUrl",downloadFiles.get(0).getImageUrl());
                    startActivity(intent);
                }
            }else{
                // Non-TV items go straight to playback of the product instead of the download
                // screen.
                startActivity(PlayIntentHelper.createPlayIntent(GBApplication.getInstance(), VideoNewTvActivity.class, downloadFiles.get(0).getProductId().intValue()));
            }
        }
    }

    class ChildDownedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return downloadFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DownloadFile downloadFile = downloadFiles.get(position);
            // A fresh row view is inflated on every call instead of reusing convertView, so each
            // row starts with no checkbox listener attached.
            convertView = LayoutInflater.from(ChildDownedActivity.this).inflate(R.layout.child_downed_item, null);
            TextView isReadTv = (TextView) convertView.findViewById(R.id.child_downed_isRead);
            CheckBox downedCheckBox = (CheckBox) convertView.findViewById(R.id.downed_cb);
            final ImageView downedImg = (ImageView) convertView.findViewById(R.id.child_downed_item_img);
            TextView downedChildName = (TextView) convertView.findViewById(android.R.id.title);
            TextView downedSize = (TextView) convertView.findViewById(R.id.downed_size);
            RelativeLayout downedLayout = (RelativeLayout) convertView.findViewById(R.id.child_downed_item_layout);
            // An isRead value of 0 means unwatched; every other value shows as watched.
            if (downloadFile.getIsRead() == 0) {
                isReadTv.setText("未观看");
            } else {
                isReadTv.setText("已观看");
            }
            downedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens playback at this row's episode; getCurrentNo must hold a decimal
                    // integer, since Integer.parseInt throws otherwise.
                    startActivity(PlayIntentHelper.createPlayIntent(GBApplication.getInstance(), VideoNewTvActivity.class, downloadFile.getProductId().intValue())
                            .putExtra("currentNo", Integer.parseInt(downloadFile.getCurrentNo())));
                }
            });

            // Reset to visible before loading, because the failure callback below hides the image
            // for this row.
            downedImg.setVisibility(View.VISIBLE);
            String url = downloadFile.getImageUrl();
            ImageLoader.getInstance().displayImage(url, downedImg, GBApplication.getInstance().imageOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed image load collapses the thumbnail instead of leaving an empty
                    // placeholder.
                    downedImg.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            if (editMode == true) {//进入编辑模式
                downedCheckBox.setVisibility(View.VISIBLE);
                // In edit mode, with select-all on every redraw makes checkedFiles all rows; with
                // it off each row shows whether it is in checkedFiles.
                if (allChecked == true) { //只有全选这一种情况，全选模式下使checkbox全部选中
                    //实现全选功能 加入已选择的集合
                    downedCheckBox.setChecked(true);
                    // Because every redraw of a visible row repeats this reset, unticking a single
                    // row under select-all lasts only until the next redraw.
                    checkedFiles.clear();
                    checkedFiles.addAll(downloadFiles);
                } else if (allChecked == false) {//单独选中和全不选的情况
                    //按已选择的集合显示勾选状态
                    downedCheckBox.setChecked(checkedFiles.contains(downloadFile));
                }
            } else {//非编辑模式，隐藏复选框
                downedCheckBox.setVisibility(View.GONE);
            }
            // Attached after the initial setChecked above, so restoring the box state does not
            // itself add or remove entries.
            downedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //状态改变对勾选状态进行判断，如果是非选状态单独选添加到集合中，如果是已选状态则从集合中删除。
                    if(isChecked){
                        // Membership goes by List.contains, that is DownloadFile.equals, which
                        // keeps a file from being added twice.
                        if(!checkedFiles.contains(downloadFile))
                            checkedFiles.add(downloadFile);
                    }else{
                        if(checkedFiles.contains(downloadFile))
                        checkedFiles.remove(downloadFile);
                    }
                }
            });
            downedChildName.setText(downloadFile.getName());
            StringUtil.splitTags(downloadFile.getTags());
            // The total byte size is shown through StringUtil.formatSize rather than as a raw
            // number.
            downedSize.setText(StringUtil.formatSize(downloadFile.getFileTotalSize()));
            return convertView;
        }
    }
}
