/*
 * Lets the user pick an address in one of two ways: by panning a map under a fixed centre marker,
 * or by typing a keyword. The choice goes back to the caller as a RESULT_OK intent holding
 * province, city, district, area, address and string coordinates. Each time the map stops moving,
 * the marker's coordinates go to AppApi.geocodeData. The JSON reply comes back through onSuccess,
 * parseJjson turns it into nearby places, and those fill mNearAddressList for listview_near.
 * Typing starts an asynchronous PoiSearch limited to currentCity, and onPoiSearched fills results
 * for the tips list. In edit mode the map starts at the coordinates and city passed in the intent;
 * otherwise the device location layer is used and onLocationResult sets currentCity.
 */
package com.lorlara.newLorlara.view.address;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorlara.R;
import com.lorlara.data.beans.Location;
import com.lorlara.data.beans.SearchLocationBean;
import com.lorlara.data.beans.UserAddress;
import com.lorlara.logic.lochistory.LocationDBService;
import com.lorlara.newLorlara.adapters.address.SearchAddressNearAdapter;
import com.lorlara.newLorlara.adapters.address.SearchLocAdapterNew;
import com.lorlara.newLorlara.base.BaseActivity;
import com.lorlara.newLorlara.core.ApiRequestListener;
import com.lorlara.newLorlara.core.AppApi;
import com.lorlara.newLorlara.interfaces.IFixedMethod;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.newLorlara.utils.LocationGaoDeUtil;
import com.lorlara.ui.location.SortLocationActivity;
import com.lorlara.ui.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版地址搜索功能
 */
public class SearchAddressActivity extends BaseActivity implements IFixedMethod,View.OnClickListener,
        ApiRequestListener,PoiSearch.OnPoiSearchListener,TextWatcher,
        LocationGaoDeUtil.GDAllLocationSuccessListener{

    /**
     * The map view's lifecycle is forwarded by hand: onCreate, onDestroy and onSaveInstanceState
     * each call the matching MapView method.
     */
    private MapView mMapView = null;
    private ListView listview_near,tips_search_address_show;
    private View view_map_show,tx_change_city2;
    private View footView;
    private TextView tx_change_city;
    private EditText ex_search_go;
    private ImageView img_btn_cancle;
    private View  img_request_location;
    private LocationDBService dbService;

    /**
     * Holds the latest parsed reverse-geocode reply. It is replaced on every GEOCODE_DATA success
     * and is null when parsing failed.
     */
    private RegeocodeBean reGeoCodeAddress;
    private SearchAddressNearAdapter sAdapter;

    //搜索
    private SearchLocAdapterNew searchNearAdapter;
    /**
     * Search hits for the tips list. The list is created on the first non-empty POI reply and then
     * cleared and refilled in place, so the same instance handed to searchNearAdapter always shows
     * current data; item clicks index straight into it.
     */
    private List<SearchLocationBean> results;

    private Marker mMarker;

    /**
     * Set only in edit mode, from the intent extras; each falls back to 0 when its extra is
     * absent.
     */
    private double longitude = 0.0f,latitude = 0.0f;
    PoiSearch poiSearch;
    PoiSearch.Query query;

    private GeocodeSearch geocodeSearch;
    private AMap aMap;
    private UiSettings mUiSettings;
    MyLocationStyle myLocationStyle;
    /**
     * Chooses between the two setup paths, initData for edit mode and initData2 otherwise, both at
     * start and when the relocate button is pressed.
     */
    private boolean editAddress;
    /**
     * City that bounds keyword searches. It is set from the intent in edit mode, by the location
     * callback otherwise, and by the city picker at any time.
     */
    private String currentCity = "";
    /**
     * The same list instance is shared with sAdapter, so onSuccess clears and refills it rather
     * than replacing it, and notifyDataSetChanged then shows the new rows.
     */
    private List<UserAddress> mNearAddressList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        mMapView = (MapView)this.findViewById(R.id.map);
        aMap = mMapView.getMap();
        Intent intent = getIntent();
        // Extras are read before initView and initData because initData centres the camera on
        // these coordinates.
        editAddress = intent.getBooleanExtra("editAddress",false);
        if(editAddress)//是否是编辑地址
        {
            currentCity = intent.getStringExtra("city");
            longitude = intent.getDoubleExtra("longitude",0.0f);
            latitude = intent.getDoubleExtra("latitude",0.0f);
        }
        initView();
        if(editAddress)
        {
            // Overrides the application-wide city label that initView just set, so an edited
            // address keeps its own city.
            tx_change_city.setText(currentCity);
            initData();//编辑地址页面
        }else {
            initData2();
            // Starts a location request with this activity as listener; the city arrives later in
            // onLocationResult.
            LocationGaoDeUtil.getInstance().start(this);//非编辑地址页面
        }
        mMapView.onCreate(savedInstanceState);// 必须调用
        setLinsener();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The marker is added on the first focus gain only, once the map has been laid out and its
        // pixel bounds are known; the null check stops later focus changes from stacking duplicate
        // markers.
        if(hasFocus && mMarker == null)
        {
            int y1 = mMapView.getTop();
            int y2 = mMapView.getBottom();
            int x = mMapView.getRight();
            // Half the map's height, e.g. top 200 and bottom 1000 give 400; together with x/2 this
            // places the marker near the middle of the map view.
            int yCenter = (y2-y1)/2;
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.icon_maploction)));
            mMarker = aMap.addMarker(markerOption);
            // Pinning the marker to a screen pixel keeps it in place while the map pans
            // underneath, so getPosition in the camera listener gives the map point under the
            // marker.
            mMarker.setPositionByPixels(x/2, yCenter);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    Log.d("mMarker ",mMarker.getPosition().toString());
                    LatLng latLng = mMarker.getPosition();
                    // The geocode request expects "longitude,latitude" order, e.g. "116.48,39.99",
                    // the reverse of the LatLng constructor.
                    String location =  latLng.longitude+","+latLng.latitude;
                    // The reply comes back through onSuccess with GEOCODE_DATA and replaces the
                    // near list.
                    AppApi.geocodeData(SearchAddressActivity.this,location,SearchAddressActivity.this);
                }
            });
        }
    }
    @Override
    public void initView() {
        findViewById(R.id.top_bar_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.top_bar_title)).setText("地址搜索");
        findViewById(R.id.top_bar_right).setVisibility(View.GONE);
        img_request_location = findViewById(R.id.img_request_location);
        view_map_show = findViewById(R.id.view_map_show);
        tx_change_city = (TextView)findViewById(R.id.tx_change_city);
        // Default label; edit mode and onLocationResult overwrite it with their own city.
        tx_change_city.setText(MyApplication.currentCity);
        ex_search_go = (EditText)findViewById(R.id.ex_search_go);
        listview_near = (ListView)findViewById(R.id.listview_near);
        img_btn_cancle = (ImageView)findViewById(R.id.img_btn_cancle);
        tips_search_address_show = (ListView)findViewById(R.id.tips_search_address_show);
        img_btn_cancle = (ImageView)findViewById(R.id.img_btn_cancle);
        footView = LayoutInflater.from(this).inflate(R.layout.listview_foot_view, null);
        // The footer row carries view_change_address, which opens the city picker like the city
        // label does; it is added before any adapter is set.
        tips_search_address_show.addFooterView(footView);
        tx_change_city2 = footView.findViewById(R.id.view_change_address);
        tx_change_city2.setOnClickListener(this);
        img_btn_cancle.setOnClickListener(this);
        img_request_location.setOnClickListener(this);

        tips_search_address_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer occupies position results.size(), so a footer tap returns here;
                // results is also null until the first search reply.
                if (results == null || position >= results.size()) {
                    return;
                }
                Intent intent = new Intent();
                //provincename，cityname，district，area，address
                intent.putExtra("provincename",results.get(position).getProvince());
                intent.putExtra("cityname", results.get(position).getCity());
                intent.putExtra("district",results.get(position).getDistrict());
                intent.putExtra("area", results.get(position).getArea());
                intent.putExtra("address",results.get(position).getName());
                intent.putExtra("longitude", ""+results.get(position).getLocation().getLng());
                intent.putExtra("latitude", ""+results.get(position).getLocation().getLat());
                // Coordinates are returned as strings, not doubles.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

        // Edit mode hides the location layer and shows the passed point instead of the device
        // position.
        aMap.setMyLocationEnabled(false);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);
        // Target is the passed point with zoom 0, tilt 0 and bearing 0; the next camera move
        // replaces the zoom with 17.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 0f, 0, 0));
        aMap.moveCamera(mCameraUpdate);


        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);// 设置地图logo显示在右下方

        geocodeSearch = new GeocodeSearch(this);

        //地址存储
        dbService = new LocationDBService(this);
        String location =  ""+longitude+","+latitude;
        // Reverse-geocodes the passed point straight away, so the near list fills without waiting
        // for the user to pan.
        AppApi.geocodeData(SearchAddressActivity.this,location,this);
    }
    public void initData2() {

        // Without edit data the map shows the device location using the custom dot style below.
        aMap.setMyLocationEnabled(true);

        mUiSettings = null;
        mUiSettings = aMap.getUiSettings();
        // 自定义系统定位小蓝点
        myLocationStyle = new MyLocationStyle();

        // Fully transparent stroke and fill hide the accuracy circle around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        // LOCATION_TYPE_LOCATE lets the location layer move the camera to the device; the camera
        // listener then geocodes the point under the marker.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_dot));// 设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);

        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);// 设置地图logo显示在右下方

        geocodeSearch = new GeocodeSearch(this);

        //地址存储
        dbService = new LocationDBService(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.top_bar_left:
                finish();
                break;
            case R.id.tx_change_city:
                ActivityUtils.starToSelectCityActivity(this, SortLocationActivity.class);
                break;
            // Tapping the search box hides the map panel so the tips list has room.
            case R.id.ex_search_go:
                view_map_show.setVisibility(View.GONE);
                break;
            case R.id.img_btn_cancle:
                // Clearing the text fires onTextChanged with empty input, which empties results
                // and hides the tips list.
                ex_search_go.setText("");
                img_btn_cancle.setVisibility(View.GONE);
                break;
            case R.id.img_request_location:
                // Reruns the setup for the current mode, which recentres the map: back to the
                // passed point in edit mode, or on the device location otherwise.
                if(editAddress)
                {
                    initData();
                }else {
                    initData2();
                }
                break;
            case R.id.view_change_address:
                ActivityUtils.starToSelectCityActivity(this, SortLocationActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    public void setLinsener() {
        tx_change_city.setOnClickListener(this);
        ex_search_go.setOnClickListener(this);
        // Every text change goes to onTextChanged, which starts a new POI search for non-blank
        // input.
        ex_search_go.addTextChangedListener(this);
        listview_near.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // listview_near has no header or footer, so position maps directly into
                // mNearAddressList.
                Intent intent = new Intent();
                //provincename，cityname，district，area，address
                intent.putExtra("provincename",mNearAddressList.get(position).getProvince());//省  名称
                intent.putExtra("cityname", mNearAddressList.get(position).getCity());//市   名称
                intent.putExtra("district", mNearAddressList.get(position).getDistrict());//区
                intent.putExtra("area", mNearAddressList.get(position).getArea());//区域
                // The address extra carries the place name, which onSuccess stores as the describe
                // field, not the street address.
                intent.putExtra("address", mNearAddressList.get(position).getDescribe());//地址
                intent.putExtra("longitude", ""+ mNearAddressList.get(position).getLongitude());//经度
                intent.putExtra("latitude", ""+ mNearAddressList.get(position).getLatitude());//纬度
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    @Override
    public void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the city picker is handled; an empty city keeps the previous one, but
        // the label is refreshed either way.
        if(resultCode == SortLocationActivity.RESULT_CITY_CODE && requestCode == ActivityUtils.SELECT_CITY_CODE)
        {
            String city  = data.getStringExtra("city");
            if(!TextUtils.isEmpty(city))
            {
                // The new city bounds the next keyword search; the results already shown stay as
                // they are.
                currentCity = city;
            }
            tx_change_city.setText(currentCity);
        }
    }

    private void initLoc() {
        // The adapter is built once around the shared mNearAddressList; later calls only notify it
        // that the list changed.
        if(sAdapter == null)
        {
            sAdapter = new SearchAddressNearAdapter(SearchAddressActivity.this,mNearAddressList,R.layout.item_location_search_item_near);
            listview_near.setAdapter(sAdapter);
        }else
        {
            sAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    public void onSuccess(AppApi.Action method, Object obj) {
        switch (method)
        {
            case GEOCODE_DATA:
                if(obj != null && obj instanceof String)
                {
                    String strGeoData = (String)obj;
                    reGeoCodeAddress = parseJjson(strGeoData);
                    if(reGeoCodeAddress != null)
                    {
                        // When the reply has no places, the previous rows stay, and initLoc below
                        // only re-notifies the adapter.
                        if(reGeoCodeAddress.getPois() != null && reGeoCodeAddress.getPois().size() > 0)
                        {
                            mNearAddressList.clear();
                            for(RegeocodeBean.PoisBean poiItem :  reGeoCodeAddress.getPois())
                            {
                                final UserAddress userAddress = new UserAddress();
                                userAddress.setAddress(poiItem.getAddress());
                                // Province, city and district come from the reply's single
                                // addressComponent and are the same for every row; area, describe
                                // and coordinates come from each place.
                                userAddress.setProvince(reGeoCodeAddress.getAddressComponent().getProvince());
                                userAddress.setCity(reGeoCodeAddress.getAddressComponent().getCity());
                                userAddress.setDistrict(reGeoCodeAddress.getAddressComponent().getDistrict());
                                userAddress.setArea(poiItem.getBusinessarea());
                                userAddress.setDescribe(poiItem.getName());
                                // parseJjson keeps coordinates as the strings split from the
                                // "lng,lat" location field; they are converted to doubles here.
                                userAddress.setLatitude(Double.valueOf(poiItem.getLatitude()));
                                userAddress.setLongitude(Double.valueOf(poiItem.getLongitude()));
                                mNearAddressList.add(userAddress);
                            }
                        }
                        // The adapter is created or notified on the UI thread, since list views
                        // may only be changed there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initLoc();
                            }
                        });
                    }
                }
                break;
        }
    }
    @Override
    public void onError(AppApi.Action method, Object obj) {

    }

    @Override
    public void onNetworkFailed(AppApi.Action method) {

    }
    /**
     * Expects a root "regeocode" object with formatted_address, addressComponent and a pois array.
     * Any missing required key throws a JSONException, which makes this return null, so onSuccess
     * ignores the reply.
     */
    private RegeocodeBean parseJjson(String jsonStr){
        RegeocodeBean regeocodeBean = new RegeocodeBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject regeocode = jsonObject.getJSONObject("regeocode");
            String  formatted_address = regeocode.getString("formatted_address");
            if(formatted_address != null)
            {
                regeocodeBean.setFormatted_address(formatted_address);
            }
            JSONObject component = regeocode.getJSONObject("addressComponent");
            RegeocodeBean.AddressComponentBean addressComponent = new RegeocodeBean.AddressComponentBean();
            String province = component.getString("province");// 省
            String district = component.getString("district");//区
            addressComponent.setProvince(province);
            addressComponent.setDistrict(district);
            // City can arrive as a value that is not a JSON string, such as an array; in that case
            // the province is used as the city.
            Object objCity =  component.get("city");
            if(objCity != null && objCity instanceof  String)
            {
                String city = (String)objCity;//城市
                addressComponent.setCity(city);
            }else {
                addressComponent.setCity(province);
            }
            regeocodeBean.setAddressComponent(addressComponent);
            JSONArray poisJsonArray = regeocode.getJSONArray("pois");
            List<RegeocodeBean.PoisBean> poisBeanList = new ArrayList<>();
            // An empty pois array leaves pois unset (null) on the bean, and onSuccess checks for
            // that.
            if(poisJsonArray != null && poisJsonArray.length() > 0)
            {
                String address = "";
                for(int i = 0;i < poisJsonArray.length();i ++)
                {
                    JSONObject poiJsonObject = poisJsonArray.getJSONObject(i);
                    RegeocodeBean.PoisBean poisBean = new RegeocodeBean.PoisBean();
                    address = poiJsonObject.getString("address");
                    poisBean.setAddress(address);

                    String name = poiJsonObject.getString("name");
                    poisBean.setName(name);

                    String businessarea = poiJsonObject.getString("businessarea");
                    poisBean.setBusinessarea(businessarea);

                    String location =  poiJsonObject.getString("location");
                    if(!TextUtils.isEmpty(location))
                    {
                        // Splits "lng,lat", e.g. "116.481,39.990" gives longitude "116.481" and
                        // latitude "39.990".
                        String []loca = location.split(",");
                        poisBean.setLongitude(loca[0]);
                        poisBean.setLatitude(loca[1]);
                        poisBean.setLocation(location);
                    }
                    poisBeanList.add(poisBean);
                }
                regeocodeBean.setPois(poisBeanList);
            }
        } catch (JSONException e) {
            regeocodeBean = null;
            e.printStackTrace();
        }
        return regeocodeBean;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        ArrayList<PoiItem> poiItemList = poiResult == null ? null : poiResult.getPois();
        // Replies that arrive after the box has been emptied are dropped, so a late answer does
        // not reopen the tips list.
        if(poiItemList != null && poiItemList.size() >0 && !TextUtils.isEmpty(ex_search_go.getText().toString().trim()))
        {
            if (results == null) {
                results = new ArrayList<SearchLocationBean>();
            } else {
                results.clear();
            }
            for (PoiItem poiItem : poiItemList) {
                SearchLocationBean bean = new SearchLocationBean();
                bean.setName(poiItem.getTitle());
                bean.setCity(poiItem.getCityName());
                bean.setArea(poiItem.getSnippet());
                bean.setDistrict(poiItem.getAdName());
                bean.setProvince(poiItem.getProvinceName());
                bean.setAddress(poiItem.getTitle());
                // Location takes latitude first, then longitude.
                bean.setLocation(new Location(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude()));
                results.add(bean);
            }

            if (results.size() > 0) {
                tips_search_address_show.setVisibility(View.VISIBLE);
            }
            // The adapter is bound once to results and given the location history service; the map
            // panel is hidden only when the first hits arrive.
            if (searchNearAdapter == null) {
                searchNearAdapter = new SearchLocAdapterNew(this,results);
                searchNearAdapter.setDbService(dbService);
                tips_search_address_show.setAdapter(searchNearAdapter);
                view_map_show.setVisibility(View.GONE);
            } else {
                searchNearAdapter.notifyDataSetChanged();
            }
        }else
        {
            // No hits, or an empty box, hides the tips list but keeps the previous results.
            tips_search_address_show.setVisibility(View.GONE);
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
        if(!TextUtils.isEmpty(s.toString().trim()))
        {
            // Searches the raw text with no category filter, limited to currentCity; results come
            // back a page of at most 10 at a time, starting with page 1.
            query = new PoiSearch.Query(s.toString(), "", currentCity);
            query.setPageSize(10);
            query.setPageNum(1);
            // A new PoiSearch is built for each change, and every reply lands in onPoiSearched.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

            // The clear button appears as soon as there is non-blank text.
            if(img_btn_cancle.getVisibility() == View.GONE)
            {
                img_btn_cancle.setVisibility(View.VISIBLE);
            }
        }else
        {
            // Blank input empties results in place so the adapter and the click handler see an
            // empty list.
            if(results != null)
            {
                results.clear();
            }
            tips_search_address_show.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLocationResult(AMapLocation mLocation)
    {
        // A null location is ignored; otherwise its city becomes the search bound and the label.
        if( null != mLocation ){
            currentCity = mLocation.getCity();
            tx_change_city.setText(mLocation.getCity());
        }
    }
}
