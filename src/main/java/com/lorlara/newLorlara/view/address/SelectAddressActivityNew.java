/*
 * A screen for choosing a delivery address, which hands the choice back to the screen that opened
 * it. Choices come from four places: the user's saved addresses, fetched through AppApi; the
 * device's location, found with LocationGaoDeUtil, plus up to three nearby places from a reverse
 * geocode; keyword place search as the user types; and search history kept in LocationDBService.
 * Every pick ends in setResults, which packs the fields into an Intent, sets RESULT_OK and
 * finishes. Deleting an address or making it the default goes through NetUtil, with replies
 * handled by the two static Handler classes. State shared across callbacks includes the full and
 * shown saved-address lists, the nearby list, the search results and the last location fix.
 */
package com.lorlara.newLorlara.view.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorlara.R;
import com.lorlara.data.beans.Location;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.lochistory.LocationDBService;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.adapters.address.SearchLocAdapterNew;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.models.UserAddressBean;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.newLorlara.utils.LocationGaoDeUtil;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.location.AddressListAdapter;
import com.lorlara.ui.location.LocationHistoryAdapter;
import com.lorlara.ui.location.SortLocationActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.shoppingcart.ListViewForScrollView;
import com.lorlara.utils.DialogUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for location, reverse geocoding, place search, API replies,
 * saved-address row actions and search-box edits. Each callback writes into the shared lists
 * declared below and then refreshes the matching adapter.
 */
public class SelectAddressActivityNew extends BaseActivity implements View.OnClickListener,
        LocationGaoDeUtil.GDAllLocationSuccessListener, GeocodeSearch.OnGeocodeSearchListener, ApiRequestListener,
        AddressListAdapter.ItemViewListener, PoiSearch.OnPoiSearchListener, TextWatcher {
    /**
     * Local search-history store. It is created in initView, handed to both the history and search
     * adapters, and written to when a search result is picked.
     */
    private LocationDBService dbService;
    private TextView mRightTitle;
    private TextView tx_change_city, txt_location_show;
    private TextView mCenterTitle;
    /**
     * Handles the reply to the delete request. It holds only a soft reference to the activity.
     * Only msg.what 200, 201 and 0 are parsed. On code 200 it reloads the whole list through
     * loaddata rather than removing the row locally, so the shown lists are rebuilt from the
     * server. Code 401 goes to UrlUtil.ConvertErrorInfo with the activity, and any other code
     * shows the converted "data" text as a toast.
     */
    static class DeleteHandler extends Handler {
        SoftReference<SelectAddressActivityNew> wrfDeleteAct;

        public DeleteHandler(SelectAddressActivityNew activity) {
            wrfDeleteAct = new SoftReference<SelectAddressActivityNew>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectAddressActivityNew managerActivity = wrfDeleteAct.get();
            // Replies that arrive after the activity is gone or finishing are dropped, so no UI is
            // touched on a dead screen.
            if (managerActivity == null || managerActivity.isFinishing()) {
                return;
            }
            int LoginFlag = 0;
            JSONObject messageContents_obj = null;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) (msg.obj);
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            // If "code" is missing or not an int, the exception is printed and
                            // LoginFlag stays 0. That leads to the error branch, which reads
                            // "data".
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            managerActivity.loaddata();
                        } else {
                            try {
                                if (LoginFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(managerActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    managerActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    // 删除地址
    DeleteHandler mDeleteHandler;
    /**
     * tips_list_address_show lists search history. tips_search_address_show lists live search
     * results and carries a footer row that opens the city picker.
     */
    private ListView tips_list_address_show, tips_search_address_show;
    private View view_search_show, view_address_all_show, view_all_search;
    private LocationHistoryAdapter hAdapter;
    private SearchLocAdapterNew sAdapter;
    /**
     * Rebuilt on each place-search reply and cleared when the search text is emptied. Clicks on
     * the search list index into it directly.
     */
    private List<SearchLocationBean> mTipResults;
    private View tx_change_city2;
    private TextView tx_clear_history;
    private ImageView img_btn_cancle,im_refresh;
    private View footView;
    //下面是用户地址
    private View view_address_show, view_address_show_more;
    private ListViewForScrollView lv_address_list;
    private AddressListAdapter mAddressAdapter;
    private TextView tx_showmore_address;
    /**
     * Id of the last address sent for deletion. It is read from the shown list mAddressList2, not
     * the full list.
     */
    String deleteId = "";
    //下面是附近地址
    private View view_near_address;
    private ListViewForScrollView lv_nearaddress_list;
    private CommonAdapter<UserAddress> mAdapter;
    /**
     * The last location fix as an address. It is null while a fix is pending and after a failed
     * fix. Tapping the location text then restarts location instead of returning a result.
     */
    private UserAddress onLocationAddress;
    /**
     * Starts as "北京", but initView replaces it with MyApplication.currentCity and the city picker
     * can replace it again. It is the city passed to every place search and to search-result
     * picks.
     */
    private String addressId,currentCity="北京";
    //搜索输入框
    private EditText ex_search_go;
    /**
     * A new instance is made on each startAnimal call. Both location callbacks cancel whichever
     * instance is current.
     */
    RotateAnimation rotate;
    /**
     * Holds at most three nearby places, refilled by onRegeocodeSearched. It is also the backing
     * list of mAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<UserAddress> mNearAddressList = new ArrayList<UserAddress>();

    private GeocodeSearch geocodeSearch;
    /**
     * Both query and poiSearch are replaced on every non-empty text change.
     */
    PoiSearch.Query query;
    PoiSearch poiSearch;

    /**
     * mAddressList holds every saved address, with the current one pinned first. mAddressList2 is
     * the part on screen: either its first three entries or all of them. The address adapter wraps
     * mAddressList2.
     */
    private List<UserAddress> mAddressList = new ArrayList<UserAddress>();
    private List<UserAddress> mAddressList2 = new ArrayList<UserAddress>();

    /**
     * initView must run before refreshLocation, because startAnimal writes to txt_location_show
     * and im_refresh. geocodeSearch must exist before a fix arrives, because onLocationResult
     * calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_new);
        initView();
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        refreshLocation();
        loaddata();
    }
    /**
     * Numeric id of the address in MyApplication.userAddress, or 0 when that id is empty. It
     * decides which saved address is pinned first and is given to the address adapter.
     */
    private int _address_id;
    /**
     * Loads saved addresses only for a logged-in user. The reply reaches onSuccess, onError or
     * onNetworkFailed, and each of those dismisses the waiting dialog shown here.
     */
    private void loaddata(){
        if (ShoppingCartNewHelper.iSLogined()) {
            AppApi.getUserAddressList(this, this);
            showWaitingDialog();
        }
    }

    private void initView() {
        UserAddress userAddress = MyApplication.userAddress;
        // The id string is parsed only when it is non-empty. Otherwise _address_id keeps its
        // default of 0.
        if(!TextUtils.isEmpty(userAddress.getId())){
           _address_id =Integer.valueOf(userAddress.getId());
        }
        currentCity = MyApplication.currentCity;
        findViewById(R.id.img_back).setOnClickListener(this);
        mCenterTitle = (TextView) findViewById(R.id.txt_title);
        mCenterTitle.setText("选择收货地址");
        mRightTitle = (TextView) findViewById(R.id.tv_right);
        mRightTitle.setText("新增地址");
        mRightTitle.setOnClickListener(this);
        tx_change_city = (TextView) findViewById(R.id.tx_change_city);
        // When MyApplication.currentCity is empty, the label keeps its layout text while
        // currentCity holds that empty value.
        if(!TextUtils.isEmpty(currentCity)){
            tx_change_city.setText(currentCity);
        }
        txt_location_show = (TextView) findViewById(R.id.txt_location_show);
        im_refresh = (ImageView) findViewById(R.id.im_refresh);
        view_address_show = findViewById(R.id.view_address_show);//用户保存地址的UI
        view_address_show_more = findViewById(R.id.view_address_show_more); //展开更多
        lv_address_list = (ListViewForScrollView) findViewById(R.id.lv_address_list);
        tx_showmore_address = (TextView) findViewById(R.id.tx_showmore_address);
        view_near_address = findViewById(R.id.view_near_address);
        lv_nearaddress_list = (ListViewForScrollView) findViewById(R.id.lv_nearaddress_list);
        /* 删除历史记录UI*/
        tips_list_address_show = (ListView) findViewById(R.id.tips_list_address_show);
        tips_search_address_show = (ListView) findViewById(R.id.tips_search_address_show);
        tx_clear_history = (TextView) findViewById(R.id.tx_clear_history);
        img_btn_cancle = (ImageView) findViewById(R.id.img_btn_cancle);
        /* 添加脚部*/
        footView = LayoutInflater.from(this).inflate(R.layout.listview_foot_view, null);
        tips_search_address_show.addFooterView(footView);
        tx_change_city2 = footView.findViewById(R.id.view_change_address);

        ex_search_go = (EditText) findViewById(R.id.ex_search_go);
        /* 注册监听*/
        tx_change_city2.setOnClickListener(this);
        txt_location_show.setOnClickListener(this);
        img_btn_cancle.setOnClickListener(this);
        tx_clear_history.setOnClickListener(this);
        tx_change_city.setOnClickListener(this);
        view_address_show.setOnClickListener(this);
        tx_showmore_address.setOnClickListener(this);
        view_near_address.setOnClickListener(this);
        view_address_show_more.setOnClickListener(this);
        // mContext must be set here, because initHistory and the report calls in onClick use it.
        mContext = this;
        im_refresh.setOnClickListener(this);
        ex_search_go.setOnClickListener(this);
        // Every edit of the search box reaches onTextChanged, which starts a new place search.
        ex_search_go.addTextChangedListener(this);

        view_search_show = findViewById(R.id.view_search_show);
        view_address_all_show = findViewById(R.id.view_address_all_show);
        view_all_search = findViewById(R.id.view_all_search);


        dbService = new LocationDBService(this);
        /*Listener*/
        tips_search_address_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This guard also absorbs footer taps. With 10 results the footer sits at position
                // 10, 10 >= 10 holds, and nothing is returned.
                if (mTipResults == null || position >= mTipResults.size()) {
                    return;
                }
                SearchLocationBean searchLocationBean = mTipResults.get(position);
                // The picked result is saved to history before the screen returns it.
                dbService.insertData(searchLocationBean);
                // The result carries currentCity rather than the result's own city. Id 0, an empty
                // consignee and phone, and isDefault false are sent with it.
                SelectAddressActivityNew.this.setResults("",searchLocationBean.getName(),0,
                        currentCity,searchLocationBean.getProvince(),searchLocationBean.getDistrict(),
                        searchLocationBean.getArea(),"",false,"",searchLocationBean.getLocation().getLat(),
                        searchLocationBean.getLocation().getLng());

            }
        });
        /*选择用户地址*/
        lv_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes mAddressList while the rows show mAddressList2. Because
                // mAddressList2 is always a prefix copy of mAddressList in the same order, a row
                // position names the same entry in both.
                UserAddress userAddress = mAddressList.get(position);
                SelectAddressActivityNew.this.setResults(userAddress.getConsignee(),userAddress.getAddress(),
                        Integer.valueOf(userAddress.getId()),userAddress.getCity(),userAddress.getProvince(),
                        userAddress.getDistrict(),userAddress.getArea(),userAddress.getPhone(),
                        userAddress.getIsDefault(),userAddress.getLable(),userAddress.getLatitude(),
                        userAddress.getLongitude());

            }
        });
    }

    /**
     * Dispatches taps by view id. Most branches either switch panels, restart location, open
     * another screen or end in setResults.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Util.hideSoftInput(this);
                finish();
                break;
            case R.id.tx_change_city:  //选择你所在城市
                ActivityUtils.starToSelectCityActivity(this, SortLocationActivity.class);
                break;
            // Tapping the search box swaps the saved-address panel for the search panel and loads
            // history.
            case R.id.ex_search_go:  //输入内容
                view_address_all_show.setVisibility(View.GONE);
                view_all_search.setVisibility(View.VISIBLE);
                initHistory();
                break;
            case R.id.img_btn_cancle:  //取消搜索
                // Clearing the text also fires onTextChanged with empty text, which clears
                // mTipResults.
                ex_search_go.setText("");
                img_btn_cancle.setVisibility(View.GONE);
                tips_search_address_show.setVisibility(View.GONE);
                break;
            case R.id.txt_location_show:
                // With a fix, this returns the located address with an empty addressName and id 0.
                // Without one, it starts a new fix.
                if(onLocationAddress!=null){
                    SelectAddressActivityNew.this.setResults("","",0,
                            onLocationAddress.getCity(),onLocationAddress.getProvince(),
                            onLocationAddress.getDistrict(),onLocationAddress.getArea(),"",false,"",
                            onLocationAddress.getLatitude(), onLocationAddress.getLongitude());
                }else{
                    refreshLocation();
                }
                break;
            case R.id.im_refresh:
                ReportDataUtilNew.upReportData(mContext, "app_location_click");
                refreshLocation();
                break;
            case R.id.tx_showmore_address:
                // This expands the list. mAddressList2 is refilled with every entry of
                // mAddressList, and since the adapter wraps mAddressList2, notifying shows all
                // rows. The "more" row is then hidden.
                mAddressList2.clear();
                mAddressList2.addAll(mAddressList);
                mAddressAdapter.notifyDataSetChanged();
                view_address_show_more.setVisibility(View.GONE);
                break;
            case R.id.tx_clear_history:
                if(hAdapter!=null){
                    // Clears all stored history through the adapter and hides the history panel.
                    // It does nothing if history was never shown.
                    hAdapter.deleteHistoryAll();
                    view_search_show.setVisibility(View.GONE);
                }
                break;
            case R.id.view_change_address: //更多收货地址,切换城市
                ActivityUtils.starToSelectCityActivity(this, SortLocationActivity.class);
                break;
            case R.id.tv_right:
                // A logged-in user goes to the add-address screen. Anyone else is sent to
                // LoginActivity after a report event. After an add, a reply with request code 123
                // and RESULT_OK reloads the list in onActivityResult.
                if (ShoppingCartNewHelper.iSLogined()) {
                    ActivityUtils.starToAddAddressActivity(this, 0);
                } else {
                    ReportDataUtilNew.upReportData(mContext, "app_index_add_address");
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }

    }

    /**
     * Reads the whole history each time the search box is tapped. The adapter is built once with
     * the first list read. Later calls only notify it, and the freshly read list decides whether
     * the panel is shown.
     */
    private void initHistory() {
        List<SearchLocationBean> historyList = dbService.queryAll();
        if (historyList != null && historyList.size() > 0) {
            view_search_show.setVisibility(View.VISIBLE);
            if (hAdapter == null) {
                hAdapter = new LocationHistoryAdapter(mContext, historyList);
                tips_list_address_show.setAdapter(hAdapter);
                hAdapter.setDbService(dbService);
            } else {
                hAdapter.notifyDataSetChanged();
            }
            // The click listener is set again on every call. A history pick returns the entry's
            // own city, unlike a search-result pick, which uses currentCity.
            hAdapter.sethListener(new LocationHistoryAdapter.onHistoryItemClickListener() {
                @Override
                public void onHistoryClick(SearchLocationBean bean) {
                    SelectAddressActivityNew.this.setResults("",bean.getName(),0,
                            bean.getCity(),bean.getProvince(),bean.getDistrict(),
                            bean.getArea(),"",false,"",
                            bean.getLocation().getLat(), bean.getLocation().getLng());

                }
            });

        } else {
            view_search_show.setVisibility(View.GONE);
        }
    }


    /**
     *
     * @param requestCode   123  去添加地址-》返回列表页
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker's result carries the picked city. "市" is appended, so "上海" becomes
        // "上海市". With no city the previous value is shown again.
        if (resultCode == SortLocationActivity.RESULT_CITY_CODE && requestCode == ActivityUtils.SELECT_CITY_CODE) {
            String city = data.getStringExtra("city");
            if (!TextUtils.isEmpty(city)) {
                currentCity = city + "市";
            }
            tx_change_city.setText(currentCity);

        }
        // Request code 123 with RESULT_OK reloads the saved addresses, so a newly added one
        // appears.
        if(resultCode ==RESULT_OK && requestCode ==123){
            loaddata();
        }
    }

    /**
     * 高德地图定位回调
     *
     * @param mLocation
     */
    @Override
    public void onLocationResult(final AMapLocation mLocation) {
        // A null fix clears onLocationAddress, shows a retry prompt and stops the spinner, all on
        // the UI thread.
        if (mLocation == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocationAddress = null;
                    txt_location_show.setText("未获取到定位,请重新定位或手动输入");
                    rotate.cancel();
                }
            });

        } else {
            // Builds the located address from the fix. The place name fills both area and
            // describe.
            onLocationAddress = new UserAddress();
            onLocationAddress.setCity(mLocation.getCity());
            onLocationAddress.setProvince(mLocation.getProvince());
            onLocationAddress.setDistrict(mLocation.getDistrict());
            onLocationAddress.setArea(mLocation.getPoiName());
            onLocationAddress.setDescribe(mLocation.getPoiName());
            onLocationAddress.setLatitude(mLocation.getLatitude());
            onLocationAddress.setLongitude(mLocation.getLongitude());

            // The fix's city goes to MyApplication.currentCity only. This screen's currentCity,
            // which place search uses, and its city label are left unchanged.
            MyApplication.currentCity = mLocation.getCity();

            // Asks for places within a 200-metre radius of the fix in AMap coordinates. The reply
            // arrives in onRegeocodeSearched through the listener registered in onCreate.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txt_location_show.setText(mLocation.getAoiName());

                    // Stops the spinner started in startAnimal. The null-fix branch stops it as
                    // well.
                    rotate.cancel();

                }
            });


        }


    }


    //根据经纬度搜索相关附近三个地址

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // For each returned place, title and coordinates come from the place, while province, city
        // and district are copied from onLocationAddress. If there are no places, or the fix was
        // cleared meanwhile, the old nearby list is kept but initLoc still runs.
        if (regeocodeResult != null) {

            List<PoiItem> itemList = regeocodeResult.getRegeocodeAddress().getPois();
            if (itemList != null && itemList.size() > 0 && onLocationAddress != null) {
                mNearAddressList.clear();
                for (PoiItem bean : itemList) {
                    UserAddress userAddres = new UserAddress();
                    userAddres.setDescribe(bean.getTitle());
                    userAddres.setProvince(onLocationAddress.getProvince());
                    userAddres.setCity(onLocationAddress.getCity());
                    userAddres.setDistrict(onLocationAddress.getDistrict());
                    userAddres.setArea(bean.getTitle());

                    userAddres.setLatitude(bean.getLatLonPoint().getLatitude());
                    userAddres.setLongitude(bean.getLatLonPoint().getLongitude());
                    mNearAddressList.add(userAddres);
                    // Caps the nearby list at three. For example, with seven places only the first
                    // three are kept.
                    if (mNearAddressList.size() == 3) {
                        break;
                    }
                }

            }
            // initLoc touches views, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initLoc();
                }

            });

        }


    }

    /**
     * This class only issues reverse lookups, so this forward-geocode callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * The adapter is created once around mNearAddressList. Later refills of that same list only
     * notify it.
     */
    private void initLoc() {

        if (mAdapter == null) {
            mAdapter = new CommonAdapter<UserAddress>(this, mNearAddressList, R.layout.adapter_nearaddress) {
                @Override
                public void convert(CommonHolder helper, final UserAddress t, final int position) {
                    helper.setText(R.id.title, mNearAddressList.get(position).getDescribe());
                    helper.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // Tapping a nearby place returns it with its title as addressName,
                              // id 0 and empty contact fields.
                              setResults("",mNearAddressList.get(position).getDescribe(),0,mNearAddressList.get(position).getCity(),
                                    mNearAddressList.get(position).getProvince(),
                                    mNearAddressList.get(position).getDistrict(),
                                    mNearAddressList.get(position).getArea(),"",false,"",
                                    mNearAddressList.get(position).getLatitude(),mNearAddressList.get(position).getLongitude());
                        }
                    });

                    // The divider is hidden only on the row at position 2, the last row under the
                    // cap of three. With one or two places, the last row keeps its divider.
                    if (position == 2) {
                        helper.getView(R.id.line_show).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.line_show).setVisibility(View.VISIBLE);
                    }
                }
            };
            lv_nearaddress_list.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Resets the fix and the spinner before starting location. The outcome comes back through
     * onLocationResult.
     */
    private void refreshLocation() {
        startAnimal();
         LocationGaoDeUtil.getInstance().start(this);
    }


    /**
     * Clears onLocationAddress, so a tap on the location text during a fix starts another fix
     * rather than returning a stale one. The spinner turns about its centre once every 1500 ms and
     * repeats without end until a callback cancels it.
     */
    private void startAnimal() {
        if (onLocationAddress != null) {
            onLocationAddress = null;
        }

        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        txt_location_show.setText("正在定位中...");
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(false);
        // Removes any earlier animation from the icon before the new one is attached.
        im_refresh.clearAnimation();
        im_refresh.setAnimation(rotate);
    }


    private Context mContext;
    //获取用户地址
    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method) {
            case INDEX_ADDRESS:
                dismissWaitingDialog();
                if (obj != null) {
                    UserAddressBean mBean;
                    if (obj instanceof UserAddressBean) {
                        mBean = (UserAddressBean) obj;
                    } else {
                        mBean = GsonUtils.GsonToDataBean(obj.toString(), UserAddressBean.class);
                    }
                    List<UserAddress> addressList =  mBean.getAddresses();
                    // Both lists are emptied before the rebuild, so a reload after a delete or an
                    // add leaves no stale rows.
                    mAddressList.clear();
                    mAddressList2.clear();
                    // With no addresses, the adapter is notified so any old rows disappear, and
                    // the section is hidden.
                    if (addressList.size() == 0) {
                    /*无收货地址*/
                        if (mAddressAdapter != null) {
                            mAddressAdapter.notifyDataSetChanged();
                        }
                        view_address_show.setVisibility(View.GONE);
                        return;
                    }

                    //置顶地址
                    UserAddress address =null;
                    // Moves the address whose id equals _address_id to the front. For example, ids
                    // [5, 8, 12] with _address_id 8 give mAddressList [8, 5, 12].
                    for(UserAddress bean:addressList){
                        if(_address_id == Integer.valueOf(bean.getId())){
                            address = bean;
                            mAddressList.add(address);
                        }
                    }
                    if(address!=null){
                        addressList.remove(address);
                    }

                    mAddressList.addAll(addressList);
                    // Beyond three entries, only the first three are shown and the "more" row
                    // counts the rest. For example, five addresses show three rows with the text
                    // "还有2个收货地址".
                    if (mAddressList.size() > 3) {
                        mAddressList2.add(mAddressList.get(0));
                        mAddressList2.add(mAddressList.get(1));
                        mAddressList2.add(mAddressList.get(2));
                        view_address_show_more.setVisibility(View.VISIBLE);
                        tx_showmore_address.setText("还有" + (mAddressList.size() - 3) + "个收货地址");

                    } else {
                        mAddressList2.addAll(mAddressList);
                        view_address_show_more.setVisibility(View.GONE);
                    }



                    // The adapter is created once, around mAddressList2. Later loads refill that
                    // same list, notify and show the section again. _address_id is passed to it only here.
                    if (mAddressAdapter == null) {
                        mAddressAdapter = new AddressListAdapter(this, mAddressList2, this, R.layout.item_location_list);
                        mAddressAdapter.set_address_id(_address_id);
                        lv_address_list.setAdapter(mAddressAdapter);
                        view_address_show.setVisibility(View.VISIBLE);
                    } else {
                        mAddressAdapter.notifyDataSetChanged();
                        view_address_show.setVisibility(View.VISIBLE);
                    }


                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onError(AppApi.Action method, Object obj) {
        switch (method) {
            case INDEX_ADDRESS:
                dismissWaitingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {
        dismissWaitingDialog();

    }


    /**
     * Every pick on this screen ends here. "result" is always 1, the fields go into extras under
     * the names shown, and the screen closes with RESULT_OK. Picks that are not saved addresses
     * pass id 0, isDefault false and empty consignee, phone and lable.
     */
    private void setResults(String consignee,String addressName,int address_id,String cityname,String province,String district,String area,String
            phone, boolean isDefault,String lable,double latitude,double longitude) {
        Intent intent = new Intent();
        intent.putExtra("result", 1);
        intent.putExtra("consignee", consignee);
        intent.putExtra("addressName", addressName);
        intent.putExtra("address_id", address_id);
        intent.putExtra("cityname", cityname);
        intent.putExtra("province", province);
        intent.putExtra("district", district);
        intent.putExtra("area", area);
        intent.putExtra("phone", phone);
        intent.putExtra("isDefault", isDefault);
        intent.putExtra("lable", lable);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);

        setResult(RESULT_OK, intent);
        finish();

    }


    //删除
    @Override
    public void deleteAddress(final int position) {
        View contentView = DialogUtil.createCommonDialog(this, "确定要删除该地址吗？", true);
        View sure = DialogUtil.getView(contentView, R.id.tv_sure_scan);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(0);
                deleteAddress2(position);
            }
        });
    }

    /**
     * The position indexes mAddressList2, the list the rows show. The shared UrlUtil.isConnected
     * flag is refreshed before sending. The request goes to Endpoint plus "user/addresses/" plus
     * the id, and the reply is handled by DeleteHandler.
     */
    public void deleteAddress2(int position) {
        // 判断网络连接状态
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            if (mDeleteHandler == null) {
                mDeleteHandler = new SelectAddressActivityNew.DeleteHandler(this);
            }
            deleteId = mAddressList2.get(position).getId();
            NetUtil.deleteData(UrlUtil.Endpoint + "user/addresses/" + deleteId, null, mDeleteHandler);
        } else {
            showToast("网络不给力.");
            return;
        }
    }

    //设置默认地址
    @Override
    public void setDefultAddress(String addressId) {
        this.addressId = addressId;
        ChangeDefaultAddress(addressId);
    }


    // 改变默认地址
    ChangeDefaultRequest mChangeDefaultRequest;

    /**
     * Posts an empty form to the address's "/default" path. The handler is created once and
     * reused, and without a connection only a toast is shown.
     */
    public void ChangeDefaultAddress(String id) {
        // 判断网络连接状态
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {

            HashMap<String, String> map = new HashMap<String, String>();
            if (mChangeDefaultRequest == null) {
                mChangeDefaultRequest = new SelectAddressActivityNew.ChangeDefaultRequest(this);
            }
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/" + id + "/default", map,
                    mChangeDefaultRequest);
        } else {
            showToast("网络无连接...");

        }
    }

    /**
     * Handles the reply to the set-default POST. It holds only a soft reference to the activity
     * and drops the message once the activity is gone or finishing. On code 200 it sets the
     * default flag on every entry in mAddressList, matching the id saved in addressId. The shown
     * rows are the same entries, so they follow too.
     */
    public static class ChangeDefaultRequest extends Handler {

        SoftReference<SelectAddressActivityNew> wrfDefauLtAddr;

        public ChangeDefaultRequest(SelectAddressActivityNew activity) {
            wrfDefauLtAddr = new SoftReference<SelectAddressActivityNew>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SelectAddressActivityNew managerActivity = wrfDefauLtAddr.get();
            if (managerActivity == null || managerActivity.isFinishing()) {
                return;
            }
            int LoginFlag = 0;
            JSONObject messageContents_obj = null;
            switch (msg.what) {
                case 200:
                case 201:
                case 0:
                    String jsonString = (String) (msg.obj);
                    if (jsonString != null) {
                        messageContents_obj = JsonHelper.loadJSON(jsonString);
                        try {
                            // As in DeleteHandler, a missing or non-int "code" leaves LoginFlag at
                            // 0 and falls to the error branch.
                            LoginFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (LoginFlag == 200) {
                            //修改成功
                            for (UserAddress bean : managerActivity.mAddressList) {
                                if (bean.getId().equals(managerActivity.addressId)) {
                                    bean.setDefault(true);
                                } else {
                                    bean.setDefault(false);
                                }
                            }

                            managerActivity.mAddressAdapter.notifyDataSetChanged();
                        } else {
                            try {
                                if (LoginFlag == 401) {
                                    //必须重新登录
                                    UrlUtil.ConvertErrorInfo(managerActivity);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    managerActivity.showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }


    //搜索地址
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {

        // Results are used only if the search box still has text when they arrive, so a reply that
        // lands after the box was cleared shows nothing.
        ArrayList<PoiItem> poiItemList = poiResult == null ? null : poiResult.getPois();
        if (poiItemList != null && poiItemList.size() > 0 && !TextUtils.isEmpty(ex_search_go.getText().toString().trim())) {
            if (mTipResults == null) {
                mTipResults = new ArrayList<SearchLocationBean>();
            } else {
                mTipResults.clear();
            }
            SearchLocationBean bean;
            for (PoiItem poiItem : poiItemList) {
                poiItem.toString();
                poiItem.getAdName();
                poiItem.getBusinessArea();
                poiItem.getCityName();
                poiItem.getDirection();
                poiItem.getProvinceName();
                poiItem.getSnippet();
                poiItem.getTitle();
                bean = new SearchLocationBean();
                bean.setName(poiItem.getTitle());
                bean.setCity(poiItem.getCityName());
                bean.setArea(poiItem.getTitle());
                // District joins the area name and the snippet with no separator. For example,
                // "朝阳区" and "建国路1号" give "朝阳区建国路1号".
                bean.setDistrict(poiItem.getAdName() + poiItem.getSnippet());
                bean.setProvince(poiItem.getProvinceName());
                bean.setAddress(poiItem.getTitle());
                // Name, area and address all take the place title, and coordinates are copied into
                // a Location for the later pick.
                bean.setLocation(new Location(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));

                mTipResults.add(bean);
            }
            // The results list is shown once there is at least one result.
            if (mTipResults.size() > 0) {
                tips_search_address_show.setVisibility(View.VISIBLE);
            }
            // The adapter is built once around mTipResults, and that first build also hides the
            // history panel. Later replies refill the same list and only notify.
            if (sAdapter == null) {
                sAdapter = new SearchLocAdapterNew(this,mTipResults);
                sAdapter.setDbService(dbService);
                tips_search_address_show.setAdapter(sAdapter);
                view_search_show.setVisibility(View.GONE);
            } else {
                sAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-blank text starts a new search in currentCity with no category, asking for page
        // 1 with up to 10 results. The reply comes to onPoiSearched.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            query = new PoiSearch.Query(s.toString(), "", currentCity);// 第一个参数表示要搜索的关键字，
            // 第二个参数表示地点类别，第三个参数表示要搜索所在的城市
            query.setPageSize(10);  // 设置每页最多返回多少条poiitem   // 10条
            query.setPageNum(1); // 设置查询页码  ---1
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
            if(img_btn_cancle.getVisibility() == View.GONE){
                img_btn_cancle.setVisibility(View.VISIBLE);
            }
        } else {
            // Empty or blank text hides the cancel button and the results list and clears the
            // stored results.
            img_btn_cancle.setVisibility(View.GONE);
            if (mTipResults != null) {
                mTipResults.clear();
            }
            tips_search_address_show.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
