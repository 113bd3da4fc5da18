/*
 * Turns the home-page JSON response into a HomeDataAllBean and hands it to an
 * IHomeDataJsonCallback. getHomeDataJson reads the address, tab and menu blocks. It then walks the
 * "content" array and builds one HomeTestBean per banner, navigation or hot-sale section, and one
 * per operation template, scaling template geometry to the screen width. dealAllData then flattens
 * those beans into mAllDataList: hot-sale items and single pictures become one row each,
 * four-product blocks become left/right pairs, and up to four flash-sale templates merge into one
 * row. Both phases share the instance fields, so dealAllData only makes sense right after
 * getHomeDataJson has filled them.
 */
package com.lorlara.newLorlara.presenter.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlara.data.beans.ActivitysBean;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.data.beans.HomeBundleBean;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.OverlappBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.data.beans.RunffishActivityBean;
import com.lorlara.data.beans.SlidingBean;
import com.lorlara.newLorlara.models.home.Address;
import com.lorlara.newLorlara.models.home.HomeDataAllBean;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.models.home.HomeTab;
import com.lorlara.ui.homeview.bean.HomeItemBean;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;

/**
 * 
 *  描        述：解析首页的json数据<br/>
 */
public class HomeDataJsonPresenter {
	
	/**
	 * Values stored with setItemDataType. dealAllData branches on them to decide whether a bean is
	 * added as it is or split into several rows.
	 */
	public static final int ITEM_TYPE_BANNER = 0;//正常轮播
	
	public static final int ITEM_TYPE_NAVIGATION = 1;//导航
	
	public static final int ITEM_TYPE_LIST_PIC = 2;//单张大图
	
	public static final int ITEM_TYPE_PRODUCTS = 3;//4个商品列表
	
	public static final int ITEM_TYPE_OPERATION = 4;//多张运营模板
	
	public static final int ITEM_TYPE_BAOPIN = 5;//爆品
	
	public static final int ITEM_TYPE_SINGLE_TEMPLATE = 6;//模板
	
	public static final int ITEM_TYPE_OVERLAPP = 7;//重叠模板
	
	public static final int ITEM_TYPE_SLIDING = 8;//侧滑滚动模板
	
	public static final int ITEM_TYPE_ACTIVITYS = 9;//运营模板的活动
	public static final int ITEM_TYPE_RUFFIAN = 10;//抢天下

	public static final int ITEM_TYPE_NEWACTIVITY = 11;//新客频道的merge栏目
	
	public static final int ITEM_TYPE_PRODUCTSNEW = 12;//4个商品列表
	public static final int ITEM_TYPE_PRODUCTSFIVE = 13;//5个商品的模板
	
	/**刷新初始值**/
	private static final int REFRESH_INIT_INDEX = 0;
	private Context mContext;
	
	/**
	 * Receives the finished result at the end of dealAllData. When it is null, the result is only
	 * kept in homeDataAllBean.
	 */
	private IHomeDataJsonCallback mCallback;
	
	/**
	 * Rebuilt on every getHomeDataJson call. It receives the address, tabs and menu while parsing,
	 * and the flattened row list at the end.
	 */
	private HomeDataAllBean homeDataAllBean;
	
	/**
	 * Intermediate list of beans in server order, before flattening. dealAllData empties it once
	 * it has consumed every entry.
	 */
	private List<HomeTestBean> mHomeBeansList;//所有数据
	
	private List<ProductBean> mAllProductList;//全部四个商品
	
	/**
	 * Scratch rows for one four-product block. Each row holds a left product and, when one exists,
	 * a right product. It is emptied after each block is copied into mAllDataList.
	 */
	private List<HomeTestBean> mTempBeansList;
	
	/**
	 * Odd-indexed products of the current four-product block. Each is matched by position to a row
	 * in mTempBeansList.
	 */
	private List<ProductBean> mRightProductList;
	
	/**
	 * Merged flash-sale row, filled across successive flash-sale beans. It is set back to null
	 * only after it has been appended to mAllDataList.
	 */
	private HomeTestBean mRunffishBean = null;
	/**
	 * Counts flash-sale beans met so far in dealAllData. Values 1 to 4 choose which slot of the
	 * merged row is filled. It is reset at the start of each parse.
	 */
	private int mRunffishIndex = 0;
	/**
	 * Number of flash-sale templates found while parsing. dealAllData appends the merged row when
	 * mRunffishIndex reaches this count.
	 */
	private int runffishDataCount = 0;
	/**
	 * Number of entries in the "content" array, counting the ignored type-1 entries, or 0 when
	 * that array is empty. It is passed to the callback together with the data.
	 */
	private int pageCount;
	
	/**
	 * Final flat row list that is attached to homeDataAllBean. clearData empties it at the start
	 * of each parse.
	 */
	private List<HomeTestBean> mAllDataList = new ArrayList<HomeTestBean>();
	private Observer<HomeDataAllBean> observer;

	/**
	 * The context is used for display metrics and image-cache clearing; the callback receives each
	 * parse result.
	 */
	public HomeDataJsonPresenter(Context context, IHomeDataJsonCallback callback) {
		this.mContext = context;
		this.mCallback = callback;

	}
	/**
	 * 
	 *  描        述：清空数据<br/>
	 */
	 public void clearData(){
		 if(mAllDataList!=null){
			 mAllDataList.clear();
		 }
	 }
	//角标
	private int mResPosition;
	/**
	 * Parses jsonContent synchronously on the calling thread. dealAllData, and through it the
	 * callback, runs only when the response has a "data" object, so a response without one
	 * delivers nothing.
	 */
	public  void getHomeDataJson(String jsonContent){
		// Clears cached images from memory before the new page's rows are built.
		GlideUtil.getInstance().clearMemory(mContext);
		System.gc();
		clearData();//clean
		// These counters drive flash-sale merging and resPosition numbering, so they restart at
		// zero for every response.
		mRunffishIndex = 0;
		runffishDataCount = 0;
		mResPosition = 0;
		int screenWidth = MyApplication.screenWidth;
		// A stored width under 100 pixels is treated as not yet set, and the real display width is
		// read instead. All template scaling below depends on this value.
		if(screenWidth<100){
			 DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			 screenWidth = dm.widthPixels;
		 }
		
		// Fresh containers on every call, so beans from an earlier parse never reach the new
		// result. mAllDataList is the exception and is emptied by clearData instead.
		homeDataAllBean = new HomeDataAllBean();//the data entity
		mHomeBeansList = new ArrayList<HomeTestBean>();
		mAllProductList = new ArrayList<ProductBean>();
		mTempBeansList = new ArrayList<HomeTestBean>();
		mRightProductList = new ArrayList<ProductBean>();
		//1.解析json数据
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonContent);
		JSONObject dataString_obj = JsonHelper.getJSONObject(messageContents_obj, "data");
		//--------------get the server time-----------------------------
		TimeUtils.saveServerTime();//保存服务器时间
		if(dataString_obj != null){
			//-------------get the address--------------------------
			if(dataString_obj.has("address") && !dataString_obj.isNull("address") ){
				JSONObject dataAddress = JsonHelper.getJSONObject(dataString_obj, "address");
				Address address = new Address();
				address.setArea(JsonHelper.getString(dataAddress, "area"));
				address.setAddress(JsonHelper.getString(dataAddress, "address"));
				address.setCity(JsonHelper.getString(dataAddress, "city"));
				address.setConsignee(JsonHelper.getString(dataAddress, "consignee"));
				address.setDistrict(JsonHelper.getString(dataAddress, "district"));
				address.setProvince(JsonHelper.getString(dataAddress, "province"));
				address.setId(JsonHelper.getInt(dataAddress, "id"));
				address.setDefaultAddress(JsonHelper.getBoolean(dataAddress, "defaultAddress"));
				address.setLatitude(JsonHelper.getDouble(dataAddress, "latitude"));
				address.setLongitude(JsonHelper.getDouble(dataAddress, "longitude"));
				address.setMobile(JsonHelper.getString(dataAddress, "mobile"));
				address.setLable(JsonHelper.getString(dataAddress, "lable"));
				homeDataAllBean.setAddress(address);
			}
			//--------------get the tab---------------------
			if(dataString_obj.has("tab")){
			    JSONArray dataTabArr = JsonHelper.getJSONArray(dataString_obj, "tab");
			    if(dataTabArr != null){
			    	List<HomeTab> homeTabs = new ArrayList<HomeTab>();
			    	// Entries that do not yield a JSONObject are skipped, so the tab list can be
			    	// shorter than the array.
			    	for (int i = 0; i < dataTabArr.length(); i++) {
			    		JSONObject object = JsonHelper.getJSONObject(dataTabArr, i);
				    	if(object != null){
				    		HomeTab homeTab = new HomeTab();
				    		homeTab.setTabId(JsonHelper.getInt(object, "tabId"));
				    		homeTab.setShopName(JsonHelper.getString(object, "name"));
				    		homeTab.setSupplierId(JsonHelper.getInt(object, "supplierId"));
				    		homeTab.setDistance(JsonHelper.getString(object, "distance"));
				    		homeTabs.add(homeTab);
				    	}
					}
			    	// The first tab in this list later supplies the supplier id and shop name for
			    	// banner sections.
			    	homeDataAllBean.setTab(homeTabs);
			    }
		    }
			//--------------get the menu-------------------
			if(dataString_obj.has("menu")){
			    JSONArray dataTabArr = JsonHelper.getJSONArray(dataString_obj, "menu");
			    if(dataTabArr != null){
			    	List<HomeMenu> homeTabs = new ArrayList<HomeMenu>();
			    	// Same walk as the tabs, but into HomeMenu entries with a tab name and tips
			    	// URL instead of a shop name and distance.
			    	for (int i = 0; i < dataTabArr.length(); i++) {
			    		JSONObject object = JsonHelper.getJSONObject(dataTabArr, i);
				    	if(object != null){
				    		HomeMenu homeTab = new HomeMenu();
				    		homeTab.setTabId(JsonHelper.getInt(object, "tabId"));
				    		homeTab.setTabName(JsonHelper.getString(object, "tabName"));
				    		homeTab.setSupplierId(JsonHelper.getInt(object, "supplierId"));
				    		homeTab.setTipsUrl(JsonHelper.getString(object, "tipsUrl"));
				    		homeTabs.add(homeTab);
				    	}
					}
			    	homeDataAllBean.setMenu(homeTabs);
			    }
		    }
			//---解析类型-----------------------------------------------------------------
			if(dataString_obj.has("content")){
			    JSONArray dataString_array = JsonHelper.getJSONArray(dataString_obj, "content");
			    if(dataString_array != null && dataString_array.length() > 0){
					int array_length = dataString_array.length(); 
					// Records the raw entry count before any filtering, so ignored or empty
					// sections still count toward pageCount.
					pageCount = array_length;
					for (int j = 0; j < array_length; j++) {
						JSONObject obj = JsonHelper.getJSONObject(dataString_array, j);
						// Dispatches on the section type. Type 1 is ignored, 2 is a banner, 3 is
						// navigation, 4 is hot-sale and 5 is operation templates; any other value
						// adds nothing.
						int type = JsonHelper.getInt(obj, "type");
						if(type == 1){
							//类型1不处理
						}
						else if(type == 2){
							//---------banner-----------------------------------------------
							if(obj.has("content")){
								JSONArray bannerArray = JsonHelper.getJSONArray(obj, "content");
								if(bannerArray!= null){
									int length = bannerArray.length();
									HomeTestBean bean = new HomeTestBean();
									// Tabs are parsed before content whatever their order in the
									// JSON, so a banner always sees this response's tabs. With no
									// tabs, the banner carries no supplier id or name.
									if(homeDataAllBean.getTab() != null && homeDataAllBean.getTab().size() > 0){
										HomeTab homeTab = homeDataAllBean.getTab().get(0);
										bean.setSupplierId(homeTab.getSupplierId());
										bean.setName(homeTab.getShopName());
									}
									
									bean.setItemDataType(ITEM_TYPE_BANNER);//is  banner
									// Each banner entry becomes one slide inside the same bean, so
									// the whole carousel stays a single row.
									for (int i = 0; i < length; i++) {
										JSONObject banner = JsonHelper.getJSONObject(bannerArray, i);
										String imageUrl = JsonHelper.getString(banner, "imageUrl");
										String targetUrl = JsonHelper.getString(banner, "targetUrl");
										HomeBundleBean bundleBean = new HomeBundleBean();
										bundleBean.photo_url = imageUrl;
										bundleBean.target = targetUrl;
										bean.getBundleBeans().add(bundleBean);
									}
									mHomeBeansList.add(bean);
								}
						    }
						} else if(type == 3){
							//---------navigation(导航)-----------------------------------------------------------------
							if(obj.has("content")){
								JSONArray bannerArray = JsonHelper.getJSONArray(obj, "content");
								if(bannerArray!= null){
									int length = bannerArray.length();
									HomeTestBean bean = new HomeTestBean();
									bean.setItemDataType(ITEM_TYPE_NAVIGATION);
									//1.get the title
									String title = JsonHelper.getString(obj, "title");
									String subTitle = JsonHelper.getString(obj, "subTitle");
									if (!TextUtils.isEmpty(title)) {
										bean.setTitle(title);
									}
									if (!TextUtils.isEmpty(subTitle)) {
										bean.setSubTitle(subTitle);
									}
									//2.get the column
									bean.setColumnCount(JsonHelper.getInt(obj, "columnCount"));
									for (int i = 0; i < length; i++) {
										JSONObject bannerObj = JsonHelper.getJSONObject(bannerArray, i);
										HomeNavigationBean navigationBean = new HomeNavigationBean();
										navigationBean.setIcon(JsonHelper.getString(bannerObj, "icon"));
										navigationBean.setName(JsonHelper.getString(bannerObj, "name"));
										navigationBean.setTargetURL(JsonHelper.getString(bannerObj, "targetUrl"));
										bean.getNavigations().add(navigationBean);
									}
									mHomeBeansList.add(bean);
								}
							}
						} else if(type == 4){
							//-------------爆品--------------------------------
							if(obj.has("content")){
								JSONArray baopinArray = JsonHelper.getJSONArray(obj, "content");
								if(baopinArray!= null){
									int length = baopinArray.length();
									HomeTestBean bean = new HomeTestBean();
									bean.setItemDataType(ITEM_TYPE_BAOPIN);
									//1.get the title
									String title = JsonHelper.getString(obj, "title");
									String subTitle = JsonHelper.getString(obj, "subTitle");
									if (!TextUtils.isEmpty(title)) {
										bean.setTitle(title);
									}
									if (!TextUtils.isEmpty(subTitle)) {
										bean.setSubTitle(subTitle);
									}
									
									for (int i = 0; i < length; i++) {
										HomeBaoPinBean baopinBean = new HomeBaoPinBean();
										JSONObject baopinObj = JsonHelper.getJSONObject(baopinArray, i);
										// Every item starts out in promotion. The flag is cleared
										// below only when both countdowns are spent.
										baopinBean.setInPromotion(true);
										//set value
										baopinBean.setId(JsonHelper.getString(baopinObj, "id") );
										baopinBean.setIsComing(JsonHelper.getBoolean(baopinObj, "coming") );
										baopinBean.setSpecial(JsonHelper.getBoolean(baopinObj, "special") );
										//计算剩余时间
										long startStamp = JsonHelper.getLong(baopinObj, "startStamp") - MyApplication.serverTime;
										if(startStamp < 0){
											startStamp = 0;
										}
										baopinBean.setStartStamp( startStamp);
										
										// Subtracts the clamped start as well as serverTime. Not
										// yet started: endStamp 3000, serverTime 1000, start 500
										// gives 1500, the running length after start. Already
										// started: start 0 gives 2000, the time left.
										long end = JsonHelper.getLong(baopinObj, "endStamp") - startStamp - MyApplication.serverTime;
										baopinBean.setEndStamp( end);
										
										// An item counts as ended only when it has already started
										// and its end time has passed.
										if(startStamp <= 0 && end <= 0){
											baopinBean.setInPromotion(false);//活动结束啦
										}
										baopinBean.setSaleprice(JsonHelper.getString(baopinObj, "salePrice") );
										baopinBean.setPrice(JsonHelper.getString(baopinObj, "price") );
										baopinBean.setPhoto(JsonHelper.getString(baopinObj, "productImage") );
										baopinBean.setCountry(JsonHelper.getString(baopinObj, "country") );
										baopinBean.setCurrency(JsonHelper.getString(baopinObj, "currency") );
										baopinBean.setCursor(JsonHelper.getLong(baopinObj, "cursor") );
										baopinBean.setHomeFreight(JsonHelper.getString(baopinObj, "homeFreight") );
										baopinBean.setInternationalFreight(JsonHelper.getString(baopinObj, "internationalFreight") );
										baopinBean.setLikes(JsonHelper.getLong(baopinObj, "likes") );
										baopinBean.setName(JsonHelper.getString(baopinObj, "title") );
										baopinBean.setOverseasFreight(JsonHelper.getString(baopinObj, "overseasFreight") );
										baopinBean.setSticky(JsonHelper.getBoolean(baopinObj, "sticky") );
										baopinBean.setSupplierLogo(JsonHelper.getString(baopinObj, "supplierLogo") );
										baopinBean.setTariff(JsonHelper.getString(baopinObj, "tariff") );
										baopinBean.setTax(JsonHelper.getString(baopinObj, "tax") );
										baopinBean.setTime(JsonHelper.getString(baopinObj, "time") );
										baopinBean.setTotalAmount(JsonHelper.getLong(baopinObj, "totalAmount") );
										baopinBean.setWeight(JsonHelper.getString(baopinObj, "weight") );
										baopinBean.setOfferItemId(JsonHelper.getString(baopinObj, "offerItemId") );
										baopinBean.setCurrencySymbol(JsonHelper.getString(baopinObj, "currencySymbol") );
										baopinBean.setCheckout_rule(JsonHelper.getInt(baopinObj, "checkoutRule") );
										baopinBean.setRealTotalAmount(JsonHelper.getLong(baopinObj, "realTotalAmount") );
										baopinBean.setRemainingTime(0);
										bean.getHomeBaoPins().add(baopinBean);
									}	
									// The whole section is stored as one bean here. dealAllData
									// later splits it into one row per item.
									mHomeBeansList.add(bean);
								}
							}
						} else if(type == 5){
							//------------模板（运营模板）-------------------------------------------------
							//每次解析都要加一在给他赋值给
							if(obj.has("content")){//模板
								JSONArray operationArray = JsonHelper.getJSONArray(obj, "content");
								if(operationArray!= null){
									int length = operationArray.length();
									// Starts true for each section. Reading a product sets it true
									// again, and a singleTemplate sets it false, which decides
									// notModelProduct below.
									boolean upModelProductValue = true;//遇到模板对其产品上移标示符
									// Every non-empty type-5 section gets the next number, shared
									// by all its templates. For example, two such sections give 1
									// and then 2. An empty section does not advance the counter.
									if(length > 0){
										mResPosition += 1;
									}
									String title = JsonHelper.getString(obj, "title");//每个模板上的标题
									String subTitle = JsonHelper.getString(obj, "subTitle");
									
									// Each template in the section becomes its own bean. Later
									// keys can replace the item type set by earlier ones, so the
									// last recognised key present decides the layout.
									for (int i = 0; i < length; i++) {
										JSONObject operationObj = JsonHelper.getJSONObject(operationArray, i);
										      int height = JsonHelper.getInt(operationObj, "height");
										      int width = JsonHelper.getInt(operationObj, "width");
										      int types = JsonHelper.getInt(operationObj, "type");
										      
										 // The template's server height is passed with its width
										 // and the screen width to ScreenUtil. The result becomes
										 // the on-screen height used to scale every y and height
										 // inside this template.
										 int newHeight = ScreenUtil.reckonlayoutHeigh(screenWidth,width,height);
										HomeTestBean bean = new HomeTestBean();
										bean.setHeight(newHeight);
										bean.setWidth(screenWidth);
										bean.setTemplateId( JsonHelper.getString(operationObj, "templateId"));
										bean.setResPosition(mResPosition);
										bean.setFirstOption(false);
										//每个模块的标题
										if(i == 0){
											 if(!TextUtils.isEmpty(title)){
												 bean.setTitle(title);
											 }
											 if(!TextUtils.isEmpty(subTitle)){
												 bean.setSubTitle(subTitle);
											 }
										}
										 
										 if(operationObj.has("images")){
											   JSONArray imageArray = JsonHelper.getJSONArray(operationObj, "images");
											   if(imageArray!= null){
												   int imageArrayLength = imageArray.length();
												   //判断是属于那种模板
												   if(imageArrayLength > 1){//多图
													   bean.setItemDataType(ITEM_TYPE_OPERATION);//多图模板
												   } else if(imageArrayLength == 1){
													   JSONObject imageObj = JsonHelper.getJSONObject(imageArray, 0);
													   if(imageObj.has("templateType")){
														   JSONObject imagesObj = JsonHelper.getJSONObject(imageArray, 0);
														   int templateType = JsonHelper.getInt(imagesObj, "templateType");
														   // Only templateType 1 and 6 are recognised. Any
														   // other value leaves the item type as it was.
														   if(templateType  == 1){//多图
															   bean.setItemDataType(ITEM_TYPE_OPERATION);
														   } else if(templateType == 6){//单图
																bean.setItemDataType(ITEM_TYPE_LIST_PIC);
														   }
														   
													   } else {
														   bean.setItemDataType(ITEM_TYPE_LIST_PIC);//属于单图模板
													   }
													   
													   
												   }
												   
												   //解析图片数据
												   for (int k = 0; k < imageArrayLength; k++) {
													   JSONObject imageItem = JsonHelper.getJSONObject(imageArray, k);
													   HomeItemBean homeItemBean = new HomeItemBean();
													   //开始给x位置进行赋值工作【以下方法都是自定义的方法】
													    int marginleft = JsonHelper.getInt(imageItem, "x");
													   marginleft = ScreenUtil.reckonMarginLeft( screenWidth,marginleft,width);
													   homeItemBean.setX(marginleft);
													   
													   int marginTop = JsonHelper.getInt(imageItem, "y");
													   marginTop = ScreenUtil.reckonMarginTop(newHeight,marginTop, height);
													   homeItemBean.setY( marginTop );
													   //宽度
													    int imgWidth = JsonHelper.getInt(imageItem, "width"); 
														   imgWidth = ScreenUtil.reckonImgWidth(screenWidth,imgWidth,width);
													   homeItemBean.setWidth( imgWidth );
													   //高度
													    int imgHeight = JsonHelper.getInt( imageItem, "height" );
														   imgHeight = ScreenUtil.reckonImgHeigh(newHeight,imgHeight, height);
													   homeItemBean.setHeigh( imgHeight );
													   homeItemBean.setImageURL(JsonHelper.getString( imageItem, "imageUrl") );
													   homeItemBean.setTargetURL(JsonHelper.getString( imageItem, "targetUrl") );
													   homeItemBean.setPositionName(JsonHelper.getString( imageItem, "positionName") );
													   homeItemBean.setTemplateType(JsonHelper.getInt( imageItem, "templateType") );
													   bean.getImages().add(homeItemBean);
												   }
											   }
										 }
										 
										 if(operationObj.has("lines")){//单条线
											   JSONArray lines_array = JsonHelper.getJSONArray(operationObj, "lines");
											   if(lines_array!= null){
												   int imagesLength = lines_array.length();
												   for (int x = 0; x < imagesLength; x++) {
													   JSONObject imageObj = JsonHelper.getJSONObject(lines_array, x);
													   HomeItemBean homeItemBean = new HomeItemBean();
														int marginleft = JsonHelper.getInt(imageObj, "x");
													   marginleft = ScreenUtil.reckonMarginLeft( screenWidth,marginleft,width);
													   homeItemBean.setX(marginleft);
													   
													   int marginTop = JsonHelper.getInt(imageObj, "y");
													   marginTop = ScreenUtil.reckonMarginTop(newHeight,marginTop, height);
													   homeItemBean.setY( marginTop );
													   
													   int lineWidth = JsonHelper.getInt(imageObj, "width");
													   // A width or height of exactly 1 is kept unscaled,
													   // so a one-pixel divider stays one pixel.
													   if(lineWidth != 1){
														   lineWidth = ScreenUtil.reckonImgWidth(screenWidth,lineWidth,width);
													   }
														   
													   homeItemBean.setWidth( lineWidth );
													   int lineHeight = JsonHelper.getInt( imageObj, "height" );
													   if(lineHeight != 1){
														   lineHeight = ScreenUtil.reckonImgHeigh(newHeight,lineHeight, height);
													   }
													   homeItemBean.setHeigh( lineHeight );//为1时不需要计算
													 
													   bean.lines.add(homeItemBean);//存储下来
													}
											   }
										 }
										 
											// A template of type 5 that has products uses the
											// five-product layout and fills productNewBean. Every
											// other type uses the four-product layout and fills
											// productBean.
											if(types == 5){
												if(operationObj.has("products")){
													JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "products");
													if(productsArray != null){
														int length2 = productsArray.length();
														bean.setItemDataType(ITEM_TYPE_PRODUCTSFIVE);
														for (int k = 0; k < length2; k++) {
															ProductBean newproductBean = new ProductBean();
															// Each product read re-arms the flag, so a later
															// singleTemplate in the same section is marked as
															// having no model product.
															upModelProductValue=true;
															JSONObject productObj = JsonHelper.getJSONObject(productsArray, k);
															ProductBean productBean = new ProductBean();
															//isNew
															 productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing")) ;
															productBean.setOriginalPrice(JsonHelper.getString(productObj,"price") );
															productBean.setProductId(JsonHelper.getString(productObj, "productId") );
															productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice") );
															productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount") );
															productBean.setDiscountPersent(JsonHelper.getString(productObj, "discountPersent") );
															productBean.setProductName(JsonHelper.getString(productObj, "name") );
															productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount") );
															productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial") );
															productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo") );
															productBean.setDiscountDesc(JsonHelper.getString(productObj, "discountPersent") );
															productBean.setPromotionTips(JsonHelper.getString(productObj, "promotionTips") );
															productBean.setItemID(JsonHelper.getString(productObj, "productId") );
															productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId") );
															productBean.setTargetUrl(JsonHelper.getString(productObj, "targetUrl") );
															bean.getProductNewBean().add(productBean);
														}
													}
												}
												
											}else{
												if(operationObj.has("products")){//4个商品
													JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "products");
													if(productsArray != null){
														int length2 = productsArray.length();
														bean.setItemDataType(ITEM_TYPE_PRODUCTS);//the goods is 4个
														for (int k = 0; k < length2; k++) {
															ProductBean newproductBean = new ProductBean();
															upModelProductValue=true;
															JSONObject productObj = JsonHelper.getJSONObject(productsArray, k);
															ProductBean productBean = new ProductBean();
															//isNew
															productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing") );
															productBean.setOriginalPrice(JsonHelper.getString(productObj,"price") );
															productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice") );
															productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount") );
															productBean.setProductName(JsonHelper.getString(productObj, "name") );
															productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount") );
															productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial") );
															productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo") );
															productBean.setDiscountDesc(JsonHelper.getString(productObj, "discountPersent") );
															productBean.setItemID(JsonHelper.getString(productObj, "productId") );
															productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId") );
															bean.getProductBean().add(productBean);
														}
														// Four-product items are also collected into the
														// shared mAllProductList. dealAllData pairs each
														// bean's own products into left and right rows.
														int size = bean.getProductBean().size();
														if(size > 0){
															for (int k = 0; k < size; k++) {
																mAllProductList.add(bean.getProductBean().get(k));
															}
														}
														
													}
												}
											}
											
										//新的四个商品列表
										 if(operationObj.has("productsNew")){//4个商品
												JSONArray productsArray = JsonHelper.getJSONArray(operationObj, "productsNew");
												if(productsArray != null){
													int length2 = productsArray.length();
													bean.setItemDataType(ITEM_TYPE_PRODUCTSNEW);//the goods is 4个
													for (int k = 0; k < length2; k++) {
														ProductBean newproductBean = new ProductBean();
														upModelProductValue=true;
														JSONObject productObj = JsonHelper.getJSONObject(productsArray, k);
														ProductBean productBean = new ProductBean();
														//isNew
														 productBean.setIsComing(JsonHelper.getBoolean(productObj, "isComing")) ;
														productBean.setOriginalPrice(JsonHelper.getString(productObj,"price") );
														productBean.setSpecialPrice(JsonHelper.getString(productObj, "salePrice") );
														productBean.setRealTotalAmount(JsonHelper.getString(productObj, "realTotalAmount") );
														productBean.setProductName(JsonHelper.getString(productObj, "name") );
														productBean.setTotalAmount(JsonHelper.getString(productObj, "totalAmount") );
														productBean.setIsSpecial(JsonHelper.getBoolean(productObj, "isSpecial") );
														productBean.setProductImgUrl(JsonHelper.getString(productObj, "photo") );
														productBean.setDiscountDesc(JsonHelper.getString(productObj, "discountPersent") );
														productBean.setPromotionTips(JsonHelper.getString(productObj, "promotionTips") );
														productBean.setItemID(JsonHelper.getString(productObj, "productId") );
														productBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId") );
														productBean.setTargetUrl(JsonHelper.getString(productObj, "targetUrl") );
														bean.getProductNewBean().add(productBean);
													}
												}
											}
											 
										 if(operationObj.has("singleTemplate")){
											   // The value is a JSON string, not an object, so it
											   // is parsed a second time. If that parse yields
											   // nothing, the template keeps its earlier type.
											   String productString = JsonHelper.getString(operationObj, "singleTemplate");
											   JSONObject prrductString_obj = JsonHelper.loadJSON(productString);
											   if(prrductString_obj != null){
												    bean.setItemDataType(ITEM_TYPE_SINGLE_TEMPLATE);//模板
															HomeBaoPinBean productBean = new HomeBaoPinBean();
															productBean.setNotModelProduct(false);
															// Example for one section with templates A and B,
															// each holding a singleTemplate: A sees true and is
															// marked notModelProduct, then the flag drops. B
															// sees false unless a template with products came
															// between them.
															if(upModelProductValue){//单图 假设没有其他商品实体
																productBean.setNotModelProduct(true);//模板数据没有商品啊
															}
															upModelProductValue=false;
															productBean.setId(JsonHelper.getString(prrductString_obj, "productId") );
															productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming") );
															productBean.setDiscount(JsonHelper.getString(prrductString_obj,"discountPersent") );
															productBean.setSaleprice(JsonHelper.getString(prrductString_obj, "salePrice") );
															productBean.setPrice(JsonHelper.getString(prrductString_obj, "price") );
															productBean.setName(JsonHelper.getString(prrductString_obj, "name") );
															productBean.setPromotion(JsonHelper.getString(prrductString_obj, "promotionInfo") );
															productBean.setIsComing(JsonHelper.getBoolean(prrductString_obj, "coming") );
															productBean.setBussinessType(JsonHelper.getInt(prrductString_obj, "bussinessType") );
															productBean.setMszyImg(JsonHelper.getString(prrductString_obj, "icon") );
															productBean.setInPromotion(JsonHelper.getBoolean(prrductString_obj, "promotionActive"));
															productBean.setSpecial(JsonHelper.getBoolean(prrductString_obj, "special"));
															productBean.setPhoto(JsonHelper.getString(prrductString_obj, "photo"));
															
															// Uses the same clamp as hot-sale items:
															// milliseconds until the promotion starts, never
															// negative.
															long startStamp = JsonHelper.getLong(prrductString_obj, "promotionStartTime") - MyApplication.serverTime;
															if(startStamp < 0){
																startStamp = 0;
															}
															productBean.setStartStamp(startStamp);//开始时间
															productBean.setRemainingTime(0);
															
															long endtime = JsonHelper.getLong(prrductString_obj, "promotionEndTime");
															// An end time of 0 is passed through unchanged.
															// Otherwise it becomes the remaining span, computed
															// as in the hot-sale branch.
															if(endtime != 0){
																endtime = JsonHelper.getLong(prrductString_obj, "promotionEndTime") - startStamp - MyApplication.serverTime;
																	
															}
															productBean.setEndStamp(endtime);
															productBean.setTotalAmount(JsonHelper.getInt(prrductString_obj, "totalAmount"));
															productBean.setRealTotalAmount(JsonHelper.getInt(prrductString_obj, "realTotalAmount"));
															bean.setHomeBaopinBean(productBean);
											   }
										 }
										 
										 // Overlapping-image coordinates are stored exactly as the
										 // server sent them, unlike images and lines, which are
										 // scaled to the screen.
										 if(operationObj.has("overlapp")){//重叠拖动
											   JSONArray overlappArray = JsonHelper.getJSONArray(operationObj, "overlapp");
											   if(overlappArray!= null){
												   int overlappLength = overlappArray.length();
												   bean.setItemDataType(ITEM_TYPE_OVERLAPP);//overlap is
												   for (int k = 0; k < overlappLength; k++) {
													   JSONObject overlappObj = JsonHelper.getJSONObject(overlappArray, k);
													   OverlappBean overlappBean = new OverlappBean();
													   overlappBean.setHeight(JsonHelper.getInt(overlappObj, "height"));
													   overlappBean.setWidth(JsonHelper.getInt(overlappObj, "width"));
													   overlappBean.setImageUrl(JsonHelper.getString(overlappObj, "imageUrl"));
													   overlappBean.setTargetUrl(JsonHelper.getString(overlappObj, "targetUrl"));
													   overlappBean.setTemplateType(JsonHelper.getInt(overlappObj, "templateType"));
													   overlappBean.setX(JsonHelper.getInt(overlappObj, "x"));
													   overlappBean.setY(JsonHelper.getInt(overlappObj, "y"));
													   bean.getOverlappBeans().add(overlappBean);
													}
											   }
										 }
										 
										 // Sliding items are likewise stored in raw server units,
										 // without screen scaling.
										 if(operationObj.has("sliding")){//侧滑
											   JSONArray slidingArray = JsonHelper.getJSONArray(operationObj, "sliding");
											   if(slidingArray!= null){
												   int slidingLength = slidingArray.length();
												   bean.setItemDataType(ITEM_TYPE_SLIDING);//slding侧滑滚动
												   
												   for (int k = 0; k < slidingLength; k++) {
													   SlidingBean slidingBean = new SlidingBean();
													   JSONObject slindingObj = JsonHelper.getJSONObject(slidingArray, k);
													   slidingBean.setImageUrl(JsonHelper.getString(slindingObj, "imageUrl"));
													   slidingBean.setTargetUrl(JsonHelper.getString(slindingObj, "targetUrl"));
													   slidingBean.setPositionName(JsonHelper.getString(slindingObj, "positionName"));
													   slidingBean.setHeight(JsonHelper.getInt(slindingObj, "height"));
													   slidingBean.setWidth(JsonHelper.getInt(slindingObj, "width"));
													   slidingBean.setX(JsonHelper.getInt(slindingObj, "x"));
													   slidingBean.setY(JsonHelper.getInt(slindingObj, "y"));
													   bean.getSlidingBeans().add(slidingBean);
													}
											   }
										 }
										 
										 if(operationObj.has("activity")){//活动
											 JSONArray activityArray = JsonHelper.getJSONArray(operationObj, "activity");
											 if(activityArray != null){
												 int activityLength = activityArray.length();
												 bean.setItemDataType(ITEM_TYPE_ACTIVITYS);
												 ActivitysBean activityBean = null;
												 // A new ActivitysBean is built for each element, and
												 // the bean keeps only the one built last. An empty
												 // array leaves it null.
												 for (int k = 0; k < activityLength; k++) {
													 JSONObject activityObj = JsonHelper.getJSONObject(activityArray, k);
													 activityBean = new ActivitysBean();
													 activityBean.setHeight(JsonHelper.getInt(activityObj, "height"));
													 activityBean.setWidth(JsonHelper.getInt(activityObj, "width"));
													 activityBean.setX(JsonHelper.getInt(activityObj, "x"));
													 activityBean.setY(JsonHelper.getInt(activityObj, "y"));
													 activityBean.setTemplateType(JsonHelper.getInt(activityObj, "templateType"));
													 activityBean.setImageUrl(JsonHelper.getString(activityObj, "imageUrl"));
													 activityBean.setTargetUrl(JsonHelper.getString(activityObj, "targetUrl"));
													 JSONArray productsArray = JsonHelper.getJSONArray(activityObj, "products");
													 if(productsArray != null){
														 int productLength = productsArray.length();
														 for (int l = 0; l < productLength; l++) {
															 JSONObject itemObj = JsonHelper.getJSONObject(productsArray, l);
															 ActivitysItem item = new ActivitysItem();
															 item.setName(JsonHelper.getString(itemObj, "name"));
															 item.setPhoto(JsonHelper.getString(itemObj, "photo"));
															 item.setPrice(JsonHelper.getString(itemObj, "price"));
															 item.setSalePrice(JsonHelper.getString(itemObj, "salePrice"));
															 item.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
															 item.setProductId(JsonHelper.getInt(itemObj, "productId"));
															 item.setOfferItemId(JsonHelper.getString(itemObj, "offerItemId"));
															 activityBean.getActivityList().add(item);
														 }
													 }
												 }
												 bean.setActivitysBean(activityBean);
											 }
										 }
										 
										 // Same shape as the activity branch, plus per-item tips.
										 // The last element is again the one stored, here through
										 // setActivitysNewBean.
										 if(operationObj.has("newActivity")){//新客频道的New活动
											 JSONArray activityArray = JsonHelper.getJSONArray(operationObj, "newActivity");
											 if(activityArray != null){
												 int activityLength = activityArray.length();
												 bean.setItemDataType(ITEM_TYPE_NEWACTIVITY);
												 ActivitysBean activityBean = null;
												 for (int k = 0; k < activityLength; k++) {
													 JSONObject activityObj = JsonHelper.getJSONObject(activityArray, k);
													 activityBean = new ActivitysBean();
													 activityBean.setHeight(JsonHelper.getInt(activityObj, "height"));
													 activityBean.setWidth(JsonHelper.getInt(activityObj, "width"));
													 activityBean.setX(JsonHelper.getInt(activityObj, "x"));
													 activityBean.setY(JsonHelper.getInt(activityObj, "y"));
													 activityBean.setTemplateType(JsonHelper.getInt(activityObj, "templateType"));
													 activityBean.setImageUrl(JsonHelper.getString(activityObj, "imageUrl"));
													 activityBean.setTargetUrl(JsonHelper.getString(activityObj, "targetUrl"));
													 JSONArray productsArray = JsonHelper.getJSONArray(activityObj, "products");
													 if(productsArray != null){
														 int productLength = productsArray.length();
														 for (int l = 0; l < productLength; l++) {
															 JSONObject itemObj = JsonHelper.getJSONObject(productsArray, l);
															 ActivitysItem item = new ActivitysItem();
															 item.setName(JsonHelper.getString(itemObj, "name"));
															 item.setPhoto(JsonHelper.getString(itemObj, "photo"));
															 item.setPrice(JsonHelper.getString(itemObj, "price"));
															 item.setSalePrice(JsonHelper.getString(itemObj, "salePrice"));
															 item.setTargetUrl(JsonHelper.getString(itemObj, "targetUrl"));
															 item.setProductId(JsonHelper.getInt(itemObj, "productId"));
															 item.setOfferItemId(JsonHelper.getString(itemObj, "offerItemId"));
															 item.setTips(JsonHelper.getString(itemObj, "tips"));
															 activityBean.getActivityList().add(item);
														 }
													 }
												 }
												 bean.setActivitysNewBean(activityBean);
											 }
										 }
										 
										 if(operationObj.has("flashSale")){//抢天下
											 JSONArray runffishArray = JsonHelper.getJSONArray(operationObj, "flashSale");
											 if(runffishArray != null){
												 // Counts every template carrying a flashSale array
												 // across the whole response. dealAllData uses this
												 // count to know when the merged row is complete.
												 runffishDataCount ++;
												 long startTime = JsonHelper.getLong(operationObj, "startTime");
												 long endTime = JsonHelper.getLong(operationObj, "endTime");
												 // The template's own server time is stored on the
												 // bean, separately from MyApplication.serverTime,
												 // which is used for the hot-sale countdowns.
												 long systemTime = JsonHelper.getLong(operationObj, "sysTime");
												 String isStartTxt = JsonHelper.getString(operationObj, "isSale");
												 bean.setItemDataType(ITEM_TYPE_RUFFIAN);//抢天下
												 bean.setStartTime(startTime);
												 bean.setPrepareBeginTxt(isStartTxt);
												 bean.setEndTime(endTime);
												 bean.setServerTime(systemTime);
												 
												 int runffishLength = runffishArray.length();
												 
												 for (int k = 0; k < runffishLength; k++) {
													 RunffishActivityBean  runffishBean = new RunffishActivityBean();
													 JSONObject runffishObj = JsonHelper.getJSONObject(runffishArray, k);
													  
													 runffishBean.setTotalAmount(JsonHelper.getInt(runffishObj, "totalAmount"));
													 runffishBean.setProductId(JsonHelper.getString(runffishObj, "productId"));
													 runffishBean.setSalePrice(JsonHelper.getString(runffishObj, "salePrice"));
													 runffishBean.setIsSoldOut(JsonHelper.getString(runffishObj, "isSpecial"));
													 runffishBean.setPrice(JsonHelper.getString(runffishObj, "price"));
													 runffishBean.setComing(JsonHelper.getBoolean(runffishObj, "isComing"));
													 runffishBean.setName(JsonHelper.getString(runffishObj, "name"));
													 runffishBean.setIsSoldOut(JsonHelper.getString(runffishObj, "isSoldOut"));
													 runffishBean.setPhoto(JsonHelper.getString(runffishObj, "photo"));
													 runffishBean.setDiscountPersent(JsonHelper.getString(runffishObj, "discountPersent"));
													 runffishBean.setRealTotalAmount(JsonHelper.getString(runffishObj, "realTotalAmount"));
													 runffishBean.setOfferItemId(JsonHelper.getString(runffishObj, "offerItemId"));
													 runffishBean.setTargetUrl(JsonHelper.getString(runffishObj, "targetUrl"));
													 bean.getRunFfishBeans().add(runffishBean);
												 }
												 
											 }
										 }
									   
									   // Every template is added, even one with none of the
									   // recognised keys. Its item type then stays at
									   // HomeTestBean's initial value.
									   mHomeBeansList.add(bean);
									}
								}
							}
						}
					}
			    }else{
			    	// An empty content array resets pageCount. A missing "content" key leaves it
			    	// as it was.
			    	pageCount = 0;
			    }
			    
			    
		    }
		   
	    	
			LoggerUtil.d("mHomeBeansList.size ====" + mHomeBeansList.size());
			
			// Called only on this path, so the callback never fires for a response without "data".
			dealAllData();
		}
		
	}
	/**
	 * 
	 *  描        述：处理数据的时候，对数据就行重新处理<br/>
	 */
	private void dealAllData(){
		
		int size = mHomeBeansList.size();
		 LogsUtil.d("-----------mHomeBeansList--------------->" + pageCount);
		// With no beans, the row list is not attached, but the callback below still fires with
		// whatever address, tab and menu were parsed.
		if(size > 0){
			for (int i = 0; i < size; i++) {
				HomeTestBean bean = mHomeBeansList.get(i);
				int type = bean.getItemDataType();
				if(type == ITEM_TYPE_BANNER){
					// Banners and navigation pass through unchanged as single rows.
					mAllDataList.add(bean);
				} else if(type == ITEM_TYPE_NAVIGATION){
					mAllDataList.add(bean);
				} else if(type == ITEM_TYPE_BAOPIN){//解析爆品
					// Splits one hot-sale section into one row per item. Only the first row
					// carries the section title and subtitle, and only its item is flagged as the
					// first position.
					List<HomeBaoPinBean> homeBaoPins = bean.getHomeBaoPins();
					int baopinSize = homeBaoPins.size();
					for (int j = 0; j < baopinSize; j++) {
						HomeTestBean homeBaopinBean = new HomeTestBean();//存放于总的object中，外面即可再次进行处理数据了
						HomeBaoPinBean homeBaoPinBean2 = homeBaoPins.get(j);
						if(j == 0){//爆品的第一个id
							String title = bean.getTitle();
							String subTitle = bean.getSubTitle();
							homeBaoPinBean2.setIsFirstPosition(true);
							if(!TextUtils.isEmpty(title)){
								homeBaopinBean.setTitle(title);
							}
							if(!TextUtils.isEmpty(subTitle)){
								homeBaopinBean.setSubTitle(subTitle);
							}
						}
						homeBaopinBean.setItemDataType(ITEM_TYPE_BAOPIN);
						homeBaopinBean.setBaopinBean4(homeBaoPins.get(j));
						mAllDataList.add(homeBaopinBean);
					}
					// The items now live in their own rows, so the source bean's list is emptied.
					bean.getHomeBaoPins().clear();
				}else if(type == ITEM_TYPE_OPERATION){
					mAllDataList.add(bean);
				} else if(type == ITEM_TYPE_LIST_PIC){
					// Splits a single-picture template into one row per image, putting the title
					// only on the first row, in the same way as the hot-sale split.
					int imageSize = bean.getImages().size();
					for (int j = 0; j < imageSize; j++) {
						HomeTestBean homeImageBean = new HomeTestBean();
						if(j == 0){
							String title = bean.getTitle();
							String subTitle = bean.getSubTitle();
							if (!TextUtils.isEmpty(title)) {
								homeImageBean.setTitle(title);
							}
							if (!TextUtils.isEmpty(subTitle)) {
								homeImageBean.setSubTitle(subTitle);
							}
						}
						HomeItemBean homeItemBean = bean.getImages().get(j);
						homeImageBean.setItemDataType(ITEM_TYPE_LIST_PIC);
						homeImageBean.setItemBean(homeItemBean);
						mAllDataList.add(homeImageBean);
					}
					
					bean.getImages().clear();
				} else if(type == ITEM_TYPE_PRODUCTS){//四个商品
					// Rebuilt from this bean alone, so pairing never mixes products from two
					// blocks. Example with 5 products: indexes 0, 2 and 4 are left, giving 3 rows;
					// 1 and 3 are right and fill rows 0 and 1; row 2 keeps only a left product.
					mAllProductList.clear();
					mAllProductList.addAll(bean.getProductBean());
					int productSize = mAllProductList.size();
				    String title = bean.getTitle();
					String subTitle = bean.getSubTitle();
					//对于这些按照左右盒子划分
					for (int k = 0; k < productSize; k++) {
						if(k % 2 == 0){//是位于左边的位置
							mAllProductList.get(k).setLeft(true);
						} else if(k % 2 == 1){//属于右边的位置
							mAllProductList.get(k).setLeft(false);
						}
					}
					//进行筛选出左右两边的list
					for (int j = 0; j < productSize; j++) {
						boolean left = mAllProductList.get(j).isLeft();
						if(left){
							HomeTestBean testBean = new HomeTestBean();
							// j equal to 0 is always a left product, so the title lands on the
							// first row of the block.
							if(j == 0){
								if (!TextUtils.isEmpty(title)) {
									testBean.setTitle(title);
								}
								
								if (!TextUtils.isEmpty(subTitle)) {
									testBean.setSubTitle(subTitle);
								}
							}
							testBean.setItemDataType(ITEM_TYPE_PRODUCTS);
							testBean.setLeftProductBean(mAllProductList.get(j));
							mTempBeansList.add(testBean);
						} else {
							mRightProductList.add(mAllProductList.get(j));
						}
					}
					
					int length = mRightProductList.size();
					// The l-th right product joins the l-th row. There are never more right
					// products than left ones, so every index has a row.
					for (int l = 0; l < length; l++) {
						ProductBean productBean = mRightProductList.get(l);
						if(productBean != null){
							mTempBeansList.get(l).setRightProductBean(productBean);
						}
					}
					int size2 = mTempBeansList.size();
					for (int j = 0; j < size2; j++) {
						mAllDataList.add(mTempBeansList.get(j));
					}
					// All three scratch lists are emptied so the next four-product block starts
					// from nothing.
					mTempBeansList.clear();
					mRightProductList.clear();
					mAllProductList.clear();
				}else if(type == ITEM_TYPE_PRODUCTSNEW){//4个新品
					// These template types are added as single rows without restructuring.
					mAllDataList.add(bean);
				}else if(type == ITEM_TYPE_PRODUCTSFIVE){//5个商品新品
					mAllDataList.add(bean);
				}else if(type == ITEM_TYPE_SINGLE_TEMPLATE){//单个模板
					mAllDataList.add(bean);
				}else if(type == ITEM_TYPE_SLIDING){//侧滑
					mAllDataList.add(bean);
				}else if(type == ITEM_TYPE_OVERLAPP){//重叠模板
					mAllDataList.add(bean);
				}
				else if(type == ITEM_TYPE_ACTIVITYS){//活动数据
					mAllDataList.add(bean);
				}
				else if(type == ITEM_TYPE_NEWACTIVITY){//新活动数据
					mAllDataList.add(bean);
				}
				else if(type == ITEM_TYPE_RUFFIAN){//抢天下
					// Merges flash-sale templates in the order they were met into slots one to
					// four of a single row. For example, with runffishDataCount 3, slots 1 and 2
					// are filled, and the row is appended after slot 3. With one template, the row
					// is appended right after slot 1.
					mRunffishIndex ++;
					//保存1
					if(mRunffishIndex == 1){
						// Title, subtitle and item type come from whichever flash-sale bean opens
						// the merged row; later beans only add times and products.
						if(mRunffishBean == null){
							mRunffishBean = new HomeTestBean();
							mRunffishBean.setTitle(bean.getTitle());
							mRunffishBean.setSubTitle(bean.getSubTitle());
							mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);//抢天下
						}
						mRunffishBean.setStartTimeOne(bean.getStartTime());
						mRunffishBean.setEndTimeOne(bean.getEndTime());
						// Only slot 1 copies the server time, so the merged row's countdown uses
						// the first flash-sale template's sysTime.
						mRunffishBean.setServerTime(bean.getServerTime());
						mRunffishBean.setPrepareBeginTxt1(bean.getPrepareBeginTxt());
						List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
						if(runFfishBeans != null){
							int f1Length = runFfishBeans.size();
							for (int j = 0; j < f1Length; j++) {
								RunffishActivityBean runffishActivityBean = runFfishBeans.get(j);
								mRunffishBean.getRunFfishListOne().add(runffishActivityBean);
							}
						}
						if(runffishDataCount == 1){
							mAllDataList.add(mRunffishBean);
							mRunffishBean = null;
						}
					}
					
					if(mRunffishIndex == 2){//保存2
						if(mRunffishBean == null){
							mRunffishBean = new HomeTestBean();
							mRunffishBean.setTitle(bean.getTitle());
							mRunffishBean.setSubTitle(bean.getSubTitle());
							mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);//抢天下
						}
						mRunffishBean.setStartTimeTwo(bean.getStartTime());
						mRunffishBean.setPrepareBeginTxt2(bean.getPrepareBeginTxt());
						mRunffishBean.setEndTimeTwo(bean.getEndTime());
						List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
						if(runFfishBeans != null){
							int f1Length = runFfishBeans.size();
							for (int j = 0; j < f1Length; j++) {
								RunffishActivityBean runffishActivityBean = runFfishBeans.get(j);
								mRunffishBean.getRunFfishListTwo().add(runffishActivityBean);
							}
						}
						if(runffishDataCount == 2){
							mAllDataList.add(mRunffishBean);
							mRunffishBean = null;
						}
					}
					
					if(mRunffishIndex == 3){//保存3
						if(mRunffishBean == null){
							mRunffishBean = new HomeTestBean();
							mRunffishBean.setTitle(bean.getTitle());
							mRunffishBean.setSubTitle(bean.getSubTitle());
							mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);//抢天下
						}
						mRunffishBean.setStartTimeThree(bean.getStartTime());
						mRunffishBean.setPrepareBeginTxt3(bean.getPrepareBeginTxt());
						mRunffishBean.setEndTimeThree(bean.getEndTime());
						List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
						if(runFfishBeans != null){
							int f1Length = runFfishBeans.size();
							for (int j = 0; j < f1Length; j++) {
								RunffishActivityBean runffishActivityBean = runFfishBeans.get(j);
								mRunffishBean.getRunFfishListThree().add(runffishActivityBean);
							}
						}
						if(runffishDataCount == 3){
							mAllDataList.add(mRunffishBean);
							mRunffishBean = null;
						}
					}
					if(mRunffishIndex == 4){//保存4
						if(mRunffishBean == null){
							mRunffishBean = new HomeTestBean();
							mRunffishBean.setTitle(bean.getTitle());
							mRunffishBean.setSubTitle(bean.getSubTitle());
							mRunffishBean.setItemDataType(ITEM_TYPE_RUFFIAN);//抢天下
						}
						mRunffishBean.setStartTimeFour(bean.getStartTime());
						mRunffishBean.setPrepareBeginTxt4(bean.getPrepareBeginTxt());
						mRunffishBean.setEndTimeFour(bean.getEndTime());
						List<RunffishActivityBean> runFfishBeans = bean.getRunFfishBeans();
						if(runFfishBeans != null){
							int f1Length = runFfishBeans.size();
							for (int j = 0; j < f1Length; j++) {
								RunffishActivityBean runffishActivityBean = runFfishBeans.get(j);
								mRunffishBean.getRunFfishListFour().add(runffishActivityBean);
							}
						}
						if(runffishDataCount == 4 ){
							mAllDataList.add(mRunffishBean);
							mRunffishBean = null;
						}
					}
					// The products have been copied into the merged row's slot lists, so the
					// source bean's list is emptied.
					bean.getRunFfishBeans().clear();//init value
				}
			}
			// Attaches the field's own list instance. clearData empties that same list at the
			// start of the next parse.
			homeDataAllBean.setHomeTestBeans(mAllDataList);
			mHomeBeansList.clear();
		}
		
		// Runs on the same thread as getHomeDataJson, with the page count taken from the content
		// array.
		if(mCallback != null){
			mCallback.callbackData(homeDataAllBean,pageCount);
		}
	}
	
	/**
	 * Implemented by the caller to receive each parsed page together with its content-entry count.
	 */
	public interface IHomeDataJsonCallback{
		public void callbackData(HomeDataAllBean homeAllDataBean, int pageCount);
	}
	
}
