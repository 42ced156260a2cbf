/*
 * Runs the sign-in screen: it prefills the phone and password from the "EDU_SHARE_LOGIN_TAG"
 * preferences, posts the credentials to the server's /Auth/userLogin endpoint through Volley, and
 * on success stores the profile, chooses the server base URL and then logs in a second time over
 * UDP through the IM client. The loginObserver field is built in the HTTP success callback and
 * registered with the IM client's chat event just before the UDP send; when it is notified it
 * starts the background sync services and opens the main screen if the result is 0. Separately,
 * onCreate starts an app version check whose reply may offer a download through
 * AppDownloadManager. The download manager's observers follow the activity's resume and pause. The
 * version check and the UDP login share the one progressDialog field.
 */
package com.melmevex.edu.functionModule.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.service.CreateGroupService;
import com.melmevex.edu.functionModule.main.chat.service.GetCommentService;
import com.melmevex.edu.functionModule.main.chat.service.GetContactService;
import com.melmevex.edu.functionModule.main.chat.service.GroupOfflineService;
import com.melmevex.edu.functionModule.main.chat.service.SingleOfflineService;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.manager.AppDownloadManager;
import com.melmevex.edu.functionModule.main.manager.IMClientManager;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.Md5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via phone/password.
 */
public class LoginActivity extends Activity implements View.OnClickListener{

	/**
	 * Holds the activity itself so that anonymous callbacks, the Volley queue and UserDao can use
	 * it without qualifying LoginActivity.this.
	 */
	private Context context = this;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button reLoginButton;
	private Button showPasswordButton;
	private RelativeLayout showPasswordLayout;
	private Button forgetPasswordButton;

	/**
	 * Optional override for the base URL, read from FLAG_APP_ENVIROMENT preferences; an empty
	 * string means no override. When set, it replaces ServerUrls.eduUrl at startup and again after
	 * login, and it takes precedence over the port-based URL choice.
	 */
	private String environment = "";
	private static final String FLAG_PREF_NAME = "FLAG_APP_ENVIROMENT";
	private static final String ENVIRONMENT_KEY = "APP_ENVIROMENT";
	/**
	 * Tracks which transformation method onClick last applied to the password field; false means
	 * masked.
	 */
	private boolean passwordVisible = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// initViews must run before checkUpdateIfDue because it may overwrite ServerUrls.eduUrl
		// from the environment override, and checkAppVersion builds its URL from that value.
		initViews();
		checkUpdateIfDue();

	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		
		passwordEdit = (EditText) findViewById(R.id.static_password_et);
		loginButton = (Button) findViewById(R.id.login_btn);
		reLoginButton = (Button) findViewById(R.id.re_login_btn);
		showPasswordLayout = (RelativeLayout) findViewById(R.id.show_password);
		forgetPasswordButton = (Button) findViewById(R.id.forget_password_btn);
		showPasswordButton = (Button) findViewById(R.id.show_btn);
		
		// Applied before any request is built, so both the version check and the login go to the
		// overridden host.
		environment = getSharedPreferences(FLAG_PREF_NAME, Context.MODE_PRIVATE).getString(ENVIRONMENT_KEY, "");
		if (!"".equals(environment)) {
			ServerUrls.eduUrl = environment;
		}

		// The style is stored as a string; an empty value keeps style 0, and any other value must
		// be numeric for Integer.valueOf.
		String sessionStyle = this.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getString("style", "");
		int style = 0;
		if (!"".equals(sessionStyle)) {
			style = Integer.valueOf(sessionStyle);
		}

		// Only 0 selects the first background; any other number, such as 1 or 2, selects the other
		// one.
		if (style == 0) {
			loginButton.setBackgroundResource(R.drawable.game_detail_background);
		} else {
			loginButton.setBackgroundResource(R.drawable.app_new_login);
		}
		
		// Prefills the fields with the credentials that saveLoginInfo stored after the last
		// successful HTTP login.
		SharedPreferences preferences = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		String unameStr = preferences.getString("EDU_SHARE_LOGIN_UNAME", "");
		String pwdStr = preferences.getString("EDU_SHARE_LOGIN_PWD", "");
		
		if (!"".equals(unameStr)) {
			phoneEdit.setText(unameStr);
		}
		
		if (!"".equals(pwdStr)) {
			passwordEdit.setText(pwdStr);
		}

		// Every clickable view routes to onClick, which dispatches on the view id.
		loginButton.setOnClickListener(this);
		reLoginButton.setOnClickListener(this);
		showPasswordLayout.setOnClickListener(this);
		showPasswordButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			attemptLogin();
		} else if (v.getId() == R.id.re_login_btn) {

		} else if (v.getId() == R.id.show_btn) {

		} else if (v.getId() == R.id.show_password) {
			// Toggles between plain display (HideReturnsTransformationMethod) and masking
			// (PasswordTransformationMethod), keeping passwordVisible and the icon in step.
			if (!passwordVisible) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisible = true;
				showPasswordButton.setBackgroundResource(R.drawable.show_password);
				
				// Moves the selection to text.length() after the display changes, so for a
				// 6-character password the cursor ends up at index 6, after the last character.
				CharSequence text = passwordEdit.getText();
			    if (text instanceof Spannable) {
			    	Spannable spanText = (Spannable) text;
			        Selection.setSelection(spanText, text.length());
			    }
				
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPasswordButton.setBackgroundResource(R.drawable.noshow_password);
				passwordVisible = false;
				
				CharSequence text = passwordEdit.getText();
			    if (text instanceof Spannable) {
			    	Spannable spanText = (Spannable) text;
			        Selection.setSelection(spanText, text.length());
			    }
			}
		} else if (v.getId() == R.id.forget_password_btn) {
		}
	}

	/**
	 *用户登录
	 */
	private ProgressDialog progressDialog;
	/**
	 * Validates the fields, then posts the login. The empty check uses the untrimmed password
	 * while getParams trims it before hashing, so a value of "  " passes this check and is sent as
	 * the MD5 of an empty string.
	 */
	private void attemptLogin() {
		// Store values at the time of the login attempt.
		final String uname = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();

		if ("".equals(uname)) {
			Toast.makeText(this, R.string.hint_uname_empty, Toast.LENGTH_SHORT).show();
			phoneEdit.requestFocus();
		} else if ("".equals(password)) {
			Toast.makeText(this, R.string.hint_pwd_empty, Toast.LENGTH_SHORT).show();
			passwordEdit.requestFocus();
		} else {

			// The URL is built at click time, so it reflects any override applied in initViews.
			String userLoginUrl = ServerUrls.eduUrl + "/Auth/userLogin";
			// Volley delivers onResponse and onErrorResponse on the main thread, which lets these
			// callbacks show Toasts and dialogs directly.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, userLoginUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					try {
						String errCode;
						JSONObject obj = new JSONObject(s);
						// Only errcode "100" takes the success path; "1002" shows a fixed hint,
						// and any other code shows the server's errmsg.
						errCode = obj.getString("errcode");
						if (errCode.equals("100")) {

							JSONObject tempObj = obj.getJSONObject("errdata");

							final String orgId = Utils.getJsonDataFromField(tempObj, "orgId", "");
							// userId defaults to "", so a missing field makes Integer.parseInt
							// throw, and the catch below turns that into the generic login error
							// toast.
							final int userId = Integer.parseInt(Utils.getJsonDataFromField(tempObj, "userId", ""));
							final String trueName = Utils.getJsonDataFromField(tempObj, "user_name", "");
							final String userTx = Utils.getJsonDataFromField(tempObj,"headimage", "");
							String sexStr = Utils.getJsonDataFromField(tempObj, "sex", "");
							String eduNum = Utils.getJsonDataFromField(tempObj, "user_edu_num", "");
							String eduSchool = Utils.getJsonDataFromField(tempObj, "user_school_campus", "");
							String eduDepartment = Utils.getJsonDataFromField(tempObj, "user_school_department", "");
							String eduGrade = Utils.getJsonDataFromField(tempObj, "user_grade", "");
							String eduClass = Utils.getJsonDataFromField(tempObj, "user_class", "");
							String eduDorm = Utils.getJsonDataFromField(tempObj, "user_dorm", "");
							String eduUserType = Utils.getJsonDataFromField(tempObj, "user_type", "");
							final String city = Utils.getJsonDataFromField(tempObj, "user_city", "");
							final String hometown = Utils.getJsonDataFromField(tempObj, "user_hometown", "");
							final String apiPort = Utils.getJsonDataFromField(tempObj, "service_api_port", "");
							final String imPort = Utils.getJsonDataFromField(tempObj, "service_im_port", "");
							// Missing flags fall back to "0" for article deletion and banning and
							// to 1 for video playback.
							String isDelArticleStr = Utils.getJsonDataFromField(tempObj, "is_del_article", "0");
							String isBannedStr = Utils.getJsonDataFromField(tempObj, "is_banned", "0");
							int web = Integer.parseInt(Utils.getJsonDataFromField(tempObj, "is_play_video", "1"));

							//如果登录信息中没有返回端口等信息，默认使用8080端口，7901端口
							String apiPortNew = apiPort;
							// A blank, null or literal "null" port is replaced by its default, so
							// for example apiPort "null" becomes "8080".
							String imPortNew = imPort;
							if ("".equals(apiPort) || apiPort == null || "null".equals(apiPort)) {
								apiPortNew = String.valueOf("8080");
							}
							if ("".equals(imPort) || imPort == null || "null".equals(imPort)) {
								imPortNew = String.valueOf(7901);
							}
							
							// The override always wins. Otherwise, if either port equals its
							// default, the Alt URL is used (for example api 8080 with im 9000).
							// Only when both ports differ from the defaults does eduUrlF apply.
							// The backup URL follows the same choice.
							if (!"".equals(environment)) {
								ServerUrls.eduUrl = environment;
							} else {
								if (apiPortNew.equals("8080") || imPortNew.equals("7901")) {
									ServerUrls.eduUrl = ServerUrls.eduUrlAlt;
									ServerUrls.eduUrlBackup = ServerUrls.eduUrlAlt;
								} else {
									ServerUrls.eduUrl = ServerUrls.eduUrlF;
									ServerUrls.eduUrlBackup =  ServerUrls.eduUrlF;
								}
							}

							// The username and password are read again from the fields; the stored
							// username is trimmed but the stored password is not.
							saveLoginInfo(web, phoneEdit.getText().toString().trim() , passwordEdit.getText().toString(), userId, trueName, orgId, userTx, sexStr, eduNum, eduSchool, eduDepartment, eduGrade,
									eduClass, eduDorm, eduUserType, city, hometown, apiPortNew, imPortNew, isDelArticleStr, isBannedStr);
							//进行登录
							{
								IMClientManager.getInstance(LoginActivity.this).init2();
                                IMClientManager.getInstance(LoginActivity.this).reset();

								// The observer must be assigned before startUdpLogin, because that
								// method registers whatever loginObserver holds at the moment it
								// runs.
								loginObserver = new Observer() {
									@Override
									public void update(Observable o, Object arg) {
										// Closes the progress dialog that startUdpLogin opened.
										progressDialog.dismiss();

										// A group-creation service starts only when a hometown
										// came back in the login data, and it receives both the
										// city and the hometown.
										if (hometown != null && !TextUtils.isEmpty(hometown)) {
                                            Intent intent = new Intent(LoginActivity.this, CreateGroupService.class);
                                            intent.putExtra("city", city);
                                            intent.putExtra("home", hometown);
                                            startService(intent);                                             
										}
                                                                               
                                        //先登录信息接收服务，正常登录后，再启动离线消息获取服务。
										//单聊离线消息
										Intent intent2 = new Intent(LoginActivity.this, SingleOfflineService.class);
										intent2.putExtra("username", phoneEdit.getText().toString());
										intent2.putExtra("orgId", orgId);
										startService(intent2);
										//群聊离线消息
										Intent intent3 = new Intent(LoginActivity.this, GroupOfflineService.class);
										intent3.putExtra("uid", userId);
										intent3.putExtra("orgId", orgId);
										startService(intent3);

										//获取评论、赞信息
										Intent intent6 = new Intent(LoginActivity.this, GetCommentService.class);
										intent6.putExtra("uid", userId);
										startService(intent6);

										//获取通讯录信息
										Intent intent8 = new Intent(LoginActivity.this, GetContactService.class);
										intent8.putExtra("uid", userId);
										startService(intent8);

										// arg is cast to Integer, so the notifier must pass one. 0
										// opens MainActivity2 and calls finish, which removes this
										// screen from the back stack. Any other value shows a
										// dialog whose message ends in "=" followed by the code,
										// for example "=3".
										int loginResultCode = (Integer)arg;
										if (loginResultCode == 0) {
											Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
											startActivity(intent);
											finish();
										} else {
											new AlertDialog
													.Builder(LoginActivity.this)
													.setTitle(getString(R.string.login_friendly_reminder))
													.setMessage(getString(R.string.login_failure_prompt) + "="+loginResultCode)
													.setPositiveButton(getString(R.string.login_got_it),null).show();
										}
									}
								};

								//开始UDP发送登陆请求
								startUdpLogin();
							}							
						} else if (errCode.equals("1002")) {
							Toast.makeText(LoginActivity.this, R.string.hint_login_info_error, Toast.LENGTH_SHORT).show();
						} else {
							String errMsg = obj.getString("errmsg");
							Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Catches JSON errors and NumberFormatException from the parsing above and
						// reports both as the generic login error.
						Toast.makeText(LoginActivity.this, R.string.hint_login_error, Toast.LENGTH_SHORT).show();
						String errorMessage = "LoginActivity => Login ,error:";
						String errorString = e.toString();
						Log.e("error", errorMessage + errorString);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network and HTTP failures get the same generic toast as parse failures.
					Toast.makeText(LoginActivity.this, R.string.hint_login_error, Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("requsername", phoneEdit.getText().toString().trim());
					String password = passwordEdit.getText().toString().trim();
					params.put("reqpass", Md5Util.md5(password));
					SharedPreferences preferences2 = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
					String devices_token = preferences2.getString("SHARE_DEVICE_TOKEN", "");
					params.put("devices_token", devices_token);
					params.put("device_os_type", "1");
					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					Response<String> string = super.parseNetworkResponse(response);
					Map<String, String> headers = response.headers;
					String sessionCookie = headers.get("Set-Cookie");
					int endIndex = sessionCookie.indexOf(";");
					String cookie = sessionCookie.substring(0, endIndex);
					String sessionKeyValue = cookie.split("=")[1];
					SharedPreferences defaultSharedPreferences = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
					defaultSharedPreferences.edit().putString("rawCookie", sessionCookie).commit();
					defaultSharedPreferences.edit().putString("sessionid",sessionKeyValue).commit();
					Log.d("debug","cookie received");
					return string;
				}
			};

			// A new request queue is created for every login attempt.
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);
			
		}

	}

	/**
	 * Set in the HTTP success path and read by startUdpLogin; null until the first successful HTTP
	 * login.
	 */
	private Observer loginObserver = null;

	@Override
	protected void onResume() {
		super.onResume();
		// downloadManager is created during onCreate, so its observers are registered while the
		// screen is visible and released on pause.
		if (downloadManager != null) {
			downloadManager.registerObservers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (downloadManager != null) {
			downloadManager.unregisterObservers();
		}
	}
	

	/**
	 * Persists the session profile one key at a time, with a commit per key. It marks
	 * SHARE_LOGIN_SOURCE with AppConstants.SUCCESS_CODE and also writes the user through UserDao
	 * under AppConstants.ROLE_ONE.
	 */
	public void saveLoginInfo(int web, String uname, String pwd, int userId, String trueName, String orgId, String userTx, String sex, String eduNum, String eduSchool, String eduDepartment, String eduGrade, String eduClass, String eduDorm, String eduUserType, String city, String hometown, String apiPort, String imPort, String isDelArticleStr, String isBannedStr) {
		SharedPreferences preferences = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		preferences.edit().putString("EDU_SHARE_LOGIN_UNAME", uname).commit();
		preferences.edit().putString("EDU_SHARE_LOGIN_PWD", pwd).commit();
		preferences.edit().putString("EDU_SHARE_TRUE_UNAME", trueName).commit();
		preferences.edit().putString("SHARE_LOGIN_SEX", sex).commit();
		preferences.edit().putString("SHARE_LOGIN_AVATAR", userTx).commit();
		preferences.edit().putString("SHARE_LOGIN_ORGID", orgId).commit();
		preferences.edit().putInt("SHARE_LOGIN_UID", userId).commit();
		preferences.edit().putInt("SHARE_LOGIN_ORGNAME", userId).commit();
		preferences.edit().putString("SHARE_LOGIN_CITY", city).commit();
		preferences.edit().putString("SHARE_LOGIN_HOME", hometown).commit();
		preferences.edit().putString("SHARE_API_PORT", apiPort).commit();
		preferences.edit().putString("SHARE_IM_PORT", imPort).commit();
		preferences.edit().putString("SHARE_LOGIN_DEL_ARTICLE", isDelArticleStr).commit();
		preferences.edit().putString("SHARE_LOGIN_BANNED", isBannedStr).commit();
		preferences.edit().putInt("SHARE_LOGIN_PLAY_VIDEO", web).commit();
		preferences.edit().putString("SHARE_LOGIN_SOURCE", AppConstants.SUCCESS_CODE).commit();
		UserDao dao = new UserDao(this);
		dao.saveUserInfo(context, AppConstants.ROLE_ONE, userId, uname, trueName, userTx, sex, eduNum, eduSchool, eduDepartment, eduGrade, eduClass, eduDorm, eduUserType);
	}

	/**
	 * Created in checkUpdateIfDue and used by downloadApk and the resume and pause hooks.
	 */
	private AppDownloadManager downloadManager;
	public void checkUpdateIfDue() {

		// The last check time is kept in seconds, as a string. Package info is reloaded when none
		// is stored or when more than 86,400 seconds have passed. For example, last 1,000,000 and
		// now 1,090,000 give 90,000, which triggers a reload. The download manager and the server
		// check run in every case.
		versionCheckPrefs = this.getSharedPreferences("APP_VERSION_LASTCHECKTAG", Context.MODE_PRIVATE);
		String lastCheckTime = versionCheckPrefs.getString("APP_VERSION_LASTCHECK", "");

		if (!"".equals(lastCheckTime)) {
			Long ltime = Long.parseLong(lastCheckTime);
			long now = System.currentTimeMillis() / 1000;
			long due = now - ltime;
			if (due > 24*60*60) {
				loadPackageInfo();
			}
		} else {
			loadPackageInfo();
		}
		downloadManager = new AppDownloadManager(this);
		checkAppVersion();
	}

	public void loadPackageInfo() {
		// Reads this app's own versionCode and versionName, which checkAppVersion sends and
		// compares against the server.
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo  = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		versionCode = packageInfo.versionCode;
		versionName = packageInfo.versionName;
	}

	/**
	 * 检测升级版本
	 */
	SharedPreferences versionCheckPrefs;
	/**
	 * Filled by parseVersionInfo from the server reply. serverVersionNo stays 0 until a reply sets
	 * it, and keyUrl is the address that downloadApk fetches.
	 */
	private int serverVersionNo;
	private String latestVersionName;
	private String versionUpdates;
	private String createTime;
	private String versionFileName;
	private String appSize;
	private String keyUrl;
	private int versionCode;
	private String versionName;
	public void checkAppVersion() {
		
		//等待提示
		progressDialog = ProgressDialog.show(LoginActivity.this, "", this.getApplicationContext().getResources().getString(R.string.connect_hint), true, true);

		String accessUrl = ServerUrls.eduUrl + "/NorthApp/checkAppVersion";

		RequestQueue volleyQueue = Volley.newRequestQueue(this.context);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, accessUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String aceMsg = response;

				//取版本信息
				parseVersionInfo(aceMsg);

				progressDialog.dismiss();

				// An update is offered only when the server number is strictly higher; server 12
				// against local 11 shows the dialog, and 11 against 11 does not.
				if (serverVersionNo > versionCode) {

					showUpdateDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				Toast.makeText(context, R.string.connection_timeout, Toast.LENGTH_SHORT).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences preferences = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
				String phone = preferences.getString("EDU_SHARE_LOGIN_UNAME", "");

				params.put("phone", phone);
				// Sends the local version so the server can decide what to return; apptype is
				// fixed at "0".
				params.put("versionNo", String.valueOf(versionCode));
				params.put("versionName", versionName);
				params.put("apptype","0");
				return params;
			}
		};

		// Tagging the request lets the queue cancel it by tag.
		stringRequest.setTag("acbTag");
		volleyQueue.add(stringRequest);

	}

	public void showUpdateDialog() {
		// Inflates a custom layout so the release notes from the server appear under a fixed
		// title; "update now" starts downloadApk, and "later" only closes the dialog.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View layoutView = layoutInflater.inflate(R.layout.updateversion_hint, null);
		TextView hintTitle = (TextView) layoutView.findViewById(R.id.hinttitle);
		TextView versionUpdatesText = (TextView) layoutView.findViewById(R.id.versionUpdates);
		hintTitle.setText(getResources().getString(R.string.app_new_version_tint));
		versionUpdatesText.setText(versionUpdates);

		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, 5);
		builder.setPositiveButton(getResources().getString(R.string.updatenow), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		
		builder.setNegativeButton(getResources().getString(R.string.updatelater), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setView(layoutView);
		builder.show();
	}

	/**下载更新的新版本*/
	private void downloadApk() {
		// Shows a progress bar in a dialog and forwards download progress to it. Cancel only
		// closes the dialog; nothing here stops the download.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.progressbar, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setView(view);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final Dialog downloadDialog = builder.create();
		downloadDialog.show();
		
		downloadManager.setProgressListener(new AppDownloadManager.ProgressListener() {
			@Override
			public void onProgress(int progress, int totalbytes) {
				// The maximum is reset on every callback, so the bar follows the total size once
				// it is known.
				progressBar.setMax(totalbytes);
				progressBar.setProgress(progress);

				// The dialog closes only when progress reaches a non-zero total, for example
				// 5,242,880 of 5,242,880; a total of 0 means the size is not known yet.
				if(progress == totalbytes && totalbytes != 0){
					downloadDialog.dismiss();
				}
			}
		});

		// keyUrl comes from the last parsed version reply; the app name is passed for both text
		// arguments.
		downloadManager.startDownload(keyUrl, getResources().getString(R.string.app_name), getResources().getString(R.string.app_name));
	}

	public void parseVersionInfo(String result) {
		// errcode "1003" shows a busy toast and leaves the fields unchanged. Any other code reads
		// every version field. With org.json, a missing key throws JSONException, which is caught
		// and printed, so fields read before the missing key keep their new values.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String errcode = jsonObject.getString("errcode");
			
			if (errcode == null) {
				serverVersionNo = 0;
			} else if (errcode.equals("1003")) {
				Toast.makeText(context, "The system is busy, please try again", Toast.LENGTH_SHORT).show();
			} else {
				
				serverVersionNo = jsonObject.getInt("versionno");
				latestVersionName = jsonObject.getString("versionname");
				versionUpdates = jsonObject.getString("versionupdates");
				createTime = jsonObject.getString("create_time");
				versionFileName = jsonObject.getString("versionfilename");
				appSize = jsonObject.getString("app_size");
				keyUrl = jsonObject.getString("keyurl");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the waiting dialog, registers loginObserver with the IM client's chat event, and only
	 * then sends the UDP login, so the observer is in place before any result can arrive.
	 */
	private void startUdpLogin() {
		//等待提示
		progressDialog = ProgressDialog.show(LoginActivity.this, "", this.getApplicationContext().getResources().getString(R.string.connect_hint), true, true);

		IMClientManager.getInstance(this).getChatBaseEvent().setLoginOkForLaunchObserver(loginObserver);
		
		// Both the username and the password are trimmed here, unlike the stored password. The
		// outcome is handled through loginObserver rather than fireAfterSendLogin.
		new LocalUDPDataSender.SendLoginDataAsync(LoginActivity.this, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim()) {

			@Override
			protected void fireAfterSendLogin(int code) {
			}
		}.execute();
	}
}
