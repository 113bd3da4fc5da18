/*
 * Full-screen onboarding screen that pages through seven slide fragments in a ViewPager and, when
 * PermissionUtil says runtime requests apply, asks for any missing phone-state and storage
 * permissions. onCreate builds the slides in initView, then hands them to the pager in initData. A
 * permission result with code 200 either initialises MyApplication or opens a settings dialog. A
 * result with code 2 from another activity dismisses that dialog and runs the permission check
 * again.
 */
package com.lorlara.newLorlara.view.start;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.lorlara.R;
import com.lorlara.newLorlara.fragments.navigtion.SlideFive;
import com.lorlara.newLorlara.fragments.navigtion.SlideFour;
import com.lorlara.newLorlara.fragments.navigtion.SlideSeven;
import com.lorlara.newLorlara.fragments.navigtion.SlideSix;
import com.lorlara.newLorlara.fragments.navigtion.Slideone;
import com.lorlara.newLorlara.fragments.navigtion.Slidethree;
import com.lorlara.newLorlara.fragments.navigtion.Slidetwo;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页导航页
 *
 */
public class NavigtionsActivity extends FragmentActivity{
    public ViewPager navigtionVP;
    private ArrayList<Fragment> fragments;
    private Slideone mSlideone;
    private Slidetwo mSlidetwo;
    private Slidethree mSlidethree;
    private SlideFour mSlideFour;
    private SlideFive mSlideFive;
    private SlideSix mSlideSix;
    private SlideSeven mSlideSeven;
    //统一申请电话状态和内存卡读写权限
    @SuppressLint("InlinedApi")
    private String[] permissionArray = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting a window feature
        // after content is added throws.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_navigtion);
        if (PermissionUtil.isRequestPermission()) {
            //添加SD卡读取权限判断
            checkPermission();
        }
        // initView must run before initData, because initData adds the fragment fields that
        // initView creates; in the other order the list would hold nulls.
        initView();
        initData();
    }
    // 初始化View
    public void initView() {
        navigtionVP = (ViewPager)findViewById(R.id.navigtionVP);
        mSlideone = new Slideone();
        mSlidetwo =new Slidetwo();
        mSlidethree = new Slidethree();
        mSlideFour=new SlideFour();
        mSlideFive=new SlideFive();
        mSlideSix=new SlideSix();
        mSlideSeven=new SlideSeven();
    }
    // 初始化数据
    public void initData() {
        // The order of these adds sets the page order: position 0 is Slideone and position 6 is
        // SlideSeven.
        fragments = new ArrayList<Fragment>();
        fragments.add(mSlideone);
        fragments.add(mSlidetwo);
        fragments.add(mSlidethree);
        fragments.add(mSlideFour);
        fragments.add(mSlideFive);
        fragments.add(mSlideSix);
        fragments.add(mSlideSeven);
        // The adapter is built when the activity object is constructed, before fragments exists,
        // which is why getCount guards against null.
        navigtionVP.setAdapter(adapter);
    }
    // 翻到指定的导航页
    public void setCurrentItem(int item) {
        // Takes a page index in the range 0 to 6, matching the seven fragments added in initData.
        navigtionVP.setCurrentItem(item);
    }
    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            // Returns 0 until initData has filled the list, so the pager shows no pages before
            // that.
            return fragments == null ? 0 : fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    };
    /**
     * 检查权限
     */
    private void checkPermission() {

        // Collects only the permissions not yet granted. If all three are held, no request is made
        // and MyApplication.init is not called from this method.
        int permissionLen = permissionArray.length;
        List<String> denyPermissionList = new ArrayList<String>();
        for (int i = 0; i < permissionLen; i++) {
            if (!PermissionUtil.hasPermission(this, permissionArray[i])) {
                denyPermissionList.add(permissionArray[i]);
            }
        }
        int deinySize = denyPermissionList.size();
        //有未授予的权限时申请
        if (deinySize > 0) {
            // Copies the denied permissions into an array in the order of permissionArray. For
            // example, if only WRITE_EXTERNAL_STORAGE is missing, the array has length 1.
            String[] permissionsArray = new String[deinySize];
            for (int i = 0; i < deinySize; i++) {
                permissionsArray[i] = denyPermissionList.get(i);
            }
            // Request code 200 must match the case in onRequestPermissionsResult, or the result
            // falls through to the superclass.
            PermissionUtil.requestPermission(this, permissionsArray,
                    200);
        }
    }
    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty result array, which a cancelled request can produce, leads to neither
                // the dialog nor init.
                if (grantResults.length > 0) {
                    // Only the first and last results are compared. With one or two permissions
                    // that covers every entry; with three, the middle result is not examined.
                    if ((grantResults[0] == PackageManager.PERMISSION_DENIED)
                            || (grantResults[grantResults.length - 1] == PackageManager.PERMISSION_DENIED)) {
                        //没有了权限
                        tipCostomerPer();

                    } else {
                        MyApplication.getInstance().init();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }
    /**
     * 提示用户去开启权限
     */
    private void tipCostomerPer() {

        View view = DialogUtil.createCommonDialog(NavigtionsActivity.this, "为确保App能正常运行,去开启权限", false);
        // The 0 passed here is the same value that onActivityResult passes to dismissDialog.
        DialogUtil.openSetting(NavigtionsActivity.this, view, 0, false);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Closes the dialog opened in tipCostomerPer. checkPermission then requests again
                // any permission still missing, which can bring the dialog back through the result
                // handler.
                DialogUtil.dismissDialog(0);
                //跳转回前台
                checkPermission();
                break;
            default:
                break;
        }
    }

}
