package com.lorlara.newLorlara.fragments.navigtion;

/**
 * The presenter type a BaseFragment may create; it is attached to the host activity after the
 * fragment's views are set up and detached when the fragment leaves it. T is the view it serves.
 */
public abstract class BaseFragmentPresenter<T> extends BasePresenter {
}
