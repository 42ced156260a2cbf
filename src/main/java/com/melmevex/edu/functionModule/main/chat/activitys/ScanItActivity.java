/*
 * Camera scanner screen built on BaseCaptureActivity: it supplies the preview surface through
 * getSurfaceView and handles each decoded code in dealDecode. Text starting with "group" opens
 * GroupSearchActivity with the rest as the group id; text containing "module=Yingxin" is returned
 * to the caller under "result" with RESULT_OK; anything else shows a toast and restarts scanning.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;

public class ScanItActivity extends BaseCaptureActivity{
	
    private final static String TAG = ScanItActivity.class.getSimpleName(); 
        
    private SurfaceView preview_view;                           //相机显示
    private AutoScannerView  autoscanner_view;                 //扫描边框
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_scan_it);
		
        //初始化相机显示
        preview_view = (SurfaceView) this.findViewById(R.id.preview_view);
                
        //初始化扫描边框
        autoscanner_view = (AutoScannerView) this.findViewById(R.id.autoscanner_view);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        
    	//可见时，才启动绘制扫描区域
    	autoscanner_view.setCameraManager(cameraManager);
    }

	@Override
	public SurfaceView getSurfaceView() {
		
		// Falls back to a lookup if it is called before onCreate has stored the view.
		if( preview_view == null ){
			return (SurfaceView) findViewById(R.id.preview_view);
		}
		
		return preview_view;
	}
		
	@Override
	public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {			
		playBeepSoundAndVibrate(true,false);
		
		//群二维码以 group 开头，其后为群ID
		String groupId = rawResult.getText().replace("group", "");
		if(rawResult.getText().startsWith("group")){
			Intent intent = new Intent(this, GroupSearchActivity.class);
			intent.putExtra("groupId", String.valueOf(groupId));
			startActivity(intent);
		}else {
			String rawResultString = rawResult.getText();
			// Rejected codes keep the screen open; reScan restarts decoding after the toast.
			if (rawResultString == "" || !rawResultString.contains("module=Yingxin")) {
			    Toast.makeText(this, getString(R.string.im_chat_scanit_not_group), Toast.LENGTH_SHORT).show();
			    reScan();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", rawResultString);
                // Hands the raw text back to the activity that started this one for a result, then
                // closes.
                this.setResult(RESULT_OK,intent);
                finish();
            }
		}
	}
}
