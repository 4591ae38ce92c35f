/*
 * Hosts three bottom tabs (orders, account, me) in one fragment container. Each switch hides every
 * existing fragment, then shows the chosen one or adds it on first use. View setup checks the
 * installed version against the server, registers with EventBus and starts continuous location
 * updates. Each fix whose adcode differs from the shared Config.ADCODE updates that value and
 * reloads the order list. MainPresenter is attached in getPresenter and starts location once
 * permission is granted. onDestroy unregisters EventBus, tears down both location paths and
 * disposes the version request.
 */
package com.brilavik.helper.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brilavik.helper.R;
import com.brilavik.helper.application.Config;
import com.brilavik.helper.mvp.model.UpDataBean;
import com.brilavik.helper.mvp.presenter.MainPresenter;
import com.brilavik.helper.mvp.view.MainView;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.acceptorder.AcceptOrderFragment;
import com.brilavik.helper.ui.account.AccountFragment;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.ui.me.MeFragment;
import com.brilavik.helper.utils.DialogUtils;
import com.brilavik.helper.utils.ToastUtils;
import com.brilavik.helper.utils.Tools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements MainView {
    private FragmentManager mFragmentManager;
    private RadioGroup mRg;
    private AcceptOrderFragment mOrderFragment;
    private AccountFragment mAccountFragment;
    private MeFragment mMeFragment;
    private RadioButton mOrderRb;

    private MainPresenter mainPresenter;
    private AMapLocationClient mLocationClient;//声明mLocationClient对象
    /**
     * Set in the version check's onSubscribe so onDestroy can cancel it; stays null if the request
     * never subscribed.
     */
    private Disposable versionDisposable;
    private String type;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void getPresenter() {
        mainPresenter = new MainPresenter();
        mainPresenter.attachView(this, this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        try {
            // Sends this package's version name to checkVersion; if the lookup fails, the check is
            // skipped and the rest of setup still runs.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.brilavik.helper", 0);
            String versionName = packageInfo.versionName;
            checkVersion(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Paired with the unregister in onDestroy; the two must stay together.
        EventBus.getDefault().register(this);
        initLocation();

        mRg = findViewById(R.id.radio_group_main);
        mOrderRb = findViewById(R.id.rb_order);
        mOrderRb.setChecked(true);

        mFragmentManager = getSupportFragmentManager();
        mOrderFragment = new AcceptOrderFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The order fragment is added directly here, not through the tab listener. All three
        // fragments share the tag "CustomFragment" and are tracked through the fields, not looked
        // up by tag.
        transaction.add(R.id.fragment_fl, mOrderFragment, "CustomFragment");
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the order fragment, which initView creates.
        mOrderFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The client is created in initLocation, called from initView.
        mLocationClient.onDestroy();
        mainPresenter.destroyLocation();
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initClick() {

        // Hide-all then show-or-add runs as one transaction per switch. The order tab reloads its
        // list on every selection. The me tab reloads user info only when the fragment already
        // exists. Unknown ids just hide everything.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                hideAllFragment(transaction);
                switch (checkedId) {
                    case R.id.rb_order:
                        if (mOrderFragment != null) {
                            transaction.show(mOrderFragment);
                        } else {
                            mOrderFragment = new AcceptOrderFragment();
                            transaction.add(R.id.fragment_fl, mOrderFragment, "CustomFragment");
                        }
                        mOrderFragment.httpGetOrderList();
                        break;
                    case R.id.rb_account:
                        if (mAccountFragment != null) {
                            transaction.show(mAccountFragment);
                        } else {
                            mAccountFragment = new AccountFragment();
                            transaction.add(R.id.fragment_fl, mAccountFragment, "CustomFragment");
                        }
                        break;
                    case R.id.rb_me:
                        if (mMeFragment != null) {
                            mMeFragment.httpGetUserIinfo();
                            transaction.show(mMeFragment);
                        } else {
                            mMeFragment = new MeFragment();
                            transaction.add(R.id.fragment_fl, mMeFragment, "CustomFragment");
                        }
                        break;

                }
                // Lets the switch commit even after the activity state has been saved, at the cost
                // of that change not being kept if the state is restored.
                transaction.commitAllowingStateLoss();
            }
        });

    }

    /**
     * 隐藏所有的frgment
     *
     * @param transaction
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mOrderFragment != null) {
            transaction.hide(mOrderFragment);
        }
        if (mAccountFragment != null) {
            transaction.hide(mAccountFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }


    }

    /**
     * Forces the order tab. If the order button was not already checked, setChecked also fires the
     * tab listener, which reloads the order list. The transaction below then repeats hide-all and
     * shows or adds the order fragment.
     */
    public void showFragment() {

        mOrderRb.setChecked(true);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideAllFragment(transaction);

        if (mOrderFragment != null) {
            transaction.show(mOrderFragment);
        } else {
            mOrderFragment = new AcceptOrderFragment();
            transaction.add(R.id.fragment_fl, mOrderFragment, "CustomFragment");
        }

        transaction.commitAllowingStateLoss();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. A press at 10,000 ms shows the hint; one at 11,500
            // (1,500 later) exits; one at 12,500 instead shows the hint again and resets the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mContext, "再按一次退程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the process at once, so onDestroy's cleanup is not reached on
                // this path.
                System.exit(0);

            }
            // Consuming every back press means the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void requestPermissions() {
        super.requestPermissions();
        // Request code 1000 links this request to onRequestPermissionsResult; if coarse location
        // is already granted, the presenter starts location at once.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
        } else {
            mainPresenter.startLocation(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1000:
                // Only the first result is read because one permission is requested; an empty
                // array, as from a cancelled dialog, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mainPresenter.startLocation(this);

                } else {
                    ToastUtils.showToast(this, "请前往设置中心打开位置权限，否则无法正常使用服务哦！");
                }
                break;

        }
    }


    private void initLocation() {

        AMapLocationClientOption mLocationOption;//声明mLocationOption对象

        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(false);//是一次定位还是连续定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度
        // Continuous mode with a 10,000 ms interval, so fixes keep arriving until onDestroy.
        mLocationOption.setInterval(10 * 1000);//更新频率10秒
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(true);

        mLocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        // 启动定位
        mLocationClient.startLocation();

        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {


                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        String adcode = aMapLocation.getAdCode();
                        // Objects.equals handles a null on either side. The order list reloads
                        // only when the region code changes, not on every 10-second fix.
                        if (!Objects.equals(Config.ADCODE, adcode)) {
                            Config.ADCODE = adcode;
                            if (mOrderFragment != null) {
                                mOrderFragment.httpGetOrderList();
                            }
                        }

                    } else {
                        // Failed fixes are only logged; Config.ADCODE keeps its previous value.
                        Log.i("HttpLog", "定位失败");
                    }
                }

            }
        });
    }

    private void checkVersion(String versionName) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("clientVersion", versionName);
        // Sent as an integer alongside the version name.
        map.put("appsFlag", 2);

        ApiServiceManager.getInstance().getApiServices(this).checkVersion(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose the request.
                        versionDisposable = d;
                    }

                    @Override
                    public void onNext(UpDataBean baseBean) {
                        // A prompt appears only for a "success" message with isUpdate 1.
                        // forceUpdate 1 changes only the dialog text; both dialogs offer the same
                        // later/update choices, and cancelling does nothing.
                        if (baseBean.getMessage().equals("success")) {
                            if (baseBean.getData().getIsUpdate() == 1) {

                                if (baseBean.getData().getForceUpdate() == 1) {
                                    DialogUtils.showDialog(MainActivity.this, "当前版本已不再维护,可能出现闪退等众多问题,是否更新到最新版本?", "稍后再说", "立即更新", new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            // Hands the server-supplied APK address to
                                            // Tools.upDataApp.
                                            Tools.upDataApp(MainActivity.this, baseBean.getData().getApkUrl());
                                        }

                                        @Override
                                        public void onCancleClick() {

                                        }
                                    });
                                } else {

                                    DialogUtils.showDialog(MainActivity.this, "发现新版本,是否更新?", "稍后再说", "立即更新", new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            Tools.upDataApp(MainActivity.this, baseBean.getData().getApkUrl());
                                        }

                                        @Override
                                        public void onCancleClick() {

                                        }
                                    });
                                }


                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check shows the throwable's message as a toast and nothing
                        // else.
                        ToastUtils.showToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkSavePermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }

    }

    @Override
    public void location() {

    }


}
