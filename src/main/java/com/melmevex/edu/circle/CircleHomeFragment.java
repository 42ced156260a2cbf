/*
 * Builds the circle screen: a four-page view pager of article lists, a tab row of hot, school and
 * all buttons, and a post button that opens the article composer. Pages 0 and 1 share the hot tab,
 * and a spinner chooses between them. The spinner's choice is saved to shared preferences so the
 * hot button's label is restored later. Tab clicks, spinner selections and pager page changes all
 * go through selectPage, which moves the pager, resets every tab to black on transparent and swaps
 * the spinner and the hot button. Callers then turn the active tab red.
 */
package com.melmevex.edu.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.IMViewPager;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleAddArticleActivity;
import com.melmevex.edu.functionModule.main.circle.adapter.CirclePagerAdapter;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment2;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment3;
import com.melmevex.edu.functionModule.main.circle.article.HotArticleFragment;
import com.melmevex.edu.functionModule.main.circle.controls.ZlSpinner;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeFragment extends Fragment implements View.OnClickListener {
    private IMViewPager viewPager;
    private Button hotButton; // 热门
    private Button schoolButton; // 校园
    private Button allButton; // 全部
    private ImageView postButton; // 发帖
    private CirclePagerAdapter pagerAdapter;
    private ZlSpinner hotSpinner; // 热门切换
    /**
     * Spinner position read back from the spinner after init and after each selection; onClick and
     * selectPage read it.
     */
    private int selectedItem;
    private List<String> spinnerItems; // 热门标签
    /**
     * Pager pages in index order; the index constants below must match this order, which
     * initViewPager fills.
     */
    private List<Fragment> fragments = new ArrayList<>();
    // page num
    private final int hotPage = 0;
    /**
     * Pager indexes: 0 hot, 1 attention, 2 school, 3 all; onPageSelected switches on them as case
     * labels.
     */
    private final int attentionPage = 1;
    private final int schoolPage = 2;
    private final int allPage = 3;
    private int lastPage = hotPage;
    private int pendingPage = hotPage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.circle_fragment,container,false);
        // initViews must run before initViewPager, because initViewPager reads hotButton and
        // spinnerItems, which initViews assigns.
        initViews(rootView);
        initViewPager(rootView);
        return rootView;
    }
    /** init views */
    private void initViews(View rootView) {
        hotButton = (Button) rootView.findViewById(R.id.circle_hot_btn);
        schoolButton = (Button) rootView.findViewById(R.id.circle_school_btn);
        allButton = (Button) rootView.findViewById(R.id.circle_all_btn);
        hotSpinner = (ZlSpinner) rootView.findViewById(R.id.circle_hot_spinner_btn);
        postButton = (ImageView) rootView.findViewById(R.id.post_btn);

        hotButton.setOnClickListener(this);
        schoolButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        postButton.setOnClickListener(this);

        // Two labels, so valid spinner positions are 0 (hot) and 1 (attention); a saved position
        // is used directly as an index into this list.
        spinnerItems = new ArrayList<>();
        spinnerItems.add(getResources().getString(R.string.circle_hot_btn_text));
        spinnerItems.add(getResources().getString(R.string.circle_attention_btn_text));

        // The saved position defaults to 0 on first run, so the spinner starts on the hot label.
        int lastSelected = getSavedSpinnerPosition();
        hotSpinner.init(getActivity(), spinnerItems,lastSelected);
        selectedItem = hotSpinner.getSelectedPosition();
        hotSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotSpinner.showPopup();

            }
        });
        // A selection saves the position, moves to page 1 for position 1 and to page 0 otherwise,
        // then highlights the hot tab.
        hotSpinner.setOnItemSelectedListener(new ZlSpinner.SpinnerItemListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem =hotSpinner.getSelectedPosition() ;
                Log.d("check000000","aaaakkk==currentSelectedItem="+selectedItem+"=-===position="+position+"---="+spinnerItems.toString());
                // The hot button takes the chosen label, e.g. position 1 shows the attention text,
                // so it matches the spinner when it is shown in the spinner's place.
                hotButton.setText(spinnerItems.get(position));

                Log.d("aaaa", "OnSpinnerItemClick: aaaaaaa000==="+spinnerItems.get(position));
                saveSpinnerPosition(position);
                if(position == 1){
                    selectPage(attentionPage);
                    Log.d("aaaa", "OnSpinnerItemClick: aaaaaaa111==="+fragments.toString());

                }else {
                    selectPage(hotPage);
                    Log.d("aaaa", "OnSpinnerItemClick: aaaaaaa222==="+fragments.toString());
                }
                // Runs after selectPage, which has just reset all tabs to black on transparent;
                // reversing the order would undo this highlight.
                hotButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                hotButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("aaa", "OnSpinnerItemClick: aaaaaaa==onResume: kkkkkkkkkkkkkkkksssuiiii=="+getSavedSpinnerPosition());
    }

    private void initViewPager(View rootView) {
        viewPager = (IMViewPager) rootView.findViewById(R.id.circle_container);

        // Keeps one page on each side of the current one alive, so at most three of the four list
        // fragments hold views at a time.
        viewPager.setOffscreenPageLimit(1);
        // Clearing first stops a second onCreateView from appending a duplicate set of four pages.
        fragments.clear();
        fragments.add(new HotArticleFragment());
        fragments.add(new ArticleListFragment2());
        fragments.add(new ArticleListFragment3());
        fragments.add(new ArticleListFragment());

        // The child fragment manager scopes the pages to this fragment rather than to the host
        // activity.
        pagerAdapter = new CirclePagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes reach pageChangeListener, which keeps the tab row in step with the visible page.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Allows swiping between pages as well as switching by tab.
        viewPager.setNoScroll(false);
        int lastSelected = getSavedSpinnerPosition();

        Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=cccccccc--"+lastSelected);
        // Restores the hot button label from the saved spinner position, e.g. a saved 1 shows the
        // attention text.
        hotButton.setText(spinnerItems.get(lastSelected));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.circle_hot_spinner_btn){
            Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=aaabbb--"+selectedItem);
        }else if(v.getId() == R.id.circle_hot_btn){
            Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=bbbbbb--"+selectedItem);
            // Goes to the attention page when the selected item equals 2 and to the hot page
            // otherwise; the spinner then replaces the hot button.
            if(selectedItem == 2){
                selectPage(attentionPage);
            }else {
                selectPage(hotPage);
            }

            hotButton.setVisibility(View.GONE);
            hotSpinner.setVisibility(View.VISIBLE);
            hotSpinner.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
        }else if(v.getId() == R.id.circle_school_btn){
            // Each tab branch calls selectPage first, because it resets every tab, and only then
            // colors its own button red.
            selectPage(schoolPage);
            schoolButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
            schoolButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);

            hotSpinner.setVisibility(View.GONE);
            hotButton.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.circle_all_btn){
            selectPage(allPage);
            allButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
            allButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);

            hotSpinner.setVisibility(View.GONE);
            hotButton.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.post_btn){
            Intent intent = new Intent(getActivity(), CircleAddArticleActivity.class);
            getActivity().startActivity(intent);

        }
    }
    /** ViewPager OnPageChangeListener */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int state, float v, int i1) {
            Log.d("aa", "onPageScrollStateChanged: astate===="+"position=" + state +
                    "-----positionOffset="+v+"--------positionOffsetPixels="+i1);
        }

        @Override
        public void onPageSelected(int position) {
            // Cases 0 and 1 both highlight the hot tab; cases 2 and 3 highlight school and all.
            // Each case calls selectPage before recoloring for the same reset-then-highlight
            // reason.
            switch (position) {
                case hotPage:
                    Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=QQQQQQQQ="+selectedItem);
                    // falls through: both spinner pages share the hot tab
                case attentionPage:
                    Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=-222-"+selectedItem);
                    Log.d("aaa", "setCurrentPage: =-kkkkkkkkkkkaaaa=--FRAGMENT_TWO=1---="+selectedItem );

                    selectPage(position);
                    hotButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    hotButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                case schoolPage:
                    Log.d("aaa", "setCurrentPage: =-kkkkkkkkkkkaaaa=--FRAGMENT_THREE=2---="+selectedItem );
                    selectPage(position);
                    schoolButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    schoolButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
                case allPage:
                    Log.d("aaa", "setCurrentPage: =-kkkkkkkkkkkaaaa=--FRAGMENT_FOUR=3---="+selectedItem );
                    selectPage(position);
                    allButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_color_red));
                    allButton.setBackgroundResource(R.drawable.circle_fragment_tab_btn);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    };

    // select the page
    private void selectPage(int position){
        Log.d("sspp", "onClick: aaaakkk==currentSelectedItem=UUUUUUUUUU="+position);
        // Moves the pager; when a swipe already brought it to this index, the call leaves the page
        // where it is.
        viewPager.setCurrentItem(position);
            hotButton.setBackgroundColor(Color.TRANSPARENT);
            schoolButton.setBackgroundColor(Color.TRANSPARENT);
            allButton.setBackgroundColor(Color.TRANSPARENT);
            hotButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_text_black));
            schoolButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_text_black));
            allButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.circle_text_black));

        // Label index is derived from selectedItem minus one, e.g. a selectedItem of 2 gives index
        // 1, the attention label.
        int pos = selectedItem - 1;
            hotButton.setText(spinnerItems.get(pos));
            Log.d("aaa", "setCurrentPage: aaaakkk==currentSelectedItem==CCCCC===="+"pos="+pos+"----====text="+spinnerItems.get(pos));
            int lastSelected = getSavedSpinnerPosition();
            // Overwrites the label set above with the saved spinner label, so the text shown
            // always follows the saved preference.
            hotButton.setText(spinnerItems.get(lastSelected));

            Log.d("aaa", "setCurrentPage: aaaakkk==currentSelectedItem==BBBBB===="+"last_selected_spinner="+lastSelected+"----====text="+spinnerItems.get(lastSelected));
            Log.d("aaa", "setCurrentPage: aaaakkk==currentSelectedItem==AAAAA=="+position+"=="+spinnerItems.get(pos)+"=----===fragment="+fragments.toString()+"===="+lastSelected+"==-----="+selectedItem);

            // Pages 0 and 1 belong to the hot tab, so the spinner is shown in place of the hot
            // button; pages 2 and 3 show the plain button.
            if (position == 0 || position == 1)  {
                hotSpinner.setVisibility(View.VISIBLE);
                hotButton.setVisibility(View.GONE);
            }else {
                hotSpinner.setVisibility(View.GONE);
                hotButton.setVisibility(View.VISIBLE);
            }


    }
    // 保存 spinner的选项位置
    private void saveSpinnerPosition(int positon){

        //记住点击的是第几个item，把第几个item记录到本地
        SharedPreferences sp = getActivity().getSharedPreferences(
                "EDU_SHARE_SPINNER_TAG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("EDU_SHARE_CIRCLE_SPINNER", positon);

        // commit writes synchronously, so a read that follows at once, such as the one in
        // selectPage, sees the new position.
        edit.commit();
    }


    /*** 获取点击第几个item*/
    private int getSavedSpinnerPosition() {
        // Uses the same preference file and key as saveSpinnerPosition; both need an attached
        // activity to reach the preferences.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "EDU_SHARE_SPINNER_TAG", Context.MODE_PRIVATE);
        return sp.getInt("EDU_SHARE_CIRCLE_SPINNER", 0);
    }
}
