/*
 * Binds the fragment's annotated view fields to views in its inflated layout and wires up its
 * click handling. bind looks up each id with finder.findRequiredView, casts the view to the
 * field's declared type when that type is narrower than View, and stores it on the target. For
 * seven of the views it also installs a DebouncingOnClickListener that forwards the click to
 * target.titleOnClick. unbind sets the same twenty-two fields back to null but leaves the click
 * listeners on the views. bind must run before any target code reads these fields.
 */
package com.lorlara.ui.classification;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlara.R;

/**
 * T may be the fragment or any subclass of it; the binder only touches the fields and the
 * titleOnClick method declared on ClassificationHomeFragmentNew.
 */
public class ClassificationHomeFragmentNew$$ViewBinder<T extends ClassificationHomeFragmentNew> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root that the finder searches; for this fragment it is the view passed to
     * ButterKnife.bind in onCreateView. findRequiredView fails when an id is absent and uses the
     * quoted description in its error, so every id listed here must exist in that layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener captures target rather than view, so
        // reassigning view afterwards does not change what a click runs.
        View view;
        view = finder.findRequiredView(source, R.id.o2oBuy_title, "field 'o2oBuy_title' and method 'titleOnClick'");
        target.o2oBuy_title = finder.castView(view, R.id.o2oBuy_title, "field 'o2oBuy_title'");
        // The debouncing listener drops further clicks until the main thread has handled the
        // pending one, so a fast double tap reaches titleOnClick once. p0 is the clicked view, and
        // titleOnClick chooses its action from p0's id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.globalBuy_title, "field 'globalBuy_title' and method 'titleOnClick'");
        target.globalBuy_title = finder.castView(view, R.id.globalBuy_title, "field 'globalBuy_title'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.main_content_view, "field 'main_content_view'");
        target.main_content_view = finder.castView(view, R.id.main_content_view, "field 'main_content_view'");
        view = finder.findRequiredView(source, R.id.guide_texsture_view, "field 'guide_texsture_view'");
        target.guide_texsture_view = finder.castView(view, R.id.guide_texsture_view, "field 'guide_texsture_view'");
        view = finder.findRequiredView(source, R.id.guide_texsture_image, "field 'guide_texsture_image'");
        target.guide_texsture_image = finder.castView(view, R.id.guide_texsture_image, "field 'guide_texsture_image'");
        view = finder.findRequiredView(source, R.id.guide_texsture_image2, "field 'guide_texsture_image2'");
        target.guide_texsture_image2 = finder.castView(view, R.id.guide_texsture_image2, "field 'guide_texsture_image2'");
        view = finder.findRequiredView(source, R.id.guide_texsture_text, "field 'guide_texsture_text'");
        target.guide_texsture_text = finder.castView(view, R.id.guide_texsture_text, "field 'guide_texsture_text'");
        // btn_go_search is both a bound field and a click source. The fragment later casts its
        // layout params to FrameLayout.LayoutParams, so this view must sit inside a FrameLayout.
        view = finder.findRequiredView(source, R.id.btn_go_search, "field 'btn_go_search' and method 'titleOnClick'");
        target.btn_go_search = finder.castView(view, R.id.btn_go_search, "field 'btn_go_search'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_go_search_text, "field 'btn_go_search_text'");
        target.btn_go_search_text = finder.castView(view, R.id.btn_go_search_text, "field 'btn_go_search_text'");
        view = finder.findRequiredView(source, R.id.view_right_show, "field 'view_right_show'");
        target.view_right_show = finder.castView(view, R.id.view_right_show, "field 'view_right_show'");
        view = finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
        target.expandableListView = finder.castView(view, R.id.expandableListView, "field 'expandableListView'");
        view = finder.findRequiredView(source, R.id.expandableListView2, "field 'expandableListView2'");
        target.expandableListView2 = finder.castView(view, R.id.expandableListView2, "field 'expandableListView2'");
        view = finder.findRequiredView(source, R.id.right_shop_list, "field 'right_shop_list'");
        target.right_shop_list = finder.castView(view, R.id.right_shop_list, "field 'right_shop_list'");
        view = finder.findRequiredView(source, R.id.linear_heard_lay1, "field 'linear_heard_lay1'");
        // Fields declared as plain View take the found view directly; castView is only needed when
        // the field's type is narrower.
        target.linear_heard_lay1 = view;
        view = finder.findRequiredView(source, R.id.view_header_right1, "field 'view_header_right1'");
        target.view_header_right1 = view;
        view = finder.findRequiredView(source, R.id.btn_back_iamge, "field 'btn_back_iamge' and method 'titleOnClick'");
        target.btn_back_iamge = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.bt_click_top, "field 'bt_click_top' and method 'titleOnClick'");
        target.bt_click_top = finder.castView(view, R.id.bt_click_top, "field 'bt_click_top'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.bt_click_hot, "field 'bt_click_hot' and method 'titleOnClick'");
        target.bt_click_hot = finder.castView(view, R.id.bt_click_hot, "field 'bt_click_hot'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.imageView_price_, "field 'imageView_price_'");
        target.imageView_price_ = finder.castView(view, R.id.imageView_price_, "field 'imageView_price_'");
        view = finder.findRequiredView(source, R.id.sort_price_linear_high, "field 'sort_price_linear_high' and method 'titleOnClick'");
        target.sort_price_linear_high = finder.castView(view, R.id.sort_price_linear_high, "field 'sort_price_linear_high'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.titleOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.sort_price_text, "field 'sort_price_text'");
        target.sort_price_text = finder.castView(view, R.id.sort_price_text, "field 'sort_price_text'");
        view = finder.findRequiredView(source, R.id.nodata_state, "field 'nodata_state'");
        target.nodata_state = finder.castView(view, R.id.nodata_state, "field 'nodata_state'");
    }

    /**
     * Clearing the fields drops the fragment's references to a view hierarchy that is going away.
     * Any access to these fields after this and before the next bind sees null.
     */
    @Override
    public void unbind(T target) {
        target.o2oBuy_title = null;
        target.globalBuy_title = null;
        target.main_content_view = null;
        target.guide_texsture_view = null;
        target.guide_texsture_image = null;
        target.guide_texsture_image2 = null;
        target.guide_texsture_text = null;
        target.btn_go_search = null;
        target.btn_go_search_text = null;
        target.view_right_show = null;
        target.expandableListView = null;
        target.expandableListView2 = null;
        target.right_shop_list = null;
        target.linear_heard_lay1 = null;
        target.view_header_right1 = null;
        target.btn_back_iamge = null;
        target.bt_click_top = null;
        target.bt_click_hot = null;
        target.imageView_price_ = null;
        target.sort_price_linear_high = null;
        target.sort_price_text = null;
        target.nodata_state = null;
    }
}
