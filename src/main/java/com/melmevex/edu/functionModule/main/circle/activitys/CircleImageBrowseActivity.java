/*
 * Shows the article images passed in the "imgList" extra in a swipeable pager, starting at the
 * "index" extra. A thumbnail view and one shared progress bar sit under the pager. The starting
 * image shows there while a page loads its full-size image, whose URL is the list entry with the
 * thumbnail prefix removed, and is hidden once a load completes. Tapping an image closes the
 * screen. A long press opens a bottom dialog whose download button saves the image under the
 * default SD path, adds it to the media store and asks the media scanner to index it.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoView;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager.DataCallBack;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import okhttp3.Request;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈 图片浏览
 * 
 */
public class CircleImageBrowseActivity extends Activity implements OnClickListener
{

	private ViewPager imagePager;
	private ImagePagerAdapter pagerAdapter;
	private ImageView thumbImageView;// 显示小图
	private ProgressBar loadingProgress; // 图片加载进度
	/**
	 * Starting page from the intent; used only to position the pager and pick the thumbnail URL.
	 */
	private int currentIndex = 0;
	/**
	 * Shared loader instance; onDestroy clears its memory cache.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created anew on each long press; dismissDialog checks that it is still showing.
	 */
	private Dialog menuDialog = null;

	/**
	 * Replaced in initViewPager by the intent list, which may be null; getCount treats null as
	 * zero pages.
	 */
	private List<String> imgUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_image_browse_activity);
		
		imagePager = (ViewPager) findViewById(R.id.circle_image_browse_viewpager);
		thumbImageView = (ImageView) findViewById(R.id.circle_image_thumb_iv);
		loadingProgress = (ProgressBar) findViewById(R.id.article_img_progress);
		
		initViewPager();
		
	}

	private void initViewPager()
	{
		currentIndex = getIntent().getIntExtra("index", 0);
		imgUrls = getIntent().getStringArrayListExtra("imgList");
		
		pagerAdapter = new ImagePagerAdapter(CircleImageBrowseActivity.this);
		imagePager.setAdapter(pagerAdapter);
		// setCurrentItem runs after setAdapter so the pager already has pages to move to.
		imagePager.setCurrentItem(currentIndex);

		// The thumbnail skips the memory cache; the disk cache lets it load again without a new
		// download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.im_chat_default_image)
		.showImageOnFail(R.drawable.im_chat_default_image) 
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build(); 
		
		// Uses the list URL unchanged, while pages strip the thumbnail prefix, so this view holds
		// the list image while the full one loads.
		imageLoader.displayImage(imgUrls.get(currentIndex), thumbImageView, options);
	}

	/**
	 * 弹出选项对话框
	 */
	private void showSaveDialog( final String url)
	{
		// A new dialog each call; the download button's listener keeps the URL of the page that
		// was long-pressed.
		menuDialog = new Dialog(CircleImageBrowseActivity.this, R.style.CircleArticleBottomDialog);

		LinearLayout layout =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.circle_article_dialog_down,null);

		layout.findViewById(R.id.article_down_btn).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				downloadImage(url);
			}
		});
		layout.findViewById(R.id.article_cancel_btn).setOnClickListener(this);
		menuDialog.setContentView(layout);

		Window dialogWindow = menuDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
		// Measuring with zero specs means unspecified, which gives the layout's natural height for
		// the dialog.
		layout.measure(0, 0);
		lp.height = layout.getMeasuredHeight();

		lp.alpha = 9.0f; // 透明度

		dialogWindow.setAttributes(lp);
		menuDialog.show();
	}
	/*
	 * 	隐藏对话框
	 */
	private void dismissDialog(){

		if(menuDialog != null && menuDialog.isShowing()){
			menuDialog.dismiss();
		}

	}

	/**
	 * Only the dialog's cancel button is routed to this listener.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.article_cancel_btn){
			dismissDialog();
		}
	}

	// 下载图片
	private void downloadImage(final String url)
	{
		// The download is started from a worker thread; the result passed to requestSuccess is
		// used as the saved file's local path.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				final String filePath = FileUtils.getDefaultSDPath();
				OkHttpManager.downloadAsync(url, filePath, new DataCallBack()
				{
					@Override
					public void requestFailure(Request call, IOException e)
					{						
						dismissDialog();
						if(e != null && e.getMessage() != null){
							CircleUtils.showErrorToast(CircleImageBrowseActivity.this, e.getMessage().toString());
						}
					}

					@Override
					public void requestSuccess(final String result) throws Exception
					{
						dismissDialog();
						// The toast, media store insert and scan broadcast are posted to the main
						// thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								Toast.makeText(CircleImageBrowseActivity.this, getString(R.string.circle_article_down_pic) + result, Toast.LENGTH_SHORT).show();
								try
								{
									// Copies the saved file into the media store under its file
									// name; a missing file is only logged.
									MediaStore.Images.Media.insertImage(getContentResolver(), result, FileUtils.getFileName(result), null);
								}
								catch (FileNotFoundException e)
								{
									e.printStackTrace();
								}  
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));  
							}
						});
					}

				});
			}

		}.start();

	}

	/**
	 * ViewPager的适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{
		private Context context;

		public ImagePagerAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{

			return imgUrls == null ? 0 : imgUrls.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page object is the PhotoView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Each page builds a new zoomable view that can zoom up to 2.5 times.
			final PhotoView photoView = new PhotoView(container.getContext());
			
			photoView.setZoomable(true);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setMaximumScale(2.5F);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

			
			// Removing the thumbnail prefix gives the URL this page loads and the one a long press
			// downloads.
			final String imageUrl = imgUrls.get(position).replace(AppConstants.THUMB_PREFIX, "");
			

			imageLoader.displayImage(imageUrl, photoView, options,
				new SimpleImageLoadingListener()
				{
				@Override
				public void onLoadingComplete(final String imageUri, View view,
					Bitmap loadedImage)
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
					
					// The progress bar and thumbnail are shared by all pages, so any page that
					// completes hides them, including neighbours the pager builds ahead.
					loadingProgress.setVisibility(View.GONE);
					thumbImageView.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					
					thumbImageView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					
					thumbImageView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}

				},
				new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri,
							View view, int current, int total) {
						// The bar's scale follows the loader's reported total; for example, 300 of
						// 1200 fills a quarter.
						loadingProgress.setMax(total);
						loadingProgress.setProgress(current);
					}
				});
			photoView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					photoView.setZoomable(false);
					CircleImageBrowseActivity.this.finish();
				}
				
			});
			
			photoView.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					showSaveDialog(imageUrl);
					// Returning true consumes the long press so no click follows and the screen
					// stays open.
					return true;
				}
			});
			
			container.addView(photoView);
			return photoView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the view added in instantiateItem.
			container.removeView((View) object);
		}


	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(imageLoader != null)
		{
			// The loader is the process-wide singleton, so this drops cached bitmaps for every
			// screen that uses it.
			imageLoader.clearMemoryCache();
		}
	}

}
