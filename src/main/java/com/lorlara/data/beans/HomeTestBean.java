/*
 * Holds the data for one home-page entry of any template in a single object: layout sizes, titles,
 * an ItemType tag, single beans and lists for the different template shapes, and sets of numbered
 * start times, end times and texts. Which fields carry data for a given entry is not decided here.
 * The class only stores what callers set and returns it unchanged, so readers must use itemType,
 * itemDataType or templateId to know which members to consult. Most list fields start as empty
 * ArrayLists, so their getters return non-null until a setter is passed null, and toString gives a
 * one-line dump for logging.
 */
package com.lorlara.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlara.ui.homeview.bean.HomeItemBean;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.ui.homeview.bean.ItemType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页各模板通用的数据Bean
 */
public class HomeTestBean implements Parcelable {
    /**
     * width and height are ints defaulting to 0; the class does no layout itself, so 0 here simply
     * means no size was set.
     */
    private int width;
    private int height;
    private String title;
    private String subTitle;
    /**
     * Public, yet also behind getItemType and setItemType; both routes touch the same field, so a
     * direct write has the same effect but is harder to find when searching for setter calls.
     */
    public ItemType itemType;
    private int itemDataType;//数据类型标示 1:runffishbean  itembean   2:itembean    3: 非拼单的限时抢购数据
    //从0开始，第一条数据标示为0，倒数第一条数据index值最大
    private int itemTypeIndex;
    //模板1, 标准的拼单Item
    public HomeBundleBean homeBundleBean;
    /**
     * homeBaopinBean and baopinBean4 are two independent public HomeBaoPinBean slots next to the
     * homeBaoPins list; setting one never updates the others.
     */
    public HomeBaoPinBean homeBaopinBean;
    public HomeBaoPinBean baopinBean4;
    //馒头bean 模板A 1图  模板B 1中图  模板Z  大图
    public HomeItemBean itemBean;
    //运费鱼bean
    private ActivitysBean activitysBean;
    /**
     * A second ActivitysBean slot kept separate from activitysBean; both start null and are set
     * independently.
     */
    private ActivitysBean activitysNewBean;
    /**
     * templateId is a String, so comparisons need equals rather than ==, and it is null until set.
     */
    private String templateId;//模板号
    /**
     * runFfishBeans plus four numbered lists of the same type; each starts empty and is replaced
     * whole by its setter, and no code here moves items between them.
     */
    private List<RunffishActivityBean> runFfishBeans = new ArrayList<RunffishActivityBean>();
    private List<RunffishActivityBean> runFfishListOne = new ArrayList<RunffishActivityBean>();
    private List<RunffishActivityBean> runFfishListTwo = new ArrayList<RunffishActivityBean>();
    private List<RunffishActivityBean> runFfishListThree = new ArrayList<RunffishActivityBean>();
    private List<RunffishActivityBean> runFfishListFour = new ArrayList<RunffishActivityBean>();
    //bean一个参数
    private List<HomeItemBean> images = new ArrayList<HomeItemBean>();
    //线条
    public List<HomeItemBean> lines = new ArrayList<HomeItemBean>();
    //bean负载
    private List<ProductBean> productBean = new ArrayList<ProductBean>();
    //bean负载First
    private List<ProductBean> productNewBean = new ArrayList<ProductBean>();
    /**
     * Public list that also has a getter and setter; like productNewBean, it is left out of
     * toString.
     */
    public List<ProductBean> listsThreeBean = new ArrayList<ProductBean>();
    //ZZBean
    private List<HomeBaoPinBean> homeBaoPins = new ArrayList<HomeBaoPinBean>();
    //bundlebean List列表
    private List<HomeBundleBean> bundleBeans = new ArrayList<HomeBundleBean>();
    //重叠风格
    private LinkedList<OverlappBean> overlappBeans = new LinkedList<>();
    //轮播风格
    private List<SlidingBean> slidingBeans = new ArrayList<>();
    //bean负载
    private ProductBean leftProductBean;
    //bean负载
    private ProductBean rightProductBean;
    //第一组的线
    private HomeItemBean lineItemBean;
    //判断模板是否是运营D
    private boolean isFirstOption = false;
    /**
     * supplierId and resPosition are ints defaulting to 0, so a stored 0 cannot be told apart from
     * a value that was never set.
     */
    private int supplierId;
    private int resPosition;

    /**
     * name and columnCount have accessors but, unlike most fields, are not printed by toString.
     */
    private String name;
    private int columnCount;
    /**
     * endTime and its four numbered siblings are independent longs defaulting to 0. The start
     * times and prepareBeginTxt fields below use the same One-to-Four numbering, but nothing in
     * this class ties slot N of one group to slot N of another.
     */
    private long endTime;
    private long endTimeOne;
    private long endTimeTwo;
    private long endTimeThree;
    private long endTimeFour;

    private long startTime;
    private long startTimeOne;
    private long startTimeTwo;
    private long startTimeThree;
    private long startTimeFour;

    /**
     * serverTime is stored as given next to the start and end times; any arithmetic between it and
     * those times is done by callers.
     */
    private long serverTime;
    /**
     * Plain text slots numbered like the time fields; each is null until set.
     */
    private String prepareBeginTxt;
    private String prepareBeginTxt1;
    private String prepareBeginTxt2;
    private String prepareBeginTxt3;
    private String prepareBeginTxt4;

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * 首页分类bean
     */
    public List<HomeNavigationBean> navigations = new ArrayList<HomeNavigationBean>();


    /**
     * Returns 0, the Parcelable value meaning the flattened form holds no special objects such as
     * file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Stores any int, including 0 or a negative value; no column layout is computed here.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTimeOne() {
        return endTimeOne;
    }

    public void setEndTimeOne(long endTimeOne) {
        this.endTimeOne = endTimeOne;
    }

    public long getEndTimeTwo() {
        return endTimeTwo;
    }

    public void setEndTimeTwo(long endTimeTwo) {
        this.endTimeTwo = endTimeTwo;
    }

    public long getEndTimeThree() {
        return endTimeThree;
    }

    public void setEndTimeThree(long endTimeThree) {
        this.endTimeThree = endTimeThree;
    }

    public long getEndTimeFour() {
        return endTimeFour;
    }

    public void setEndTimeFour(long endTimeFour) {
        this.endTimeFour = endTimeFour;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getPrepareBeginTxt() {
        return prepareBeginTxt;
    }

    public void setPrepareBeginTxt(String prepareBeginTxt) {
        this.prepareBeginTxt = prepareBeginTxt;
    }

    public String getPrepareBeginTxt1() {
        return prepareBeginTxt1;
    }

    public void setPrepareBeginTxt1(String prepareBeginTxt1) {
        this.prepareBeginTxt1 = prepareBeginTxt1;
    }

    public String getPrepareBeginTxt2() {
        return prepareBeginTxt2;
    }

    public void setPrepareBeginTxt2(String prepareBeginTxt2) {
        this.prepareBeginTxt2 = prepareBeginTxt2;
    }

    public String getPrepareBeginTxt3() {
        return prepareBeginTxt3;
    }

    public void setPrepareBeginTxt3(String prepareBeginTxt3) {
        this.prepareBeginTxt3 = prepareBeginTxt3;
    }

    public String getPrepareBeginTxt4() {
        return prepareBeginTxt4;
    }

    public void setPrepareBeginTxt4(String prepareBeginTxt4) {
        this.prepareBeginTxt4 = prepareBeginTxt4;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTimeOne() {
        return startTimeOne;
    }

    public void setStartTimeOne(long startTimeOne) {
        this.startTimeOne = startTimeOne;
    }

    public long getStartTimeTwo() {
        return startTimeTwo;
    }

    public void setStartTimeTwo(long startTimeTwo) {
        this.startTimeTwo = startTimeTwo;
    }

    public long getStartTimeThree() {
        return startTimeThree;
    }

    public void setStartTimeThree(long startTimeThree) {
        this.startTimeThree = startTimeThree;
    }

    public long getStartTimeFour() {
        return startTimeFour;
    }

    public void setStartTimeFour(long startTimeFour) {
        this.startTimeFour = startTimeFour;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this bean; the other
     * list getters behave the same way.
     */
    public List<HomeItemBean> getLines() {
        return lines;
    }

    public void setLines(List<HomeItemBean> lines) {
        this.lines = lines;
    }

    /**
     * getProductBean and getProductNewBean return separate lists, and setProductNewBean and
     * setProductBean further down replace them independently.
     */
    public List<ProductBean> getProductBean() {
        return productBean;
    }

    public List<ProductBean> getProductNewBean() {
        return productNewBean;
    }

    public List<ProductBean> getListsThreeBean() {
        return listsThreeBean;
    }

    /**
     * listsThreeBean can be replaced through this setter or by assigning the public field; either
     * way the previous list is dropped, not cleared.
     */
    public void setListsThreeBean(List<ProductBean> listsThreeBean) {
        this.listsThreeBean = listsThreeBean;
    }

    public void setProductNewBean(List<ProductBean> productNewBean) {
        this.productNewBean = productNewBean;
    }

    public void setProductBean(List<ProductBean> productBean) {
        this.productBean = productBean;
    }

    /**
     * The getter is named isFirstOption and the setter setFirstOption, so JavaBeans-style tools
     * see a boolean property called firstOption, not isFirstOption.
     */
    public boolean isFirstOption() {
        return isFirstOption;
    }

    public void setFirstOption(boolean isFirstOption) {
        this.isFirstOption = isFirstOption;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getResPosition() {
        return resPosition;
    }

    public void setResPosition(int resPosition) {
        this.resPosition = resPosition;
    }

    public HomeBaoPinBean getHomeBaopinBean() {
        return homeBaopinBean;
    }

    public void setHomeBaopinBean(HomeBaoPinBean homeBaopinBean) {
        this.homeBaopinBean = homeBaopinBean;
    }

    public List<HomeNavigationBean> getNavigations() {
        return navigations;
    }

    /**
     * Replacing navigations drops the old list object, so any reference a caller kept still points
     * at the old contents; the field is also public, so it can be swapped without this setter.
     */
    public void setNavigations(List<HomeNavigationBean> navigations) {
        this.navigations = navigations;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * homeBundleBean is a single public slot, separate from the bundleBeans list; setting one
     * leaves the other unchanged.
     */
    public HomeBundleBean getHomeBundleBean() {
        return homeBundleBean;
    }

    public void setHomeBundleBean(HomeBundleBean homeBundleBean) {
        this.homeBundleBean = homeBundleBean;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public List<HomeBaoPinBean> getHomeBaoPins() {
        return homeBaoPins;
    }

    public void setHomeBaoPins(List<HomeBaoPinBean> homeBaoPins) {
        this.homeBaoPins = homeBaoPins;
    }

    public List<HomeBundleBean> getBundleBeans() {
        return bundleBeans;
    }

    public void setBundleBeans(List<HomeBundleBean> bundleBeans) {
        this.bundleBeans = bundleBeans;
    }

    /**
     * Typed as LinkedList rather than List, so the setter only accepts a LinkedList and callers
     * can use deque methods on the returned value.
     */
    public LinkedList<OverlappBean> getOverlappBeans() {
        return overlappBeans;
    }

    public void setOverlappBeans(LinkedList<OverlappBean> overlappBeans) {
        this.overlappBeans = overlappBeans;
    }

    public List<SlidingBean> getSlidingBeans() {
        return slidingBeans;
    }

    public void setSlidingBeans(List<SlidingBean> slidingBeans) {
        this.slidingBeans = slidingBeans;
    }

    public HomeBaoPinBean getBaopinBean4() {
        return baopinBean4;
    }

    public void setBaopinBean4(HomeBaoPinBean baopinBean4) {
        this.baopinBean4 = baopinBean4;
    }

    /**
     * itemBean is also public, so this accessor and direct field access share one value.
     */
    public HomeItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(HomeItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public ProductBean getLeftProductBean() {
        return leftProductBean;
    }

    /**
     * leftProductBean and rightProductBean are single ProductBean slots, separate from the
     * productBean lists, and both are null until set.
     */
    public void setLeftProductBean(ProductBean leftProductBean) {
        this.leftProductBean = leftProductBean;
    }

    public ProductBean getRightProductBean() {
        return rightProductBean;
    }

    public void setRightProductBean(ProductBean rightProductBean) {
        this.rightProductBean = rightProductBean;
    }

    public HomeItemBean getLineItemBean() {
        return lineItemBean;
    }

    /**
     * lineItemBean is a single HomeItemBean, separate from the lines list, and starts null.
     */
    public void setLineItemBean(HomeItemBean lineItemBean) {
        this.lineItemBean = lineItemBean;
    }

    public List<HomeItemBean> getImages() {
        return images;
    }

    /**
     * images starts as an empty ArrayList; passing null here makes getImages return null.
     */
    public void setImages(List<HomeItemBean> images) {
        this.images = images;
    }

    public ActivitysBean getActivitysNewBean() {
        return activitysNewBean;
    }

    public void setActivitysNewBean(ActivitysBean activitysNewBean) {
        this.activitysNewBean = activitysNewBean;
    }

    public ActivitysBean getActivitysBean() {
        return activitysBean;
    }

    public void setActivitysBean(ActivitysBean activitysBean) {
        this.activitysBean = activitysBean;
    }

    public List<RunffishActivityBean> getRunFfishBeans() {
        return runFfishBeans;
    }

    /**
     * Replaces the whole list; passing null makes later getRunFfishBeans calls return null instead
     * of an empty list.
     */
    public void setRunFfishBeans(List<RunffishActivityBean> runFfishBeans) {
        this.runFfishBeans = runFfishBeans;
    }

    public List<RunffishActivityBean> getRunFfishListOne() {
        return runFfishListOne;
    }

    public void setRunFfishListOne(List<RunffishActivityBean> runFfishListOne) {
        this.runFfishListOne = runFfishListOne;
    }

    public List<RunffishActivityBean> getRunFfishListTwo() {
        return runFfishListTwo;
    }

    public void setRunFfishListTwo(List<RunffishActivityBean> runFfishListTwo) {
        this.runFfishListTwo = runFfishListTwo;
    }

    public List<RunffishActivityBean> getRunFfishListThree() {
        return runFfishListThree;
    }

    public void setRunFfishListThree(List<RunffishActivityBean> runFfishListThree) {
        this.runFfishListThree = runFfishListThree;
    }

    public List<RunffishActivityBean> getRunFfishListFour() {
        return runFfishListFour;
    }

    public void setRunFfishListFour(List<RunffishActivityBean> runFfishListFour) {
        this.runFfishListFour = runFfishListFour;
    }

    /**
     * itemTypeIndex is only stored here; the 0-based ordering described on the field is kept by
     * whoever sets it and is never checked.
     */
    public int getItemTypeIndex() {
        return itemTypeIndex;
    }

    public void setItemTypeIndex(int itemTypeIndex) {
        this.itemTypeIndex = itemTypeIndex;
    }

    /**
     * itemDataType accepts any int; values other than those listed on the field are stored without
     * complaint.
     */
    public int getItemDataType() {
        return itemDataType;
    }

    public void setItemDataType(int itemDataType) {
        this.itemDataType = itemDataType;
    }

    /**
     * Builds a one-line dump by string concatenation, printing lists and nested beans through
     * their own toString. name, columnCount, supplierId, productNewBean and listsThreeBean are not
     * included, so a new field must be added here too if it should appear in logs.
     */
    @Override
    public String toString() {
        return "HomeTestBean{" +
                "width=" + width +
                ", height=" + height +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", itemType=" + itemType +
                ", itemDataType=" + itemDataType +
                ", itemTypeIndex=" + itemTypeIndex +
                ", homeBundleBean=" + homeBundleBean +
                ", homeBaopinBean=" + homeBaopinBean +
                ", baopinBean4=" + baopinBean4 +
                ", itemBean=" + itemBean +
                ", activitysBean=" + activitysBean +
                ", activitysNewBean=" + activitysNewBean +
                ", templateId='" + templateId + '\'' +
                ", startTime=" + startTime +
                ", startTimeOne=" + startTimeOne +
                ", startTimeTwo=" + startTimeTwo +
                ", startTimeThree=" + startTimeThree +
                ", startTimeFour=" + startTimeFour +
                ", endTime=" + endTime +
                ", endTimeOne=" + endTimeOne +
                ", endTimeTwo=" + endTimeTwo +
                ", endTimeThree=" + endTimeThree +
                ", endTimeFour=" + endTimeFour +
                ", serverTime=" + serverTime +
                ", prepareBeginTxt='" + prepareBeginTxt + '\'' +
                ", prepareBeginTxt1='" + prepareBeginTxt1 + '\'' +
                ", prepareBeginTxt2='" + prepareBeginTxt2 + '\'' +
                ", prepareBeginTxt3='" + prepareBeginTxt3 + '\'' +
                ", prepareBeginTxt4='" + prepareBeginTxt4 + '\'' +
                ", runFfishBeans=" + runFfishBeans +
                ", runFfishListOne=" + runFfishListOne +
                ", runFfishListTwo=" + runFfishListTwo +
                ", runFfishListThree=" + runFfishListThree +
                ", runFfishListFour=" + runFfishListFour +
                ", images=" + images +
                ", lines=" + lines +
                ", productBean=" + productBean +
                ", homeBaoPins=" + homeBaoPins +
                ", bundleBeans=" + bundleBeans +
                ", overlappBeans=" + overlappBeans +
                ", slidingBeans=" + slidingBeans +
                ", leftProductBean=" + leftProductBean +
                ", rightProductBean=" + rightProductBean +
                ", lineItemBean=" + lineItemBean +
                ", isFirstOption=" + isFirstOption +
                ", resPosition=" + resPosition +
                ", navigations=" + navigations +
                '}';
    }
}
