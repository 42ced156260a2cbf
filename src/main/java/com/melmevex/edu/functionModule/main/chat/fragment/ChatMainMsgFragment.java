/*
 * Shows the chat message list backed by the shared GlobalParams.msgDatas, with a CommSearchView
 * that filters that list by its truename field. initData calls MessageDao.getLocalMessageList
 * without using a return value, then notifies the adapter over GlobalParams.msgDatas and updates
 * the empty-state text. It runs on every resume and whenever an IM_MESSAGE broadcast arrives. The
 * receiver is registered once with the view and unregistered in onDestroy.
 */
package com.melmevex.edu.functionModule.main.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.ChatContentAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.ChatContentBean;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.util.CommSearchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM消息主界面
 */
public class ChatMainMsgFragment extends Fragment {
    private static final String TAG = ChatMainMsgFragment.class.getSimpleName();

    private View rootView;
    private CommSearchView msg_search_show;//消息搜索栏
    private ListView msg_listview;//消息列表
    private ChatContentAdapter dataAdapter;

    private TextView msg_list_nochat;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, receiver and adapter are created only on the first call. Later calls reuse
        // rootView, so the receiver is registered once per fragment instance until onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_main_msg, container, false);
            //注册广播接收者，实时接收消息信息
            IntentFilter getFilter = new IntentFilter();
            getFilter.addAction("IM_MESSAGE");
            getActivity().registerReceiver(mGetMsgReceiver, getFilter);
            initView(rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        msg_search_show = (CommSearchView) view.findViewById(R.id.msg_search_show);
        msg_listview = (ListView) view.findViewById(R.id.msg_listview);
        msg_list_nochat = (TextView) view.findViewById(R.id.msg_list_nochat);

        // Initial empty-state check; initData repeats it after each reload.
        if (GlobalParams.msgDatas.size() < 1) {
            msg_list_nochat.setVisibility(View.VISIBLE);
        } else {
            msg_list_nochat.setVisibility(View.GONE);
        }
        // The list adapter and the search view are both given GlobalParams.msgDatas and share
        // dataAdapter.
        dataAdapter = new ChatContentAdapter(getActivity(), GlobalParams.msgDatas);
        msg_listview.setAdapter(dataAdapter);
        msg_search_show.setDatas(GlobalParams.msgDatas);
        msg_search_show.setAdapter(dataAdapter);

        msg_search_show.setSearchDataListener( new CommSearchView.SearchDatas<HashMap<String, Object>>(){

            @Override
            public List<HashMap<String, Object>> filterDatas(List<HashMap<String, Object>> datas, List<HashMap<String, Object>> filterDatas, String keyWord) {
                for (int i =0 ; i< datas.size();i++){
                    if (((Map) datas.get(i)).get("truename").toString().contains(keyWord)){
                        filterDatas.add(datas.get(i));
                    }
                }
                return filterDatas;
            }
        });
    }

    /**
     * 功能：从数据库获取信息列表，然后刷新列表界面
     * 参数：无
     * 返回：
     * 错误：无
     */
    private void initData() {
        MessageDao mDao = new MessageDao(getActivity());
        mDao.getLocalMessageList();
        dataAdapter.notifyDataSetChanged();
        // The empty-state text is toggled only once the view has been found in initView.
        if (msg_list_nochat != null) {
            if (GlobalParams.msgDatas.size() < 1) {
                msg_list_nochat.setVisibility(View.VISIBLE);
            } else {
                msg_list_nochat.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 功能：接收新消息广播后刷新消息列表
     * 参数：无
     * 返回：
     * 错误：无
     */
    BroadcastReceiver mGetMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any IM_MESSAGE broadcast reloads the whole list; the intent's extras are not read.
            initData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除广播接收者
        getActivity().unregisterReceiver(mGetMsgReceiver);
        // Frees the adapter's image memory cache when the fragment is destroyed.
        if (dataAdapter != null && dataAdapter.imageLoader != null)
            dataAdapter.imageLoader.clearMemoryCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database and refreshes the empty-state text on every resume.
        initData();
    }
}
