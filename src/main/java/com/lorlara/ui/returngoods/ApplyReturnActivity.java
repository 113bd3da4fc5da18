/*
 * Shows one ordered product passed in by Intent and collects a return request for it. onCreate
 * sets up the title bar and views, reads the product, then fetches the return options (shipping
 * prompt, package statuses, reasons) into static lists. The two rows open picker activities that
 * receive those lists, and their results come back through onActivityResult into the reason
 * fields, status, isFlag, packageStatueFlag and imgList. The title bar's submit button runs
 * commitApply, which checks these fields and uploads the request, and commitHandler closes the
 * page on success.
 */
package com.lorlara.ui.returngoods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.CartSecondProductImg;
import com.lorlara.data.beans.ProductItem;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.TitleBar;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货页面
 */
public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Container for the single product row; initProduct empties it before adding the freshly
	 * inflated row.
	 */
	private LinearLayout item;
	
	//不包邮提示信息
	private TextView pay_txt;
	/**
	 * Made visible only when the server sends a non-empty "prompts" value and hidden when that
	 * value is empty.
	 */
	private LinearLayout pay_txt_layout;
	
	private TextView return_reason_txt;
	private TextView package_status_txt;
	
	/**
	 * Clickable rows; onClick opens the matching picker for each.
	 */
	private RelativeLayout return_reason_lay;
	private RelativeLayout package_status_lay;
	
	/**
	 * Validation hints that commitApply shows when the reason or package status is missing and
	 * hides once that check passes.
	 */
	private TextView return_reason;
	private TextView return_packet;
	
	
	
	
	// Request codes of the two pickers: FragmentActivity accepts only the lower 16 bits.
	public static final int PACKAGE_STATUE_CODE=10001;
	public static final int RETURN_REASON_CODE=10002;
	/**
	 * Bundle keys under which onActivityResult reads the package-status picker's result.
	 */
	public static final String PACKAGE_IMGLIST="package_img_list";
	public static final String PACKAGE_STATUE="package_statue_int";
	public static final String PACKAGE_STATUE_STR="package_statue_str";
	public static final String PACKAGE_IMGFLAG="package_img_flag";
	
	/**
	 * Bundle keys under which onActivityResult reads the return-reason picker's result.
	 */
	public static final String RETURN_REASON_VALUE="return_reason_value";
	public static final String RETURN_REASON_NAME="return_reason_name";
	public static final String RETURN_REASON_IMGFLAG="return_reason_flag";
    protected ImageLoader imageLoader = ImageLoader.getInstance();// 初始化UniVersalImageLoader=
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Built in onCreate after init(), so it is assigned only after initProduct has already
     * requested the product image.
     */
    private DisplayImageOptions options;
	
    /**
     * Replaced by each package-status result that carries data, handed back to the picker on the
     * next open, and uploaded with the request.
     */
    private ArrayList<String> imgList=new ArrayList<String>();//退货包裹图片
    
    
    
    /**
     * Product read from the ORDER extra; init finishes the page when it is null.
     */
    private ProductItem pb;
    
	private TitleBar mTitleBar;
	
	/**
	 * Stays true until a package-status result brings non-empty display text; commitApply refuses
	 * to submit while it is true.
	 */
	private boolean isFlag=true;
	
	private boolean returnReasonFlag=false;//退货原因是否点击其他进而填写的
	private boolean packageStatueFlag=false;//退货包裹状态是否点击其他进而填写的
	/**
	 * When non-empty, the free-text value is sent instead of the chosen reason name.
	 */
	private String returnReasonValue;
	private String returnReasonName;

	/**
	 * Static, so both lists are shared by every instance and stay null until the first successful
	 * load; later loads clear and refill the same list objects.
	 */
	private static List<ReturnTypeBean> mReturnTypelist=null;
	private static List<ReturnTypeBean> mReturnReasonlist=null;
	
	private static final String ORDER="orderItem";
	
	
	/**
	 * Package status code from the picker; -1 means none chosen, which blocks submission.
	 */
	private int status=-1;//退货状态  默认没添加
	
	
	 /**
	  * Order matters: views and the product are set up before the options request starts, and
	  * finish() inside init does not stop the rest of this method from running.
	  */
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.apply_return);
	        titleBar();
	        init();
	        options = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.color.grey_color_1)
	        .showImageForEmptyUri(R.color.grey_color_1)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .showImageOnFail(R.color.grey_color_1)
	        .cacheInMemory(false)
	        .cacheOnDisk(true)
	        .resetViewBeforeLoading(false)
	        .build();
	        loadDataFromServer();
		}
	 
	 
	 
		public String getFromAssets(String fileName){ 
			String Result=""; 
			// Lines are joined with no separator, so an asset holding "a" and "b" on two lines
			// yields "ab"; any read failure returns "".
			BufferedReader bufReader=null;
		try { 
		InputStreamReader inputReader=new InputStreamReader(getResources().getAssets().open(fileName)); 
		bufReader=new BufferedReader(inputReader); 
		String line=""; 
		while((line=bufReader.readLine())!=null) 
		Result+=line; 
		} 
		catch(Exception e){ 
		e.printStackTrace();	
		Result=""; 
		} 
		finally{
			// Closing the reader also closes the asset stream it wraps.
			if(bufReader!=null){
				try{
					bufReader.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return Result; 
		} 
	 
	 
	/**
	 * 标题栏
	 */
	private void titleBar() {
		// Left button closes the page; right button submits the form.
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("填写信息",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SUBMIT);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
					@Override
					public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG id) {
						switch (id) {
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						case CHILD_RIGHT_BUTTON:
							commitApply();//提交退货写的信息
							break;
						default:
							break;
						}
					}
				});
	}

	
	/**
	 * 提交退货信息
	 */
	private void commitApply(){
		// Checks run in this order: reason, then package status, then images, then network; the
		// first one that fails stops submission.
		if(returnReasonFlag){//是否是点击其他进而进入填写原因的
			// The "other" reason needs non-blank free text; a listed reason only needs a non-blank
			// name.
			if(returnReasonValue==null||"".equals(returnReasonValue.trim())){//所填的原因为空 提示填写原因
				showToast("退货原因必须填写");
				return_reason.setVisibility(View.VISIBLE);
				return;
			}else{
				return_reason.setVisibility(View.GONE);
			}
		}else{
			if(returnReasonName==null||"".equals(returnReasonName.trim())){//退货原因为空，提示重新选择
				return_reason.setVisibility(View.VISIBLE);
				return;
			}else{
				return_reason.setVisibility(View.GONE);
			}
		}
		
		// Both a display label and a status code from the picker are required.
		if(isFlag||status==-1){//没有确定包裹状态
			return_packet.setVisibility(View.VISIBLE);
			return;
		}else{
			return_packet.setVisibility(View.GONE);
			
			// A status whose picker result set the image flag requires at least one photo.
			if(packageStatueFlag){//是否是点击其他进而进入填写包裹状态的
				if(imgList==null||imgList.size()<1){//所填的包裹原因为空 提示填写包裹状态
					showToast("至少上传一张破损商品的图片");
					return_packet.setVisibility(View.VISIBLE);
					return;
				}else{
					return_packet.setVisibility(View.GONE);
				}	
			}
			
			// Refreshes the shared connectivity flag before it is used here.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				this.showWaitingDialog("提交中，请稍候...");
				String reason="";
				// Free text wins when present; otherwise the picked name is sent.
				if(returnReasonValue!=null&&!"".equals(returnReasonValue)){
					reason=returnReasonValue;
				}else{
					reason=returnReasonName;
				}
				
				// Form fields sent with the images; quantity and status are turned into strings by
				// concatenation.
				List<DataBean> mList = new ArrayList<DataBean>();
				DataBean orderItemIdField = new DataBean("orderItemId", pb.getOrderItemId());
				DataBean quantityField = new DataBean("quantity", pb.getQuantity()+"");
				DataBean reasonField = new DataBean("reason", reason);
				DataBean statusField = new DataBean("packetStatus", status+"");
				mList.add(orderItemIdField);
				mList.add(quantityField);
				mList.add(reasonField);
				mList.add(statusField);
				// The upload result is posted back to commitHandler on this activity's thread.
				NetUtil.CommitReturnGoods(imgList,mList, UrlUtil.Endpoint + "refund/client/request", commitHandler);
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}	
		}
	}
	/**
	 * what values 0, 200 and 201 carry a response body; any other value is treated as a timeout.
	 * If "code" cannot be read, SyncFlag stays 0 and the error branch runs.
	 */
	private Handler commitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// On success the order detail page is flagged to refresh and this page closes.
					if (SyncFlag == 200) {
						try {
							OrderDetailActivity.isRefresh=true;
							showToast("提交成功");
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// 401 is passed to UrlUtil's authentication handler; any other code
							// shows the converted "data" text.
							if (SyncFlag == 401) {
								// 显示用户安全认证不通过
								UrlUtil.ConvertErrorInfo(ApplyReturnActivity.this);
							}else{
								String dataString = messageContents_obj.getString("data");
								dataString=UrlUtil.ConvertErrorInfo(dataString);
								showToast(dataString);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				showToast("连接超时，请稍后再试...");
				break;
			}
			// Runs on every path, so the dialog opened in commitApply is always closed.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Binds views and click listeners, then reads the product; a missing product shows an error
	 * and closes the page.
	 */
	private void init(){
		item=(LinearLayout) findViewById(R.id.item);
		pay_txt = (TextView) findViewById(R.id.pay_txt);//不包邮提示信息
		pay_txt_layout = (LinearLayout) findViewById(R.id.pay_txt_layout);
		
		return_reason_txt = (TextView) findViewById(R.id.return_reason_txt);//退货原因状态
		package_status_txt = (TextView) findViewById(R.id.package_status_txt);//退货包裹状态
		
		
		return_reason_lay = (RelativeLayout) findViewById(R.id.return_reason_lay);//退货原因
		package_status_lay = (RelativeLayout) findViewById(R.id.package_status_lay);//退货包裹状态
		return_reason_lay.setOnClickListener(this);
		package_status_lay.setOnClickListener(this);
		
		return_reason = (TextView) findViewById(R.id.return_reason);//退货原因提示信息
		return_packet = (TextView) findViewById(R.id.return_packet);//退货包裹提示信息
		
		
		pb=(ProductItem) getIntent().getSerializableExtra(ORDER);
		if(pb==null){
			showToast("数据错误");
			finish();
		}else{
			initProduct();
		}
	}

	@Override
	protected void reInitData() {
		
	}

	/**从服务器端获取数据*/
	private void loadDataFromServer() {
		// With no network nothing is requested and no message is shown, so the pickers get the
		// lists from any earlier load or null.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			this.showWaitingDialog("");
			NetUtil.downloadString(UrlUtil.Endpoint + "refund/client/refund_base_data",null, requestHandler);
		}
	}

	/**
	 * Same status handling as commitHandler; on code 200 the body is parsed by initData, and a
	 * parse error shows a retry message.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jsonString = null;
			switch (msg.what) {
			case 0:
			case 200:
			case 201:	
			jsonString = (String) msg.obj;
			if (jsonString != null) {
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			
				if (SyncFlag == 200) {// 成功
					try {
						initData(jsonString);//显示退货信息
					} catch (JSONException e) {
						showToast("加载数据失败，请重试...");
					}
				} else {// 失败原因
					try {
						String dataString = messageContents_obj.getString("data");
						dataString=UrlUtil.ConvertErrorInfo(dataString);
						// An empty or null converted error falls back to the generic message.
						if (dataString==null||"".equals(dataString)) {
							showToast("加载数据失败，请重试...");
						}else{
							showToast(dataString);
						}
					} catch (JSONException e) {
					}
				}
			}else{
				showToast("加载数据失败，请重试...");
			}
				break;
			default:
				showToast("加载数据失败，请重试...");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("unchecked")
	private void initData(String jsonString) throws JSONException{
		// "data" is read as text and parsed again into an object.
		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data"));
		
		// If the key is absent, the prompt layout keeps its visibility from the layout file.
		if(dataString_obj.has("prompts")){//配送不包邮提示信息 若为空，不显示该提示
			String payValue = dataString_obj.getString("prompts");
			if(payValue!=null&&!"".equals(payValue)){
				pay_txt.setText(payValue);
				pay_txt_layout.setVisibility(View.VISIBLE);
			}else{
				pay_txt_layout.setVisibility(View.GONE);	
			}	
		}
		// Each packet becomes a bean holding its name, whether photos are required ("imageFlag")
		// and its status code.
		if(dataString_obj.has("packets")){//退货包裹状态
		    if(mReturnTypelist==null){
		    	mReturnTypelist=new ArrayList<ReturnTypeBean>();
		    }else{
		    	mReturnTypelist.clear();
		    }
			JSONArray packet_list;
			packet_list = dataString_obj.getJSONArray("packets");
			int packet_list_length = packet_list.length();
			for (int i = 0; i < packet_list_length; i++) {
				ReturnTypeBean bean=new ReturnTypeBean();
				JSONObject obj = JsonHelper.getJSONObject(packet_list, i);
				bean.setContent(JsonHelper.getString(obj, "name"));
				bean.setNeedPic(JsonHelper.getBoolean(obj, "imageFlag"));//是否需要图片
				bean.setStatus(JsonHelper.getInt(obj,"status"));//状态
				mReturnTypelist.add(bean);
			}
		}
		

		// For reasons, "otherFlag" is stored in the needPic field and there is no status; this
		// marks the entry that asks for free text.
		if(dataString_obj.has("reasons")){//退货原因
		    if(mReturnReasonlist==null){
		    	mReturnReasonlist=new ArrayList<ReturnTypeBean>();
		    }else{
		    	mReturnReasonlist.clear();
		    }
			JSONArray reason_list;
			reason_list = dataString_obj.getJSONArray("reasons");
			int reason_list_length = reason_list.length();
			
			for (int i = 0; i < reason_list_length; i++) {
				ReturnTypeBean bean=new ReturnTypeBean();
				JSONObject obj = JsonHelper.getJSONObject(reason_list, i);
				bean.setContent(JsonHelper.getString(obj, "name"));
				bean.setNeedPic(JsonHelper.getBoolean(obj, "otherFlag"));
				mReturnReasonlist.add(bean);
			}
		}
	}
	
    /**
     * Inflates the shared cart row layout, hides its supplier header and divider lines, and fills
     * in this product's details.
     */
    private void initProduct(){
        if (item!=null&&item.getChildCount()>0) {
			item.removeAllViews();
		}
        if (pb==null) {
			return;
		}
		LayoutInflater inflater =LayoutInflater.from(this);
		LinearLayout layoutProduct = (LinearLayout) inflater.inflate(R.layout.cart_second_view_item, null);
		CartSecondProductImg productImg = (CartSecondProductImg)layoutProduct.findViewById(R.id.productImg);
		TextView productPrice = (TextView)layoutProduct.findViewById(R.id.productPrice);
		TextView productNumber = (TextView)layoutProduct.findViewById(R.id.productNumber);
		TextView productName = (TextView)layoutProduct.findViewById(R.id.productName);
		TextView option1_tv = (TextView)layoutProduct.findViewById(R.id.option1_tv);
		TextView option2_tv = (TextView)layoutProduct.findViewById(R.id.option2_tv);
		TextView line  = (TextView)layoutProduct.findViewById(R.id.line);
		TextView  totalWeight  = (TextView)layoutProduct.findViewById(R.id.totalWeight);
		RelativeLayout supplier_lay=(RelativeLayout) layoutProduct.findViewById(R.id.supplier_lay);
		TextView line1=(TextView) layoutProduct.findViewById(R.id.line1);
		line1.setVisibility(View.GONE);
		supplier_lay.setVisibility(View.GONE);
			totalWeight.setText("重量: "+pb.getTotalWeight());
			productPrice.setText(getCurrency(pb.getCurrency(),pb.getPrice()));
			productNumber.setText("x"+pb.getQuantity());
			productName.setText(pb.getName());
			
			String option1key=pb.getOption1();
			String option1Value=pb.getOption1Value();
			String option2key=pb.getOption2();
			String option2Value=pb.getOption2Value();
			// An option line is shown only when both key and value are non-empty, e.g. "Size" and
			// "M" give "Size: M".
			if (option1key==null||"".equals(option1key)||option1Value==null||"".equals(option1Value)) {
				option1_tv.setVisibility(View.GONE);
			}else{
				option1_tv.setText(option1key+": "+option1Value);
				option1_tv.setVisibility(View.VISIBLE);
			}
			
			if (option2key==null||"".equals(option2key)||option2Value==null||"".equals(option2Value)) {
				option2_tv.setVisibility(View.GONE);
			}else{
				option2_tv.setText(option2key+": "+option2Value);
				option2_tv.setVisibility(View.VISIBLE);
			}
		
			// The listener fades the image in the first time this URL is displayed.
			imageLoader.displayImage(pb.getPhoto(),productImg,options,animateFirstListener);
			line.setVisibility(View.GONE);
			item.addView(layoutProduct);
    }
	
	/**
	 * currency must not be null because it is trimmed first. Symbols come from
	 * HomeMainFragment.mCurrencyBeans when that list exists, with the last matching code winning;
	 * otherwise they come from the fixed table below. An unknown code gives an empty symbol.
	 */
	private String getCurrency(String currency,String price){
		String currency_tv=currency.trim();
		String currency_logo="";
		if(HomeMainFragment.mCurrencyBeans!=null){
			for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}	
		}else{
			if(currency_tv.equalsIgnoreCase("USD")){
				currency_logo="$";
			}else if(currency_tv.equalsIgnoreCase("HKD")){
			   currency_logo="$";		
			}else if(currency_tv.equalsIgnoreCase("JPY")){
			   currency_logo="円";		
			}else if(currency_tv.equalsIgnoreCase("EUR")){
			   currency_logo="€";		
			}else if(currency_tv.equalsIgnoreCase("RMB")){
			   currency_logo="¥";		
			}else if(currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")){
			   currency_logo="£";		
			}else if(currency_tv.equalsIgnoreCase("KRW")){
			   currency_logo="₩";		
			}
	    }
		// Yen goes after the amount ("1200" gives "1200円"); every other symbol goes before it
		// ("9.99" with USD gives "$9.99").
		if(currency_tv.equalsIgnoreCase("JPY")){
			return price+currency_logo;
		}else{
			return currency_logo+price;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PACKAGE_STATUE_CODE://包裹状态
			// Old images are dropped only when the picker returned data, so a cancelled picker
			// keeps the previous photos.
			if(data!=null&&imgList!=null&&imgList.size()>0){
				imgList.clear();
			}
			if(data!=null){
				Bundle bundle= data.getExtras();
				if(bundle!=null){
					packageStatueFlag = bundle.getBoolean(PACKAGE_IMGFLAG);//如果是其他 需要添加图片
					String str=bundle.getString(PACKAGE_STATUE_STR);
					status=bundle.getInt(PACKAGE_STATUE);
					@SuppressWarnings("unchecked")
					List<String> list = (List<String>) bundle.getSerializable(PACKAGE_IMGLIST);
					imgList.addAll(list);
					// Any non-empty label counts as a chosen status; an empty label marks the
					// status as unchosen again.
					if(str!=null&&!"".equals(str)){
						package_status_txt.setText(str);
						isFlag=false;
					}else{
						isFlag=true;
					}
				}	
			}
			break;
		case RETURN_REASON_CODE:
			if(data!=null){//退货原因
				Bundle bundle= data.getExtras();
				if(bundle!=null){
					// Cleared first so that a key missing from the bundle does not leave values
					// from the previous choice.
					returnReasonValue="";
					returnReasonName="";
					returnReasonFlag=false;//退货原因是否为其它  其他需要输入退货原因
					returnReasonValue=bundle.getString(RETURN_REASON_VALUE);
					returnReasonName=bundle.getString(RETURN_REASON_NAME);
					returnReasonFlag=bundle.getBoolean(RETURN_REASON_IMGFLAG);
					// The visible label changes only for a non-blank name.
					if(returnReasonName!=null&&!"".equals(returnReasonName.trim())){
						return_reason_txt.setText(returnReasonName);
					}
				}
			}
			break;
		}
	}


	@Override
	public void onClick(View arg0) {
		// Null values become "" before they are passed to the pickers.
		switch (arg0.getId()) {
		case R.id.return_reason_lay://退货原因
			if(returnReasonName==null||"".equals(returnReasonName)){
				returnReasonName="";
			}
			if(returnReasonValue==null||"".equals(returnReasonValue)){
				returnReasonValue="";
			}
			ReturnReasonActivity.onStar(this,mReturnReasonlist,returnReasonName,returnReasonValue);
			break;
		case R.id.package_status_lay:
			String statusText=package_status_txt.getText().toString();
			if(statusText==null||"".equals(statusText.trim())){
				statusText="";
			}
			// Passes the current label and the live imgList so the picker opens with the previous
			// choice.
			PackageStatusActivity.onStar(this, mReturnTypelist,statusText,imgList);
			break;
		}
	}
	/**
	 * Static launcher; the product goes in as a Serializable extra, and FLAG_ACTIVITY_NEW_TASK
	 * lets a context that is not an activity start this page.
	 */
	public final static void onStar(Context context,ProductItem pb){
		Intent intent = new Intent(context,ApplyReturnActivity.class);
		intent.putExtra(ORDER, pb);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fades each bitmap in over 500 ms the first time its URI loads. The static synchronized list
	 * is shared by every listener in the process and only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean isFirstDisplay = !displayedImages.contains(imageUri);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
