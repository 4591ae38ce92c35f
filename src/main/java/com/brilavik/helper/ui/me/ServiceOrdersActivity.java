/*
 * Tabbed order list screen: a ViewPager holds one ServiceOrdersFragment per entry in STATES, and a
 * row of text tabs mirrors it. The pager adapter writes the order state of the page becoming
 * primary into the static STATE before passing that page on to the base adapter. Tab clicks move
 * the pager and page changes recolor the tabs, and the starting page comes from the index intent
 * extra.
 */
package com.brilavik.helper.ui.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.ui.me.serviceorder.ServiceOrdersFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务订单：全部、待服务、服务中、待评价，每页一个 ServiceOrdersFragment
 */
public class ServiceOrdersActivity extends BaseActivity {

    /**
     * 当前页的订单状态，ServiceOrdersFragment 请求时读取
     */
    public static int STATE = -1;
    /**
     * Maps page position to order state: page 0 is -1 for all orders, and pages 1 to 3 are states
     * 2, 3 and 4.
     */
    private static final int[] STATES = {-1, 2, 3, 4};

    private ViewPager mPager;
    private LinearLayout mTabs;
    private List<ServiceOrdersFragment> mFragments = new ArrayList<>();

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_service_orders;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_toolbar)).setText("服务订单");
        mTabs = findViewById(R.id.tabs_ll);
        mPager = findViewById(R.id.orders_vp);
        for (int i = 0; i < STATES.length; i++) {
            mFragments.add(new ServiceOrdersFragment());
        }
    }

    @Override
    protected void initData() {
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // 页面在 setUserVisibleHint(true) 之后加载，先切换状态
                STATE = STATES[position];
                super.setPrimaryItem(container, position, object);
            }
        });
        // The extra is an order state, not a page index; the loop finds its page, so 3 selects
        // page 2, while a missing or unknown value leaves page 0.
        int index = getIntent().getIntExtra("index", -1);
        int page = 0;
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i] == index) {
                page = i;
            }
        }
        mPager.setCurrentItem(page);
        // Called directly because the page change listener is added only later, in initClick,
        // after initData has run.
        selectTab(page);
    }

    @Override
    protected void initClick() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            final int position = i;
            mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Colors the tab at position blue and all others gray; each child of the tabs row must be a
     * TextView, or the cast fails.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(ContextCompat.getColor(mContext, i == position ? R.color.blue : R.color.text_gray));
        }
    }
}
