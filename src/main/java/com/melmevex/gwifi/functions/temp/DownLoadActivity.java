/*
 * Shows a video's episodes as a selectable grid and turns the picked ones into download records
 * and download-service requests. onCreate fills the fields from the intent once. Taps toggle
 * positions in a shared selection list, and the grid adapter reads that list to label each cell.
 * Pressing start does three things in order: it stores the product's full episode list (once per
 * product), finds or creates one parent record for the video, and creates one child record per
 * selected url that isn't recorded yet, asking the service to add each one.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.db.dao.DownloadFileDao;
import com.melmevex.gwifi.db.dao.ProductFileDao;
import com.melmevex.gwifi.domain.DownloadFile;
import com.melmevex.gwifi.domain.ProductFile;
import com.melmevex.gwifi.functions.download.DownloadService;
import com.melmevex.gwifi.util.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存: picks episodes of a video (extras productId, title, urls, nos, type 2 series / 1 film,
 * totalSize, tags, imageUrl, totalEpisode) and hands them to the download service. The video is
 * kept as a parent row (parentId -1) with one row per episode, so the downloaded lists show it.
 */
public class DownLoadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * -1 when the intent carries no productId; that value is still used in queries and in the
	 * records written.
	 */
	private int productId;
	private String title;
	private String[] urls;
	private String[] nos;
	/**
	 * 2 means a series: cells are named from nos and records are flagged as TV. Any other value,
	 * including the default 1, names every cell with the title.
	 */
	private int type;
	private long totalSize;
	private String tags;
	private String imageUrl;
	private int totalEpisode;
	/**
	 * Grid positions the user picked, in tap order; onItemClick never lets a cached position in.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private EpisodeAdapter adapter;
	private Button startButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName("缓存界面");
		AppPreferences.getInstance().setHasTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		Intent intent = getIntent();
		productId = intent.getIntExtra("productId", -1);
		title = intent.getStringExtra("title");
		urls = intent.getStringArrayExtra("urls");
		nos = intent.getStringArrayExtra("nos");
		type = intent.getIntExtra("type", 1);
		totalSize = intent.getLongExtra("totalSize", 0);
		tags = intent.getStringExtra("tags");
		imageUrl = intent.getStringExtra("imageUrl");
		// The default is read before urls is swapped for an empty array. With no urls and no
		// totalEpisode extra it is 0; with 5 urls and no extra it is 5.
		totalEpisode = intent.getIntExtra("totalEpisode", urls == null ? 0 : urls.length);
		// An empty array keeps getCount, the loops and the lookups working when the extra is
		// missing; the grid then has no cells.
		if (urls == null) {
			urls = new String[0];
		}
		((RelativeLayout) findViewById(R.id.title_back_layout)).setOnClickListener(this);
		((TextView) findViewById(R.id.title_main_tv)).setText(title);
		GridView gridView = (GridView) findViewById(R.id.download_gv);
		adapter = new EpisodeAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		startButton = (Button) findViewById(R.id.download_start);
		startButton.setOnClickListener(this);
		// Stays disabled until onItemClick adds a position, so start can't run with an empty
		// selection.
		startButton.setEnabled(false);
	}

	private String episodeName(int position) {
		// Falls back to the title when nos is shorter than urls, so position 3 with only 2 numbers
		// shows the title instead of throwing.
		if (type == 2 && nos != null && nos.length > position) {
			return "第" + nos[position] + "集";
		}
		return title;
	}

	private boolean isCached(int position) {
		// A non-null local path from the download table counts as cached. Both selection and cell
		// labels depend on this test.
		return DownloadFileDao.getInstance().getLocalPath(this, urls[position]) != null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isCached(position)) {
			return;
		}
		if (selected.contains(position)) {
			// Integer.valueOf makes remove drop the element equal to the position. remove(int)
			// would drop by index instead, so removing 7 from [7] would throw.
			selected.remove(Integer.valueOf(position));
		} else {
			selected.add(position);
		}
		startButton.setEnabled(selected.size() > 0);
		// Redraws every cell so the "已选" label follows the toggle.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.download_start:
			startDownloads();
			break;
		}
	}

	private void startDownloads() {
		try {
			// Runs before any download record is written, and only writes when the product has no
			// stored list yet.
			saveProductFiles();
			Dao<DownloadFile, Long> dao = DatabaseHelper.getHelper(this).getDao(DownloadFile.class);
			// Every child below takes this row's id as its parentId, so the row must exist with
			// its generated id before the loop.
			DownloadFile parent = parentRow(dao);
			for (Integer position : selected) {
				String url = urls[position];
				// A url already in the download table, from any product, is skipped: it gets no
				// second record and no second service request.
				if (!dao.queryForEq("url", url).isEmpty()) {
					continue;
				}
				DownloadFile file = new DownloadFile();
				file.setParentId(parent.getId());
				file.setProductId(productId);
				// parentRow matches and writes "01" too, so the two values must stay equal or the
				// children lose their parent.
				file.setProductType("01");
				file.setName(title + " " + episodeName(position));
				file.setImageUrl(imageUrl);
				file.setTags(tags);
				file.setUrl(url);
				// With no number for this position the record gets "1". saveProductFiles uses the
				// index plus one instead.
				file.setCurrentNo(nos != null && nos.length > position ? nos[position] : "1");
				file.setIsTV(type == 2);
				file.setIsRead(0);
				file.setTotalEpisode(totalEpisode);
				// Children start in state 1, while parentRow creates the parent in state 0.
				file.setStateId(1);
				file.setUpdateDate(System.currentTimeMillis());
				dao.create(file);
				// One request per newly created record, sent only after its row is written.
				Intent service = DownloadService.newIntent(this);
				service.putExtra("type", DownloadService.TYPE_ADD);
				service.putExtra("url", url);
				startService(service);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		showToast("已加入缓存");
		// Resets the grid to no selection, which also disables start again.
		selected.clear();
		startButton.setEnabled(false);
		adapter.notifyDataSetChanged();
	}

	/** The video's own row, made the first time one of its episodes is cached. */
	private DownloadFile parentRow(Dao<DownloadFile, Long> dao) throws SQLException {
		// A parent is a row with parentId -1 for this productId and type "01". If several match,
		// the first one returned is reused.
		List<DownloadFile> parents = dao.queryBuilder().where().eq("productId", productId).and()
				.eq("productType", "01").and().eq("parentId", -1L).query();
		if (!parents.isEmpty()) {
			return parents.get(0);
		}
		DownloadFile parent = new DownloadFile();
		parent.setParentId(-1L);
		parent.setProductId(productId);
		parent.setProductType("01");
		parent.setName(title);
		parent.setImageUrl(imageUrl);
		parent.setTags(tags);
		parent.setIsTV(type == 2);
		parent.setIsRead(0);
		parent.setTotalEpisode(totalEpisode);
		parent.setFileTotalSize(totalSize);
		// Only the parent carries the total size; child rows get none here.
		parent.setStateId(0);
		parent.setUpdateDate(System.currentTimeMillis());
		dao.create(parent);
		return parent;
	}

	/** The product's episode list (url, number, size), kept for "缓存更多" and the player. */
	private void saveProductFiles() throws SQLException {
		// Any existing row for this productId means the list is already stored, so it is never
		// rewritten, even when urls differ.
		if (!ProductFileDao.getInstance().queryForEq(this, "productId", productId).isEmpty()) {
			return;
		}
		Dao<ProductFile, Integer> dao = DatabaseHelper.getHelper(this).getDao(ProductFile.class);
		for (int i = 0; i < urls.length; i++) {
			ProductFile file = new ProductFile();
			file.setProductId(productId);
			file.setUrl(urls[i]);
			// With nos ["1","2"] and three urls, the third row gets "3" from its index.
			file.setNo(nos != null && nos.length > i ? nos[i] : String.valueOf(i + 1));
			file.setTags(tags);
			// Each file gets an equal share by integer division: a totalSize of 1000 over 3 urls
			// gives 333 each.
			file.setFileSize(urls.length > 0 ? totalSize / urls.length : 0);
			dao.create(file);
		}
	}

	/**
	 * Reads urls, selected and the activity's helpers directly, so it only reflects changes after
	 * notifyDataSetChanged.
	 */
	class EpisodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.download_item, parent, false);
			TextView nameView = (TextView) view.findViewById(R.id.download_item_tv);
			TextView stateView = (TextView) view.findViewById(R.id.download_state_tv);
			nameView.setText(episodeName(position));
			// A cached cell is labelled as cached even if it were selected; onItemClick keeps
			// cached positions out of the selection anyway.
			if (isCached(position)) {
				stateView.setText("已缓存");
			} else if (selected.contains(position)) {
				stateView.setText("已选");
				view.setSelected(true);
			} else {
				stateView.setText("");
			}
			return view;
		}
	}
}
