/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): the ads being downloaded, by package name, with their state (kept in memory here).
 */
package com.dalrozo.vj.db;

import android.content.Context;

import com.dalrozo.vj.data.DownloadData;

import java.util.HashMap;

public class DownloadDatabase {

	private static DownloadDatabase instance;
	private final HashMap<String, DownloadData> datas = new HashMap<String, DownloadData>();
	private final HashMap<String, Integer> states = new HashMap<String, Integer>();

	public static synchronized DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase();
		}
		return instance;
	}

	public synchronized DownloadData queryData(String packageName) {
		return datas.get(packageName);
	}

	public synchronized void insertData(DownloadData data) {
		datas.put(data.getPackagename(), data);
	}

	public synchronized void updateState(String packageName, int state) {
		states.put(packageName, state);
	}

	public synchronized void deleteData(String packageName) {
		datas.remove(packageName);
		states.remove(packageName);
	}
}
