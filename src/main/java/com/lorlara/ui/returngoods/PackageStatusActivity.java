/*
 * Lets the user pick one package-condition option from a list supplied by the caller and, for
 * options that need proof, attach up to four photos. Each photo comes from the camera or the
 * gallery, is cropped to 300x300 and is saved as a PNG. onStar launches the screen; init and
 * initUI rebuild the rows and restore an earlier choice and its photos. The four add buttons share
 * image_flag (the slot tapped) and photoCount (slots filled), which the popup, onActivityResult,
 * saveBitmap and refreshView all read or change. Every exit goes through backData, which returns
 * the choice to the caller.
 */
package com.lorlara.ui.returngoods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.CommitImage;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.TitleBar;
import com.lorlara.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**包裹状态
 */
public class PackageStatusActivity extends BaseActivity implements OnClickListener,ControlJumpUtil {
	private static final String ORDER="orderItem";
	private static final String CONTENT="content";
	private static final String IMGLIST="imgList";
	/**
	 * item receives one inflated row per option; linear_bad is the photo area, shown only while
	 * the chosen option needs pictures.
	 */
	private LinearLayout item,linear_bad;
	/**
	 * Photo slots fill left to right, and a slot is made visible once the slot before it holds an
	 * image.
	 */
	private CommitImage add_btn_4,add_btn_3,add_btn_2,add_btn_1;//添加图片
	List<ReturnTypeBean> mList;
	private Context mContext;
	private RelativeLayout parent_view;
	/**
	 * Saved photo paths in slot order, so index i belongs to slot i+1; backData returns this list.
	 */
	private ArrayList<String> imagePathList;
	/**
	 * Drawables shown on the slots, kept at the same indexes as imagePathList; refreshView reads
	 * them back to redraw the slots after a deletion.
	 */
	private ArrayList<BitmapDrawable> BitmapDrawablePathList;
	/**
	 * Cropped photos are written here, each named by the current time in milliseconds plus ".png".
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()+"/lorlara/";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * NONE is compared with resultCode in onActivityResult; 0 is the value of
     * Activity.RESULT_CANCELED.
     */
    public static final int NONE = 0;
	/**
	 * The camera and gallery requests both lead on to a crop request, whose result arrives with
	 * PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Number of filled slots, from 0 to 4; tapping slot n with n <= photoCount offers delete or
	 * replace instead of only adding.
	 */
	private int photoCount=0;
	/**
	 * Slot number (1 to 4) last tapped; it is set before the popup opens and read when the crop
	 * result arrives.
	 */
	private int image_flag=1;
	private TitleBar mTitleBar;
	/**
	 * Option text chosen on an earlier visit; initUI compares it with each bean's content to
	 * restore the selection.
	 */
	private String name;
	private boolean flag1=false,flag2=false,flag3=false,flag4=false;
	private List<ReturnTypeBean> mlist=null;
	private static final String NAME="name";
	private List<String> imgList=null;
	/**
	 * listTextView and listImageView grow together, one entry per non-null bean, so index i in
	 * both refers to the same row.
	 */
	private List<TextView> listTextView=new ArrayList<TextView>();
	private List<ImageView> listImageView=new ArrayList<ImageView>();
	private static final String PREFERENCES_FILE_NAME="apply_return_goods_";
	private String key1=null;
	private String key2=null;
	private String key3=null;
	/**
	 * Text of the chosen option, returned as package_statue_str.
	 */
	private String content="";
	/**
	 * True while the chosen option needs photos; when false, backData empties the path list before
	 * returning it.
	 */
	private boolean flag=false;
	/**
	 * Status code of the chosen bean; stays -1 if nothing is chosen.
	 */
	private int status = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_status);
		// init must run before click, because click attaches listeners to the buttons that init
		// looks up; if init calls finish, onCreate still goes on to click and titleBar.
		init();
		click();
		titleBar();
	}

	private void titleBar(){
		 mTitleBar=(TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("包装完好度",0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		// Both title buttons run backData, so leaving from the title bar always reports the
		// current selection to the caller.
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			 
			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG child) {
				switch (child) {
				case CHILD_LEFT_BUTTON:
					backData();
					break;
				case CHILD_RIGHT_BUTTON:
					backData();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void init(){
		mContext=getBaseContext();
		parent_view=(RelativeLayout)findViewById(R.id.parent_view);
		imagePathList=new ArrayList<String>();
		BitmapDrawablePathList=new ArrayList<BitmapDrawable>();
		linear_bad=(LinearLayout)findViewById(R.id.linear_bad);
		add_btn_4=(CommitImage)findViewById(R.id.add_btn_4);
		add_btn_3=(CommitImage)findViewById(R.id.add_btn_3);
		add_btn_2=(CommitImage)findViewById(R.id.add_btn_2);
		add_btn_1=(CommitImage)findViewById(R.id.add_btn_1);
		item=(LinearLayout)findViewById(R.id.item);
		// Both lists arrive as Serializable extras written by onStar; without the option list the
		// screen shows a toast and closes.
		mlist=(List<ReturnTypeBean>) getIntent().getSerializableExtra(ORDER);
		imgList=(List<String>) getIntent().getSerializableExtra(IMGLIST);
		if(mlist==null){
			this.showToast("包裹状态无数据");
			this.finish();
		}else{
			name=getIntent().getStringExtra(NAME);
			initUI();
		}
	}
	
	private void click(){
		add_btn_1.setOnClickListener(this);
		add_btn_2.setOnClickListener(this);
		add_btn_3.setOnClickListener(this);
		add_btn_4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// image_flag is recorded before the popup opens, so the later result knows which slot to
		// fill.
		switch (v.getId()) {
		case R.id.add_btn_1:
			image_flag=1;
			showDialog();
			break;
		case R.id.add_btn_2:
			image_flag=2;
			showDialog();
			break;
		case R.id.add_btn_3:
			image_flag=3;
			showDialog();
			break;
		case R.id.add_btn_4:
			image_flag=4;
			showDialog();
			break;
		default:
			break;
		}
	}
	private void setStatus(){
		// Resets every row to unselected (black text, hidden tick) so that the row click handler
		// can highlight just one row.
		for(int i=0;i<listTextView.size();i++){
			TextView tv=listTextView.get(i);
			ImageView img=listImageView.get(i);
			if(tv!=null&&img!=null){
				tv.setTextColor(getResources().getColor(R.color.black));
				img.setVisibility(View.INVISIBLE);
			}
		}
	}
	@SuppressLint("NewApi")
	private void initUI(){
		if(mlist==null||mlist.size()<1){
			return;
		}
		 // Clearing the parallel lists and the container keeps a second call from adding duplicate
		 // rows.
		 listTextView.clear();
		 listImageView.clear();
		if(item!=null&&item.getChildCount()>0){
			item.removeAllViews();
		}
		LayoutInflater inflater=LayoutInflater.from(this);
		for(int i=0;i<mlist.size();i++){
			 final ReturnTypeBean bean=mlist.get(i);
			// Null beans are skipped, so row indexes can differ from mlist indexes.
			if(bean==null){
				continue;
			}
			LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.package_status_item, null);
			RelativeLayout layout1=(RelativeLayout) layout.findViewById(R.id.lay_clicl);
			final TextView status_name=(TextView) layout.findViewById(R.id.status_name);
			final ImageView img_click=(ImageView) layout.findViewById(R.id.img_click);
			img_click.setVisibility(View.INVISIBLE);
			status_name.setText(bean.getContent());
			listTextView.add(status_name);
			listImageView.add(img_click);
			// content starts as the passed-in name, so if no row matches, that name is what
			// backData returns.
			content=name;
			if(name==null||"".equals(name.trim())){
			}else{
				// The row whose text equals name is highlighted and supplies status; if several
				// rows match, the last one wins.
				if(name.equals(bean.getContent())){
					status = bean.getStatus();
					img_click.setVisibility(View.VISIBLE);
					status_name.setTextColor(getResources().getColor(R.color.title_bg));
					if(bean.isNeedPic()){
						linear_bad.setVisibility(View.VISIBLE);
						flag=true;
						// With n saved paths (1 to 3), slots 1..n show them, slot n+1 is revealed
						// for another photo and photoCount becomes n; for example, 2 paths fill
						// slots 1 and 2 and reveal slot 3. Other counts restore nothing.
						if(imgList!=null&&imgList.size()>0){
							if(imgList.size()==1){
								BitmapDrawable b=new BitmapDrawable(getResources(), imgList.get(0));
								add_btn_1.setVisibility(View.VISIBLE);
								add_btn_2.setVisibility(View.VISIBLE);
								this.add_btn_1.setBackground(b);
								
								imagePathList.add(imgList.get(0));
								this.BitmapDrawablePathList.add(0, b);
								photoCount=1;
							}else if(imgList.size()==2){
								BitmapDrawable b1=new BitmapDrawable(getResources(), imgList.get(0));
								BitmapDrawable b2=new BitmapDrawable(getResources(), imgList.get(1));
								add_btn_1.setVisibility(View.VISIBLE);
								add_btn_2.setVisibility(View.VISIBLE);
								add_btn_3.setVisibility(View.VISIBLE);
								this.add_btn_1.setBackground(b1);
								this.add_btn_2.setBackground(b2);
								
								imagePathList.add(imgList.get(0));
								imagePathList.add(imgList.get(1));
								this.BitmapDrawablePathList.add(0, b1);
								this.BitmapDrawablePathList.add(1, b2);
								photoCount=2;
							}else if(imgList.size()==3){
								BitmapDrawable b1=new BitmapDrawable(getResources(), imgList.get(0));
								BitmapDrawable b2=new BitmapDrawable(getResources(), imgList.get(1));
								BitmapDrawable b3=new BitmapDrawable(getResources(), imgList.get(2));
								add_btn_1.setVisibility(View.VISIBLE);
								add_btn_2.setVisibility(View.VISIBLE);
								add_btn_3.setVisibility(View.VISIBLE);
								add_btn_4.setVisibility(View.VISIBLE);
								this.add_btn_1.setBackground(b1);
								this.add_btn_2.setBackground(b2);
								this.add_btn_3.setBackground(b3);
								
								imagePathList.add(imgList.get(0));
								imagePathList.add(imgList.get(1));
								imagePathList.add(imgList.get(2));
								
								this.BitmapDrawablePathList.add(0, b1);
								this.BitmapDrawablePathList.add(1, b2);
								this.BitmapDrawablePathList.add(2, b3);
								photoCount=3;
							}else if(imgList.size()==4){
								BitmapDrawable b1=new BitmapDrawable(getResources(), imgList.get(0));
								BitmapDrawable b2=new BitmapDrawable(getResources(), imgList.get(1));
								BitmapDrawable b3=new BitmapDrawable(getResources(), imgList.get(2));
								BitmapDrawable b4=new BitmapDrawable(getResources(), imgList.get(3));
								add_btn_1.setVisibility(View.VISIBLE);
								add_btn_2.setVisibility(View.VISIBLE);
								add_btn_3.setVisibility(View.VISIBLE);
								add_btn_4.setVisibility(View.VISIBLE);
								add_btn_1.setBackgroundDrawable(b1);
								add_btn_2.setBackgroundDrawable(b2);
								add_btn_3.setBackgroundDrawable(b3);
								add_btn_4.setBackgroundDrawable(b4);
								
								imagePathList.add(imgList.get(0));
								imagePathList.add(imgList.get(1));
								imagePathList.add(imgList.get(2));
								imagePathList.add(imgList.get(3));
								photoCount=4;
								this.BitmapDrawablePathList.add(0, b1);
								this.BitmapDrawablePathList.add(1, b2);
								this.BitmapDrawablePathList.add(2, b3);
								this.BitmapDrawablePathList.add(3, b4);
							}
						}
					}else{
						flag=false;
						linear_bad.setVisibility(View.GONE);
					}
				}else{
					img_click.setVisibility(View.GONE);
				}
			}
			// A tap makes this row the choice: other rows are cleared, this one is highlighted,
			// content and status are updated and the photo area is shown or hidden; photos already
			// taken stay in the lists.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setStatus();
					img_click.setVisibility(View.VISIBLE);
					status_name.setTextColor(getResources().getColor(R.color.title_bg));
					content=bean.getContent();
					status = bean.getStatus();
					if(bean.isNeedPic()){
						flag=true;
						linear_bad.setVisibility(View.VISIBLE);
					}else{
						flag=false;
						linear_bad.setVisibility(View.GONE);
					}
				}
			});
			item.addView(layout);
		}
	}
	
	private void showDialog(){
		if(parent_view!=null){
			showPopupWindows(PackageStatusActivity.this, parent_view);
		}
	}
	public void showPopupWindows(Activity mContext, View parent) {
		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		final PopupWindow dialog = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		dialog.setBackgroundDrawable(new ColorDrawable());
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		dialog.update();

		Button delete_btn = (Button) view
				.findViewById(R.id.item_popupwindows_delete);
		LinearLayout delete_item = (LinearLayout) view
				.findViewById(R.id.delete_item);
		Button camera_btn = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button photo_btn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button cancel_btn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// The delete row appears only when the tapped slot already holds a photo.
		if(image_flag<=photoCount){
			delete_item.setVisibility(View.VISIBLE);
		}else{
			delete_item.setVisibility(View.GONE);
		}
		delete_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshView(image_flag);
						dialog.dismiss();
					}
				});

				photo_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null); 
						// The gallery pick returns with PHOTOZOOM, and its URI is then sent to the
						// cropper.
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED); 
						startActivityForResult(intent, PHOTOZOOM);
						dialog.dismiss();
					}
				});
				
				camera_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its picture to temp.jpg at the root of external
						// storage, where onActivityResult reads it back.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
						dialog.dismiss();
					}
				});

				cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results (code 0) are ignored for every request.
		if(resultCode == NONE) 
            return;
		// The camera result is handled before the null-data check, because the photo is read from
		// temp.jpg rather than from data.
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
			return;
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop result carries the bitmap in the "data" extra because startPhotoZoom
				// asked for return-data.
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				try {
					// saveBitmap has already inserted the new path at index image_flag-1 before
					// anything below runs; if it throws, the slot's drawable is left unchanged.
					saveBitmap(photo);
					// On replacement, the old path has been pushed to index image_flag by that
					// insert and is removed here; for example, [a,b] with slot 2 becomes [a,c,b]
					// and then [a,c]. The new drawable is not yet inserted, so the old one is
					// still at image_flag-1.
					if(image_flag<=photoCount){
						imagePathList.remove(image_flag);
						this.BitmapDrawablePathList.remove(image_flag-1);
					}
					// Each slot case shows the photo, inserts its drawable at the slot's index,
					// raises photoCount to at least the slot number and reveals the next slot; for
					// example, photoCount 1 and slot 2 give photoCount 2 with slot 3 visible.
					if(image_flag==1){
						BitmapDrawable bd1=new BitmapDrawable(photo);
						add_btn_1.setBackgroundDrawable(bd1);
						this.BitmapDrawablePathList.add(0, bd1);
						photoCount=Math.max(photoCount, 1);
						this.add_btn_2.setVisibility(View.VISIBLE);
					}else if(image_flag==2){
						BitmapDrawable bd2=new BitmapDrawable(photo);
						this.add_btn_2.setBackgroundDrawable(bd2);
						this.add_btn_3.setVisibility(View.VISIBLE);
						this.BitmapDrawablePathList.add(1,bd2);
						photoCount=Math.max(photoCount, 2);
					}else if(image_flag==3){
						BitmapDrawable bd3=new BitmapDrawable(photo);
						add_btn_3.setBackgroundDrawable(bd3);
						add_btn_4.setVisibility(View.VISIBLE);
						this.BitmapDrawablePathList.add(2, bd3);
						photoCount=Math.max(photoCount, 3);
					}else if(image_flag==4){
						BitmapDrawable bd4=new BitmapDrawable(photo);
						add_btn_4.setBackgroundDrawable(bd4);
						this.BitmapDrawablePathList.add(3, bd4);
						photoCount=Math.max(photoCount, 4);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inline as a
		// bitmap; the result comes back with PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	public void saveBitmap(Bitmap bitmap) throws IOException {
		
		File savePath = new File(FILE_PATH);
		// A failed storage check is only logged; the folder check below decides whether saving
		// goes ahead.
		if (!FileUtil.checkStorable(savePath)) {
			try {
				throw new Exception("the save path not available!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(FileUtil.isFolderExists(FILE_PATH)){
			File file=null;
			// The path is inserted at the tapped slot's index before writing, so that its position
			// matches the slot.
			if(image_flag==1){
				String fileName = System.currentTimeMillis() + ".png";
				file = new File(FILE_PATH, fileName); 
				imagePathList.add(0,FILE_PATH + fileName);
			}else if(image_flag==2){
				String fileName = System.currentTimeMillis() + ".png";
				file = new File(FILE_PATH, fileName);
				imagePathList.add(1,FILE_PATH + fileName);
			}else if(image_flag==3){
				String fileName = System.currentTimeMillis() + ".png";
				file = new File(FILE_PATH, fileName);
				imagePathList.add(2,FILE_PATH + fileName);
			}else if(image_flag==4){
				String fileName = System.currentTimeMillis() + ".png";
				file = new File(FILE_PATH, fileName);
				imagePathList.add(3,FILE_PATH + fileName);
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file); 
				// A false result from compress is turned into an exception so that the catch below
				// runs.
				if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)){ 
					throw new IOException("compress failed");
				}
				out.flush();
				out.close(); 
			} catch (Exception e) {
				e.printStackTrace();
				// Removes the path just inserted, leaving the list as it was, then rethrows as
				// IOException to onActivityResult.
				imagePathList.remove(image_flag-1);
				if(out!=null){
					try {
						out.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				throw new IOException(e.toString());
			}
		}else{
			throw new IOException("the save folder not available!");
		}
	}

	private void refreshView(int image_flag2) {
		
		// Deleting shifts later photos left in both lists; with n photos, slots 1..n-1 are redrawn
		// from the remaining drawables, slot n shows the add icon and later slots are hidden. For
		// example, 3 photos with slot 1 deleted leave [b,c] on slots 1 and 2.
		imagePathList.remove(image_flag2-1);
		this.BitmapDrawablePathList.remove(image_flag2-1);
		if(photoCount==1){
			photoCount=0;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.GONE);
			add_btn_3.setVisibility(View.GONE);
			add_btn_4.setVisibility(View.GONE);
		}else if(photoCount==2){
			photoCount=1;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			add_btn_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_3.setVisibility(View.GONE);
			add_btn_4.setVisibility(View.GONE);
		}else if(photoCount==3){
			photoCount=2;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
			add_btn_3.setVisibility(View.VISIBLE);
			add_btn_4.setVisibility(View.GONE);
		}else if(photoCount==4){
			photoCount=3;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_3.setVisibility(View.VISIBLE);
			add_btn_4.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
			add_btn_3.setBackgroundDrawable(BitmapDrawablePathList.get(2));
		}
	
	}
	
	/**
	 * Both lists are cast to Serializable, so callers must pass serializable lists such as
	 * ArrayList. 10001 is also the result code backData sets.
	 */
	public static final void onStar(Activity context,List<ReturnTypeBean> mList,String name,List<String> imgList){
		// name should equal one bean's content for the earlier selection to be restored, and
		// imgList is restored only if that bean needs pictures.
		Intent intent=new Intent(context,PackageStatusActivity.class);
		intent.putExtra(ORDER, (Serializable)mList);
		intent.putExtra(NAME, name);
		intent.putExtra(IMGLIST, (Serializable)imgList);
		context.startActivityForResult(intent, ApplyReturnActivity.PACKAGE_STATUE_CODE);
	}

	/**
	 * Required by ControlJumpUtil; it does nothing here.
	 */
	@Override
	public void reInitData() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through backData so that the caller receives a result; returning false leaves
		// every key unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backData();
		} 
		return false;
	}
	private void backData(){
		Intent data = null;
		// Paths are dropped when the chosen option needs no pictures, even if photos were taken
		// under another option.
		if(!flag&&imagePathList!=null&&imagePathList.size()>0){
			imagePathList.clear();
		}
		// Whatever component this intent names, setResult delivers it to the activity that started
		// this one.
		data = new Intent(PackageStatusActivity.this, ApplyReturnActivity.class);
		data.putExtra("package_statue_str",content);
		data.putExtra("package_img_list", imagePathList);
		data.putExtra("package_img_flag", flag);
		data.putExtra("package_statue_int", status);
		setResult(10001, data);
		finish();
	}
}
