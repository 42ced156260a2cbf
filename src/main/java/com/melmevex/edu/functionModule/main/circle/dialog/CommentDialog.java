/*
 * A dialog anchored to the bottom of the screen for writing a comment, with an emoticon panel that
 * can take the soft keyboard's place. onCreate binds the views, stretches the window to full
 * width, sets the host activity's window to resize for the keyboard, and, if no height has been
 * saved, opens the keyboard so that measureKeyboardHeight can store its height in
 * SharedPreferences. The panel is sized to a live or saved keyboard height so the layout keeps its
 * size when switching. Face pages insert SmileUtils text looked up by reflection, and the send
 * button checks length before passing the trimmed text to OnCommentSendListener.
 */
package com.melmevex.edu.functionModule.main.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.FaceAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.FaceViewPagerAdapter;
import com.melmevex.edu.functionModule.main.chat.controls.FaceGridView;
import com.melmevex.edu.functionModule.main.chat.util.SmileUtils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.circle.helper.DisplayUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义评论编写小窗口
 * 
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
	/** 上下文 */
	private Context context;
	/**
	 * The host activity, used for the input method service, the preferences and measuring its
	 * window's visible frame.
	 */
	private Activity activity;
	/** 评论输入框 */
	private EditText commentEdit;
	/** 图片显示 */
	private ImageView pictureView;
	/** 发送按钮 */
	private TextView sendView;
	/** 取消按钮 */
	private TextView cancelView;
	/** 评论布局 */
	private LinearLayout commentLayout;


	/**
	 * 输入法表情布局
	 */
	private LinearLayout faceLayout;
	/**
	 * 输入法表情显示区
	 */
	private ViewPager faceViewPager;
	/**
	 * 表情按钮
	 */
	private Button expressionBtn;
	/**
	 * Face image names shared by all three face pages; filled before the pages are created.
	 */
	private List<String> faceNames;
	/** 评论编写监听器 */
	private OnCommentSendListener listener;

	/**
	 * Created in onCreate, so the delayed keyboard tasks run on the thread that created the
	 * dialog.
	 */
	private Handler handler;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the last non-zero keyboard height under KEY_KEYBOARD_HEIGHT; it outlives the dialog.
	 */
	private SharedPreferences prefs;
	private static final String PREFS_NAME = "EmojiKeyboard";
	private static final String KEY_KEYBOARD_HEIGHT = "SoftKeyboardHeight";
	/**
	 * Panel height used when nothing has been saved yet; it is applied directly as a layout
	 * height.
	 */
	private static final int DEFAULT_KEYBOARD_HEIGHT = 654;
	public void setCommentListener(OnCommentSendListener listener) {
		this.listener = listener;
	}

	/** 评论编写监听器 */
	public interface OnCommentSendListener {
		/** 评论编写完成，发送 */
		void sendComment(String commentInfo);
	}

	/**
	 * context is used for inflating and resources, activity for window and system services.
	 */
	public CommentDialog(Context context, Activity activity) {
		super(context, R.style.inputDialog);
		// Title removal must come before any content is set, which happens later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView = View.inflate(context, R.layout.circle_comment_dialog_layout, null);
		bindViews(mView);
		setContentView(mView);
		adjustWindow();
		bindEvents();
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Applied to the activity's window rather than the dialog's, so the keyboard hides on
		// entry and the activity resizes when it shows.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();
		initKeyBoard();
	}

	private void initKeyBoard() {
		// Only on first use: after 200 ms the keyboard is opened, and showKeyboard(true) measures
		// and saves its height 200 ms after that.
		if (!prefs.contains(KEY_KEYBOARD_HEIGHT)) {
			// keyboard height not measured yet
			handler.postDelayed(new Runnable() {
				@Override public void run() {
					showKeyboard(true);
				}
			},200L);
		}
	}

	/**
	 * 绑定各个视图
	 * 
	 * @param view
	 *            要绑定的视图
	 */
	private void bindViews(View view) {
		commentEdit = (EditText) view.findViewById(R.id.dialog_comment_et);
		cancelView = (TextView) view.findViewById(R.id.dialog_cancel_tv);
		sendView = (TextView) view.findViewById(R.id.dialog_send_tv);
		commentLayout = (LinearLayout) view.findViewById(R.id.dialog_comment_layout);

		expressionBtn = (Button) view.findViewById(R.id.dialog_expression_btn);
		pictureView = (ImageView) view.findViewById(R.id.dialog_picture_iv);
		faceLayout = (LinearLayout) view.findViewById(R.id.dialog_face_layout);
		faceViewPager = (ViewPager) view.findViewById(R.id.dialog_face_viewpager);

		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		expressionBtn.setOnClickListener(this);

		// Yields 90 names, because buildFaceNames includes its upper bound.
		faceNames = buildFaceNames(89);
		List<View> gridViewList = new ArrayList<>();
		// Each page takes up to 34 names: 0–33, 34–67 and 68–89, the last with 22.
		View gridView1 = createFacePage(0);
		View gridView2 = createFacePage(1);
		View gridView3 = createFacePage(2);
		gridViewList.add(gridView1);
		gridViewList.add(gridView2);
		gridViewList.add(gridView3);
		FaceViewPagerAdapter adapter = new FaceViewPagerAdapter(gridViewList);
		faceViewPager.setAdapter(adapter);
	}

	public void showCommentLayout() {
		commentLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * Bottom gravity with match-parent width and wrap-content height turns the dialog into a
	 * full-width bar.
	 */
	private void adjustWindow() {
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindow().getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
	}

	private void bindEvents() {
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 返回键取消对话框
				if(keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){     
	                // Only the first press of back cancels; returning false still lets default key
	                // handling run.
	                cancel();
			}
				return false;
			}
		});
		
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
					// Send is made clickable only while there is text; onClick repeats the empty
					// check on the trimmed text anyway.
					if(!TextUtils.isEmpty(s)) {
						sendView.setClickable(true);
					} else {
						sendView.setClickable(false);
					}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		commentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v,MotionEvent event) {
				// Tapping the input while the panel is visible swaps back to the keyboard;
				// returning false lets the field still place its cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (faceLayout.isShown()) {
						Log.d("tttttt", "mEditText onTouch");
						prepareEmoticonSwitch();
						hideFacePanel(true);
						finishEmoticonSwitch();
					}
				}
				return false;
			}
		});

		pictureView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Opens the system image picker through startActivity, so no picked image comes
				// back to this dialog.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Toggles the panel: when visible, it is hidden and the keyboard reopened; otherwise
	 * showEmoticonPanel sizes and shows it.
	 */
	private void toggleEmoticonMode() {
		if (faceLayout.isShown()) {
			Log.d("aa1111", "setModeEmoticons: 111");
			prepareEmoticonSwitch();
			hideFacePanel(true);
			finishEmoticonSwitch();
		} else {
			if (hasKeyboardHeight()) {
				Log.d("aa1111", "setModeEmoticons: 2222");
				prepareEmoticonSwitch();
				showEmoticonPanel();
				finishEmoticonSwitch();
			} else {
				Log.d("aa1111", "setModeEmoticons: 3333");
				showEmoticonPanel();
			}
		}
	}

	private boolean hasKeyboardHeight(){
		// The measurement also saves any non-zero height as a side effect.
		int height = measureKeyboardHeight();
		if(height != 0){
			return true;
		}
		return false;
	}


	private void showEmoticonPanel() {
		int softKeyboardHeight = measureKeyboardHeight();
		final int savedKeyboardHeight;
		// With no keyboard on screen the saved height is used; otherwise the live height is used
		// and the keyboard hidden. For example, a measured 800 gives an 800-pixel panel.
		if (softKeyboardHeight == 0) {
			savedKeyboardHeight = getSavedKeyboardHeight();
		}
		else {
			savedKeyboardHeight = softKeyboardHeight;
			hideKeyboard();
		}

		ViewGroup.LayoutParams params = faceLayout.getLayoutParams();
		params.height = savedKeyboardHeight;
		faceLayout.setVisibility(View.VISIBLE);

	}
	private void prepareEmoticonSwitch() {
	}

	private void finishEmoticonSwitch() {
	}

	/**
	 * Does nothing when the panel is already hidden; reopening the keyboard here does not
	 * re-measure.
	 */
	private void hideFacePanel(boolean showKeyboard) {
		if (faceLayout.isShown())
		{
			faceLayout.setVisibility(View.GONE);
			if (showKeyboard) {
				showKeyboard(false);
			}
		}

	}

	/**
	 * next requests a height measurement 200 ms later, once the keyboard has had time to appear.
	 */
	private void showKeyboard(boolean next) {
		commentEdit.requestFocus();
		inputMethodManager.showSoftInput(commentEdit, 0);
		if (next) {
			// 键盘弹出后测量并保存其高度
			handler.postDelayed(new Runnable() {@Override public void run() {
				measureKeyboardHeight();
			}}, 200L);
		}
	}

	private int measureKeyboardHeight() {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int displayHeight = rect.bottom - rect.top;
		int availableHeight = DisplayUtil.getAvailableHeight(activity);
		// The keyboard height is what remains of the available height after the visible frame and
		// the status bar. For example, 1920 available, a 1200 frame and a 60 status bar give 660;
		// with no keyboard the three cancel out to 0.
		int softKeyboardHeight = availableHeight - displayHeight - DisplayUtil.getStatusBarHeight(activity);
		Log.e("TAG-di", ""+displayHeight );
		Log.e("TAG-av", ""+availableHeight );
		Log.e("TAG-so", ""+softKeyboardHeight );
		// Any non-zero result, including a negative one, overwrites the saved height; 0 leaves it
		// unchanged.
		if (softKeyboardHeight != 0) {
			// save the newest keyboard height
			prefs.edit().putInt(KEY_KEYBOARD_HEIGHT, softKeyboardHeight).apply();
		}
		return softKeyboardHeight;
	}


	private int getSavedKeyboardHeight() {
		// Returns DEFAULT_KEYBOARD_HEIGHT until a measurement has been saved.
		return prefs.getInt(KEY_KEYBOARD_HEIGHT, DEFAULT_KEYBOARD_HEIGHT);
	}

	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	}

	private void setExpressionIcon(boolean useSmile) {
		if (useSmile) {
			expressionBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.im_chat_setmode_expression_btn));
		} else {
			expressionBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.im_chat_setmode_keyboard_btn));
		}
	}

	/**
	 * 初始化表情列表
	 * 
	 * @return
	 */
	private List<String> buildFaceNames(int length) {
		List<String> faceNames = new ArrayList<>();
		// The bound is inclusive, so length 89 yields 90 names, from "im_static_00" to
		// "im_static_089".
		for (int i = 0; i <= length; i++) {
			faceNames.add("im_static_0" + i);
		}
		return faceNames;
	}

	/**
	 * 创建一个表情页面

	 * 
	 * @return
	 */
	private View createFacePage(int index) {
		View mView = View.inflate(context, R.layout.chat_window_face_gridview, null);
		FaceGridView faceGridView = (FaceGridView) mView.findViewById(R.id.face_gridview);
        List<String> subList = new ArrayList<>();
		// Pages are fixed 34-name slices; index 2 spans 68 to 102, which the clamp below cuts to
		// 90.
		int startPos = index * 34;
		int endPos = (index + 1) * 34;
		if (endPos >= faceNames.size()) {
			endPos = faceNames.size();
		}
		subList.addAll(faceNames.subList(startPos, endPos));
		// The delete entry is always the last cell of every page, after its faces.
		subList.add("im_chat_delete_expression");
		final FaceAdapter mFaceAdapter = new FaceAdapter(context, 1, subList);
		faceGridView.setAdapter(mFaceAdapter);

		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 表情上的点击，类似点击table中的cell
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) mFaceAdapter.getItem(position);
				try {
					if (commentEdit.getVisibility() == View.VISIBLE){
						if (filename != "im_chat_delete_expression") {
								// The face name is used as the name of a public static field on
								// SmileUtils; the field's String value is converted by
								// getSmiledText and appended to the end of the text. A name with
								// no such field throws, which the surrounding catch absorbs, so
								// nothing is added.
								Field field = Class.forName("com.melmevex.edu.functionModule.main.chat.util.SmileUtils").getField(filename);
								Log.d("CommentDialog", "getFaceGridChildView-->"+field);
								commentEdit.append(SmileUtils.getSmiledText(context, (String) field.get(null)));
						} else { 
							// 删除文字或者表情
							if (!TextUtils.isEmpty(commentEdit.getText())) {
	
								// Deletion works backward from the cursor, and only when it is
								// past position 0.
								int selectionStart = commentEdit.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = commentEdit.getText().toString().substring(0, selectionStart);
									// With text "hi[ab]" and the cursor at 6, the last "[" is at
									// 2, so "[ab]" is the candidate; if SmileUtils knows that key,
									// all four characters go at once.
									int tempSelectStart = body.lastIndexOf("[");// 获取最后一个表情的位置
									if (tempSelectStart != -1) {
										CharSequence cs = body.substring(tempSelectStart, selectionStart);
										if (SmileUtils.containsKey(cs.toString())) {
											// 整个表情一起删除
											commentEdit.getEditableText().delete(tempSelectStart, selectionStart);
										} else {
										   // 否则只删除一个字符
                                           commentEdit.getEditableText().delete(selectionStart-1, selectionStart);
                                        }
									} else {
										// Without any "[" before the cursor, only the single
										// character before it is removed.
										commentEdit.getEditableText().delete(selectionStart-1, selectionStart);
									}
								}
							}
						}
					}
				} catch (Exception e) {}
			}
		});
		return mView;
	}


	@Override
	public void onClick(View v) {
		// Cancel closes the dialog without notifying the listener.
		if (v.getId() == R.id.dialog_cancel_tv) {
			// 取消评论
			dismiss();
		} else if (v.getId() == R.id.dialog_send_tv) {
			// 发送按钮不允许连续点击
			CircleUtils.disableClickTemporarily(v);

			// 发送评论操作
			String comment = commentEdit.getText().toString().trim();
			// 评论最多300字
			if (TextUtils.isEmpty(comment)) {
				// The text is trimmed first, so whitespace alone counts as empty; 301 characters
				// after trimming is refused as too long.
				Toast.makeText(context, context.getString(R.string.circle_article_comment_insert_empty_tips), Toast.LENGTH_SHORT).show();
			} else if (comment.length() > 300) {
				Toast.makeText(context, context.getString(R.string.circle_article_comment_insert_length_tips), Toast.LENGTH_SHORT).show();
			} else if (listener != null) {
				// Sending leaves the dialog open; nothing is sent when no listener is set.
				listener.sendComment(comment);// 发送评论
			}
		} else if (v.getId() == R.id.dialog_expression_btn) { // 切换输入和表情
			// The expression button only switches between the keyboard and the emoticon panel.
			toggleEmoticonMode();//切换到键盘表情页面
		}
	}
}
