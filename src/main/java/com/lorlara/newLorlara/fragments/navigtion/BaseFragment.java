/*
 * Base for fragments that supply their own root view and, optionally, a presenter. onCreateView
 * inflates the root, wraps it in a ViewFinder for findViewById, creates the presenter, runs the
 * initWidgets, initEventHandlers and setupOthers hooks in that order, then attaches the presenter
 * to the host activity; onDetach detaches it. A loading dialog with a looping animation is kept in
 * a static field shared by all instances.
 */
package com.lorlara.newLorlara.fragments.navigtion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlara.R;

public abstract class BaseFragment<T,P extends BaseFragmentPresenter<T>> extends Fragment {

    protected View mRootView;
    protected LayoutInflater mLayoutInflater;
    protected ViewFinder mViewFinder;
    protected AnimationDrawable _animaition;
    protected P mPresenter;
    /**
     * Static, so one dialog is shared by every BaseFragment instance whatever its type arguments;
     * its owner activity is compared to tell which activity built it.
     */
    private static Dialog mWaitingDialog;

    /**
     * Called first in onCreateView; the view it returns becomes mRootView, the root that
     * findViewById searches.
     */
    protected abstract View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract void onSelectedFragment(boolean isSelected);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mRootView = inflateRootView(inflater, container, savedInstanceState);
        mViewFinder = new ViewFinder(mRootView);
        // Order matters: views can be looked up from here on, the hooks run with the presenter
        // already created, and the presenter is attached to the activity only after all three
        // hooks return.
        mPresenter = createPresenters();
        initWidgets();
        initEventHandlers();
        setupOthers();
       if(mPresenter != null) {
           mPresenter.attach(getActivity());
       }
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initWidgets(){

    }

    /**
     * Does nothing when there is no host activity or it is finishing. A held dialog of another
     * activity is dropped; a held dialog that is hidden is shown again; otherwise a new one is built.
     */
    protected void showWaitingDialog(String aMessage){
        if (getActivity() == null || getActivity().isFinishing())return;
        // Because the dialog is static it may have been built on another activity; it is dismissed
        // and dropped so a fresh one is built on the current activity.
        if (mWaitingDialog != null && mWaitingDialog.getOwnerActivity() != getActivity()){
            dismissWaitingDialog();
            mWaitingDialog = null;
        }
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()){
            mWaitingDialog.show();
        }else if (mWaitingDialog == null){
            createDialog();
        }
    }

    private void createDialog(){
        if (mWaitingDialog == null){
            mWaitingDialog = new Dialog(getActivity(), R.style.dialog);
            mWaitingDialog.setOwnerActivity(getActivity());
            mWaitingDialog.getWindow();
            mWaitingDialog.setContentView(R.layout.loading_new);
            mWaitingDialog.setCancelable(true);
            // The background of img_loading in loading_new must be an AnimationDrawable, or the
            // cast below throws ClassCastException.
            ImageView img_loading = mWaitingDialog.findViewById(R.id.img_loading);
            // 通过ImageView拿到背景, 并强制转换为AnimationDrawable
            _animaition = (AnimationDrawable) img_loading.getBackground();
            _animaition.setOneShot(false);
            if (_animaition.isRunning()) { // 是否正在运行？
                _animaition.stop(); // 停止动画
            }
            _animaition.start(); // 开始动画

            mWaitingDialog.show();
        }
    }
    /**
     * Hides the dialog without dropping it, so showWaitingDialog shows the same one again; an
     * IllegalArgumentException from dismiss is caught and ignored.
     */
    public void dismissWaitingDialog(){
        try {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    protected void initEventHandlers(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The default null makes onCreateView skip attach and onDetach skip detach.
     */
    protected  P createPresenters(){
        return null;
    }

    protected void setupOthers() {
    }

    protected <V extends View> V findViewById(int viewId) {
        return mViewFinder.findViewById(viewId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // Releases the shared dialog only if it belongs to this fragment's activity and that
        // activity is finishing or changing configuration; otherwise it is kept for reuse.
        if (mWaitingDialog != null && activity != null && mWaitingDialog.getOwnerActivity() == activity
                && (activity.isFinishing() || activity.isChangingConfigurations())) {
            dismissWaitingDialog();
            mWaitingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if(mPresenter != null){
            mPresenter.detach();
        }
        super.onDetach();
    }
}
