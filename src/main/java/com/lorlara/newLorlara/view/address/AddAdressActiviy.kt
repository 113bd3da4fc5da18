/*
 * Collects and submits a delivery address, either as a new address or as an edit of an existing
 * one, depending on the `state` extra. onCreate reads the extras, then fills the views and wires
 * the listeners. The region is picked in a search screen started with request code 110, and
 * onActivityResult copies the result into the province, city, district, address and coordinate
 * fields. The label comes from `selectTab` and `handleEditTab`. Saving runs `checkInfo` and then
 * `saveAddress`, which POSTs or PUTs the form. `RequestHandler` reads the reply and closes the
 * screen with RESULT_OK when the reply's code is 200.
 */
package com.lorlara.newLorlara.view.address

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.lorlara.R
import com.lorlara.data.beans.UserAddress
import com.lorlara.newLorlara.base.BaseActivity
import com.lorlara.newLorlara.interfaces.IFixedMethod
import com.lorlara.newLorlara.utils.ActivityUtils
import com.lorlara.utils.JsonHelper
import com.lorlara.utils.NetUtil
import com.lorlara.utils.UrlUtil
import com.lorlara.utils.Util

import java.lang.ref.SoftReference

import org.apache.http.message.BasicNameValuePair
import org.json.JSONException

class AddAdressActiviy : BaseActivity(), View.OnClickListener, IFixedMethod, TextWatcher {



    /**
     * Holds the last tab number passed to `selectTab` (1 to 5).
     */
    var type = 0
    /**
     * State of the custom label: -1 means no custom label and the chip shows "+", 0 means the text
     * box is open for typing, and 1 means a typed label is confirmed and shown as a chip.
     */
    var type_edit = -1
    var type_addored = 0
    /**
     * Trimmed text of the custom label box, captured each time `handleEditTab` runs.
     */
    var ex_add_tab_text = ""
    /**
     * Filled with `toString()` of a nullable value, so a missing identification becomes the text
     * "null"; `saveAddress` skips both that text and an empty string.
     */
    var fixCardId = ""
    var user_name: String = ""
    var phoneNum: String = ""
    /**
     * Street or door detail typed by the user; set by `checkInfo` and sent under the "address"
     * key.
     */
    var address_door_show: String = ""
    /**
     * Overwritten by `checkInfo` with the region text on screen and sent under the "area" key.
     */
    var address = ""
    var district = ""
    var area = ""
    var provincename: String = ""
    var cityname: String = ""
    /**
     * Coordinates come from the edited address or the search result and are sent as decimal
     * strings.
     */
    var longitude = 0.0
    var latitude = 0.0
    /**
     * Label sent to the server. `selectTab` sets it for the preset tabs and tab 5, and
     * `handleEditTab` sets it for typed labels.
     */
    var lable = ""
    /**
     * Id of the address being edited; appended to the PUT URL.
     */
    var addressId: String? = null

    //0：新增地址；1：编辑地址
    var state = 0
    /**
     * Needed when `state` is 1: `initData` reads its coordinates with `!!`.
     */
    var useraddress: UserAddress? = null
    /**
     * Created on the first save and reused for later saves.
     */
    var mRequestHandler: RequestHandler? = null
    /**
     * `state` and `useraddress` must be read before `initView` and `initData`, because both branch
     * on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addnew_address_new)
        // A missing extra defaults to 0, so the screen opens in add mode.
        state = intent.getIntExtra("state", 0)
        useraddress = intent.getSerializableExtra("useraddress") as UserAddress?
        initView()
        initData()
        setLinsener()
        loadData()
    }

    /**
     * Sets the title for add or edit mode and hides the right-hand title view.
     */
    override fun initView() {
        if (state == 0) {
            (findViewById<View>(R.id.txt_center_title) as TextView).text = "新增地址"
        } else {
            //编辑地址
            (findViewById<View>(R.id.txt_center_title) as TextView).text = "编辑地址"
        }
        (findViewById<View>(R.id.txt_right_title) as TextView).visibility = View.GONE
    }

    /**
     * In edit mode, fills the form and the fields from `useraddress`. In both modes, it attaches
     * the phone formatting watcher.
     */
    override fun initData() {
        if (state == 1) {//修改地址
            (findViewById<View>(R.id.ed_username) as EditText).setText(useraddress?.consignee)
            (findViewById<View>(R.id.ed_phoneNum) as EditText).setText(Util.getMatchPhone(useraddress?.phone))
            (findViewById<View>(R.id.tx_select_address_go) as TextView).text = useraddress?.area
            (findViewById<View>(R.id.ed_address_door_show) as EditText).setText(useraddress?.address)
            // `toString()` on a null property yields the text "null", not an empty string.
            area = useraddress?.area.toString()
            district = useraddress?.district.toString()
            address = useraddress?.address.toString()
            provincename = useraddress?.province.toString()
            cityname = useraddress?.city.toString()
            addressId = useraddress?.id
            fixCardId = useraddress?.identification.toString()
            longitude = useraddress?.longitude!!
            latitude = useraddress?.latitude!!
            lable = useraddress?.lable.toString()
            // The three preset labels highlight their own tab. Any other text is restored as a
            // confirmed custom chip with `type_edit` set to 1, so a tap on the chip goes through
            // `selectTab(5)`.
            if (!TextUtils.isEmpty(lable)) {
                when (lable) {
                    "公司" -> selectTab(1)
                    "家里" -> selectTab(2)
                    "父母家" -> selectTab(3)
                    else -> {
                        (findViewById<View>(R.id.tx_add_tab) as TextView).text = lable
                        (findViewById<View>(R.id.ex_add_tab) as EditText).setText(lable)
                        (findViewById<View>(R.id.tx_add_tab) as TextView).visibility = View.VISIBLE
                        (findViewById<View>(R.id.ex_add_tab) as EditText).visibility = View.GONE
                        (findViewById<View>(R.id.ex_add_tab_sure) as TextView).text = "编辑"
                        (findViewById<View>(R.id.ex_add_tab_sure) as TextView).visibility = View.VISIBLE
                        type_edit = 1
                        (findViewById<View>(R.id.tx_add_tab) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
                        (findViewById<View>(R.id.tx_add_tab) as TextView).setTextColor(Color.parseColor("#ffffff"))
                        (findViewById<View>(R.id.ex_add_tab_sure) as TextView).setBackgroundResource(R.drawable.bg_black_ratangle)
                    }
                }
            }
        }
        (findViewById<View>(R.id.ed_phoneNum) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // On each change, hands the field, the change range and this watcher itself to
                // `Util.getRexPhone`.
                Util.getRexPhone((findViewById<View>(R.id.ed_phoneNum) as EditText), s, start, before, this)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Routes every clickable view to `onClick`. It also registers the activity as the username
     * watcher, whose three callbacks at the end of the class are empty.
     */
    override fun setLinsener() {
        findViewById<View>(R.id.click_back_img).setOnClickListener(this)
        findViewById<View>(R.id.tx_company).setOnClickListener(this)
        findViewById<View>(R.id.tx_home_self).setOnClickListener(this)
        findViewById<View>(R.id.tx_home_parent).setOnClickListener(this)
        findViewById<View>(R.id.tx_select_address_go).setOnClickListener(this)
        findViewById<View>(R.id.tx_add_tab).setOnClickListener(this)
        findViewById<View>(R.id.ex_add_tab_sure).setOnClickListener(this)
        findViewById<View>(R.id.btn_save_address).setOnClickListener(this)
        (findViewById<View>(R.id.ed_username) as EditText).addTextChangedListener(this)
    }

    override fun loadData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.click_back_img -> {
                Util.hideSoftInput(this)
                finish()
            }
            // In edit mode, the search starts from the stored city and coordinates. Both calls use
            // request code 110.
            R.id.tx_select_address_go -> {
                if (state == 1) {
                    ActivityUtils.starToSearchAddressActivity(this, cityname, longitude, latitude, 110)
                } else {
                    ActivityUtils.starToSearchAddressActivity(this, 110)
                }
            }
            R.id.tx_company -> {
                selectTab(1)
            }
            R.id.tx_home_self -> {
                selectTab(2)
            }
            R.id.tx_home_parent -> {
                selectTab(3)
            }
            // With no custom label, a tap opens the input box (tab 4). Otherwise it selects the
            // existing custom chip (tab 5).
            R.id.tx_add_tab -> {
                if (type_edit == -1) {
                    selectTab(4)//显示输入框
                } else {
                    selectTab(5)
                }
            }
            R.id.ex_add_tab_sure -> {
                handleEditTab()
            }
            // Both modes validate and then call `saveAddress`, which chooses POST or PUT from
            // `state` by itself.
            R.id.btn_save_address -> {
                if (state == 0) {
                    //保存地址
                    if (checkInfo()) {
                        saveAddress()
                    }
                } else {
                    if (checkInfo()) {
                        saveAddress()
                    }
                }
            }
        }
    }

    /**
     * Toggles the custom label between typing and confirmed. When `type_edit` is 0, non-empty text
     * becomes a chip, `type_edit` becomes 1 and `lable` takes the text; empty text leaves the box
     * open. From 1, or from -1 right after `selectTab(4)`, the box is reopened, `type_edit`
     * becomes 0 and the button switches to confirm. So a label typed after tapping "+" needs two
     * taps on the button. Example: "  Gym " is confirmed as "Gym".
     */
    fun handleEditTab() {
        ex_add_tab_text = (findViewById<View>(R.id.ex_add_tab) as EditText).text.toString()
        ex_add_tab_text = ex_add_tab_text.trim()
        if (type_edit == 0) {
            if (!TextUtils.isEmpty(ex_add_tab_text)) {
                (findViewById<View>(R.id.tx_add_tab) as TextView).visibility = View.VISIBLE
                (findViewById<View>(R.id.ex_add_tab) as EditText).visibility = View.GONE
                (findViewById<View>(R.id.tx_add_tab) as TextView).text = ex_add_tab_text
                (findViewById<View>(R.id.ex_add_tab_sure) as TextView).text = "编辑"
                type_edit = 1
                (findViewById<View>(R.id.tx_add_tab) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
                (findViewById<View>(R.id.tx_add_tab) as TextView).setTextColor(Color.parseColor("#ffffff"))
                (findViewById<View>(R.id.ex_add_tab_sure) as TextView).setBackgroundResource(R.drawable.bg_black_ratangle)
                lable = ex_add_tab_text
            }
        } else {
            (findViewById<View>(R.id.ex_add_tab_sure) as TextView).text = "确定"
            type_edit = 0
            (findViewById<View>(R.id.ex_add_tab_sure) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
            (findViewById<View>(R.id.ex_add_tab) as EditText).visibility = View.VISIBLE
            (findViewById<View>(R.id.ex_add_tab) as EditText).setText(ex_add_tab_text)
            (findViewById<View>(R.id.tx_add_tab) as TextView).visibility = View.GONE
            lable = ex_add_tab_text
        }
    }

    /**
     * Resets all three preset tabs to gray, then sets the custom chip's look, then highlights the
     * chosen tab. Example: choosing tab 1 while a custom label is confirmed keeps `type_edit` at 1
     * and grays the chip with a solid border, and `lable` becomes the preset text.
     */
    fun selectTab(clickType: Int) {
        (findViewById<View>(R.id.tx_company) as TextView).setTextColor(Color.parseColor("#999999"))
        (findViewById<View>(R.id.tx_company) as TextView).setBackgroundResource(R.drawable.btn_grar_view_999)
        (findViewById<View>(R.id.tx_home_self) as TextView).setTextColor(Color.parseColor("#999999"))
        (findViewById<View>(R.id.tx_home_self) as TextView).setBackgroundResource(R.drawable.btn_grar_view_999)
        (findViewById<View>(R.id.tx_home_parent) as TextView).setTextColor(Color.parseColor("#999999"))
        (findViewById<View>(R.id.tx_home_parent) as TextView).setBackgroundResource(R.drawable.btn_grar_view_999)
        // An empty or blank custom box resets `type_edit` to -1 even if it was 0, collapsing the
        // custom area back to "+".
        if ((findViewById<View>(R.id.ex_add_tab) as EditText).text.toString() != null) {
            var editext_lable = (findViewById<View>(R.id.ex_add_tab) as EditText).text.toString()
            editext_lable = editext_lable.trim()
            if (TextUtils.isEmpty(editext_lable)) {
                type_edit = -1
            }
        }
        if (type_edit == -1) {
            (findViewById<View>(R.id.tx_add_tab) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.tx_add_tab) as TextView).text = "+"
            (findViewById<View>(R.id.ex_add_tab) as EditText).visibility = View.GONE
            (findViewById<View>(R.id.ex_add_tab_sure) as TextView).visibility = View.GONE
        }
        (findViewById<View>(R.id.tx_add_tab) as TextView).setTextColor(Color.parseColor("#999999"))
        // With no custom label the chip gets a dashed outline; otherwise it gets a solid gray one.
        if (type_edit == -1) {
            (findViewById<View>(R.id.tx_add_tab) as TextView).setBackgroundResource(R.drawable.btn_gray_dashgap_view_999)
        } else {
            (findViewById<View>(R.id.tx_add_tab) as TextView).setBackgroundResource(R.drawable.btn_grar_view_999)
        }
        type = clickType
        when (clickType) {
            1 -> {
                lable = "公司"
                (findViewById<View>(R.id.tx_company) as TextView).setTextColor(Color.parseColor("#ffffff"))
                (findViewById<View>(R.id.tx_company) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
            }
            2 -> {
                lable = "家里"
                (findViewById<View>(R.id.tx_home_self) as TextView).setTextColor(Color.parseColor("#ffffff"))
                (findViewById<View>(R.id.tx_home_self) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
            }
            3 -> {
                lable = "父母家"
                (findViewById<View>(R.id.tx_home_parent) as TextView).setTextColor(Color.parseColor("#ffffff"))
                (findViewById<View>(R.id.tx_home_parent) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
            }
            // Only opens the input box; `lable` is left unchanged until `handleEditTab` confirms.
            4 -> {
                (findViewById<View>(R.id.tx_add_tab) as TextView).visibility = View.GONE
                (findViewById<View>(R.id.ex_add_tab) as EditText).visibility = View.VISIBLE
                (findViewById<View>(R.id.ex_add_tab_sure) as TextView).visibility = View.VISIBLE
            }
            5 -> {
                // Reads the label back from the chip text, which holds the last confirmed custom
                // label.
                lable = (findViewById<View>(R.id.tx_add_tab) as TextView).text.toString()
                (findViewById<View>(R.id.tx_add_tab) as TextView).setTextColor(Color.parseColor("#ffffff"))
                (findViewById<View>(R.id.tx_add_tab) as TextView).setBackgroundResource(R.drawable.bg_red_ratangle2)
            }
        }
    }


    //true：符合要求，false：需要进一步核实
    fun checkInfo(): Boolean {
        // Stores the four inputs in fields that `saveAddress` sends, so `checkInfo` must run
        // before each save. The first failed check shows its toast and returns false.
        user_name = (findViewById<View>(R.id.ed_username) as EditText).text.toString().trim()
        // Spaces are removed before checking. For example, "138 0013 8000" becomes "13800138000",
        // which starts with '1', has 11 characters and passes.
        phoneNum = (findViewById<View>(R.id.ed_phoneNum) as EditText).text.toString().trim().replace(" ", "")
        // The region text holds either the search result's address or, in edit mode, the stored
        // area.
        address = (findViewById<View>(R.id.tx_select_address_go) as TextView).text.toString().trim()
        address_door_show = (findViewById<View>(R.id.ed_address_door_show) as EditText).text.toString().trim()

        if (TextUtils.isEmpty(user_name)) {
            showToast("请填写收货人姓名")
        } else if (TextUtils.isEmpty(phoneNum)) {
            showToast("请填写收货人电话")
        } else if (phoneNum[0] != '1' || phoneNum.length != 11) {
            showToast("请填写正确的电话号码")
        } else if (TextUtils.isEmpty(address)) {
            showToast("请选择收货地址")
        } else if (TextUtils.isEmpty(address_door_show)) {
            showToast("请填写详细地址")
        } else {
            return true
        }
        return false
    }

    /**
     * Without a network connection, nothing is sent and no message is shown. Add mode POSTs a map
     * to the collection URL. Edit mode PUTs name/value pairs to the URL that ends in `addressId`.
     */
    fun saveAddress() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this)
        if (UrlUtil.isConnected) {
            showToast("正在更新地址...")
            if (mRequestHandler == null) {
                mRequestHandler = RequestHandler(this)
            }
            if (state == 0) {
                val map = HashMap<String, String>()
                map.put("consignee", user_name)
                map.put("province", provincename)
                map.put("city", cityname)
                map.put("district", district)
                // The region text goes out as "area", while the typed detail goes out as
                // "address".
                map.put("area", address)
                map.put("address", address_door_show)
                map.put("mobile", phoneNum)
                // A value such as 116.4 is sent as "116.4".
                map.put("longitude", longitude.toString() + "")
                map.put("latitude", latitude.toString() + "")
                map.put("lable", lable)
                NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v3/user/addresses", map, mRequestHandler!!)
            } else {
                val params = mutableListOf<BasicNameValuePair>()
                params.add(BasicNameValuePair("consignee", user_name))
                params.add(BasicNameValuePair("province", provincename))
                params.add(BasicNameValuePair("city", cityname))
                params.add(BasicNameValuePair("district", district))
                params.add(BasicNameValuePair("area", address))
                params.add(BasicNameValuePair("address", address_door_show))
                params.add(BasicNameValuePair("mobile", phoneNum))
                params.add(BasicNameValuePair("longitude", longitude.toString() + ""))
                params.add(BasicNameValuePair("latitude", latitude.toString() + ""))
                params.add(BasicNameValuePair("lable", lable))
                // Identification is only sent on edit, and only when the stored value is a real
                // id.
                if (!TextUtils.isEmpty(fixCardId) && "null" != fixCardId) {
                    params.add(BasicNameValuePair("identification", fixCardId))
                }
                NetUtil.putData(UrlUtil.Endpoint + "v3/user/addresses/" + addressId, params, mRequestHandler!!)
            }
        }
    }

    /**
     * A Handler made with no Looper argument uses the looper of the thread that creates it. The
     * SoftReference lets the activity be collected, and replies that arrive after it is gone or
     * finishing are dropped.
     */
    class RequestHandler(activity: AddAdressActiviy) : Handler() {
        internal var wrfSaveAct: SoftReference<AddAdressActiviy> = SoftReference(activity)
        override fun handleMessage(msg: Message) {
            val activity: AddAdressActiviy? = wrfSaveAct.get()
            if (null == activity || activity.isFinishing) return
            when (msg.what) {
                // Only these `what` values are parsed as a JSON reply. Any other value shows the
                // generic toast.
                0, 200, 201 -> {
                    val contents = msg.obj as String
                    if (contents != null) {
                        val messageContents_obj = JsonHelper.loadJSON(contents)
                        // A reply without a readable "code" falls back to 0 and takes the error
                        // branch.
                        val LoginFlag: Int = try {
                            messageContents_obj!!.getInt("code")
                        }catch (e: JSONException) {
                            e.printStackTrace()
                            0
                        }
                        // Success returns RESULT_OK to the screen that launched this one and
                        // closes the form.
                        if (LoginFlag == 200) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } else {
                            try {
                                // Code 401 hands the activity to `UrlUtil.ConvertErrorInfo`. Other
                                // codes turn the "data" text into a toast, and a missing "data" is
                                // only logged.
                                if (LoginFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(activity)

                                } else {
                                    activity.showToast(UrlUtil.ConvertErrorInfo(messageContents_obj!!
                                            .getString("data")))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
                else ->
                    activity.showToast("请核实数据")
            }
            super.handleMessage(msg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK updates the fields, though only 110 is launched here.
        if (resultCode == Activity.RESULT_OK) {
            // An extra that is not present becomes the text "null" through `toString()`.
            provincename = data?.getStringExtra("provincename").toString()
            cityname = data?.getStringExtra("cityname").toString()
            district = data?.getStringExtra("district").toString()
            address = data?.getStringExtra("address").toString()
            area = data?.getStringExtra("area").toString()
            longitude = data!!.getStringExtra("longitude").toDouble()
            latitude = data.getStringExtra("latitude").toDouble()
            // The fields are updated even when the address is empty; only the visible region text
            // is kept as it was.
            if (!TextUtils.isEmpty(address)) {
                (findViewById<View>(R.id.tx_select_address_go) as TextView).text = address
            }
        }
    }

    /**
     * Empty callbacks required by the TextWatcher interface for the username field.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }


}
