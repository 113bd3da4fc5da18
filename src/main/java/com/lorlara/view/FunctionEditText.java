/*
 * An EditText that shows a search icon on the left and a clear icon on the right, depending on its
 * edit type, and clears its text when the right edge is tapped while the clear icon shows.
 * setmEditType stores the type, loads its icons in initDrawable and applies them with
 * setDrawables. afterTextChanged reapplies the icons on every edit and tells
 * SearchOrCancelListener whether any text is present. onEditorAction calls
 * AssociationEditListener.readyAction for the configured IME action or for Enter.
 */
package com.lorlara.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlara.R;

@SuppressLint("AppCompatCustomView")
public class FunctionEditText extends EditText implements TextWatcher,
        TextView.OnEditorActionListener {
    private Drawable searchIcon;
    private Drawable cancelIcon;
    private Rect mRect;
    /**
     * Edit types passed to setmEditType; with the default of 0, no branch in initDrawable or
     * setDrawables matches, so no icons are loaded or shown.
     */
    public final int ETITE_TYPE_NO_IMAGES = 0;
    public final int EDITE_TYPE_SEARCH_AND_DELETE = 1;// 包括搜索和删除功能
    public final int EDITE_TYPE_ONLY_DELETE = 2;// 只有删除的功能
    public final int EDITE_TYPE_ONLY_SEARCH = 3;// 只有搜索的图标功能

    private int mEditType = ETITE_TYPE_NO_IMAGES;// 当前的输入框的类型，包括只有搜索的功能或者是只有删除的功能等
    /**
     * IME action id that onEditorAction treats as the submit action; it stays 0 until
     * setEditeOption is called, so an actionId of 0 also matches.
     */
    private int mEditeOption;

    /**
     * A color resource id, not a color value; textHintColor copies it, and init applies the
     * resolved color to both text and hint.
     */
    private int textColor = R.color.color_999999;
    private int textHintColor = textColor;

    public AssociationEditListener mEditListener;
    public SearchOrCancelListener mSearchOrCancelListener;

    private Context mContext;

    public FunctionEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FunctionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        addTextChangedListener(this);
        setOnEditorActionListener(this);
        setCompoundDrawablePadding(10);
        // textHintColor is a resource id; resolve it to an actual color value
        int hintColor = mContext.getResources().getColor(textHintColor);
        setTextColor(hintColor);
        setHintTextColor(hintColor);
        setSingleLine(true);
    }

    private void initDrawable() {
        switch (mEditType) {
            case EDITE_TYPE_SEARCH_AND_DELETE:
                searchIcon = mContext.getResources().getDrawable(
                        R.drawable.bl_pl_icon_search_grey);
                cancelIcon = mContext.getResources().getDrawable(
                        R.drawable.bl_pl_icon_cancel);
                break;
            case EDITE_TYPE_ONLY_DELETE:
                cancelIcon = mContext.getResources().getDrawable(
                        R.drawable.bl_pl_icon_cancel);
                break;
            case EDITE_TYPE_ONLY_SEARCH:
                searchIcon = mContext.getResources().getDrawable(
                        R.drawable.bl_pl_icon_search_grey);
                break;
            default:

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore,
                              int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Icons are refreshed first, then the listener is told: showSearch is true when the field
        // holds at least one character, so typing "a" reports true and deleting it reports false.
        setDrawables();
        if (mSearchOrCancelListener != null) {
            if (length() > 0) {
                mSearchOrCancelListener.isSearch(true, s);
            } else {
                mSearchOrCancelListener.isSearch(false, s);
            }
        }
    }

    private void setDrawables() {
        switch (mEditType) {
            case EDITE_TYPE_SEARCH_AND_DELETE:
                // The clear icon sits in the right slot only while there is text; onTouchEvent
                // checks that slot to decide whether a tap clears.
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(searchIcon, null,
                            cancelIcon, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(searchIcon, null,
                            null, null);
                }

                break;
            case EDITE_TYPE_ONLY_DELETE:
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null,
                            cancelIcon, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            null);
                }

                break;
            case EDITE_TYPE_ONLY_SEARCH:
                setCompoundDrawablesWithIntrinsicBounds(searchIcon, null,
                            null, null);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // a tap on the right-most 50px of the field clears the text while the cancel icon shows
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                mRect = new Rect();
                getGlobalVisibleRect(mRect);
                // The hit zone keeps the field's full height but narrows to the last 50 pixels, so
                // a visible rect spanning x 100..700 becomes 650..700.
                mRect.left = mRect.right - 50;
                // The identity check on the right compound drawable means a tap clears only while
                // the clear icon is actually shown, and never for types that load no clear icon.
                if (cancelIcon != null && getCompoundDrawables()[2] == cancelIcon
                        && mRect.contains(x, y)) {
                    // Clearing triggers afterTextChanged, which hides the clear icon and reports
                    // false to the search listener.
                    setText("");
                }
                break;

            default:
                break;
        }
        // The event always goes on to EditText, so focus, cursor placement and the keyboard still
        // respond to the tap.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Fires on the configured IME action or on an Enter key-down. Returning true consumes
        // the action, so the IME's default handling for it does not run.
        if (actionId == mEditeOption
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            // IME actions arrive with a null event, while Enter arrives as a down and an up event;
            // calling only on null or ACTION_DOWN makes one Enter press fire readyAction once,
            // though both events are consumed.
            if (mEditListener != null
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                mEditListener.readyAction();
            }
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Sets both the keyboard's action button and the actionId that onEditorAction matches, so the
     * two stay in step.
     */
    public void setEditeOption(int mEditeOption) {
        this.mEditeOption = mEditeOption;
        setImeOptions(mEditeOption);
    }

    public void setmEditType(int mEditType) {
        this.mEditType = mEditType;
        // initDrawable must run before setDrawables so the icon fields are loaded for the new
        // type.
        initDrawable();
        setDrawables();
    }

    /**
     * Takes color values, not resource ids, unlike the textColor field used by init.
     */
    public void setTextAndHintColor(int textColor, int textHintColor) {
        setTextColor(textColor);
        setHintTextColor(textHintColor);
    }

    // 输入框目前不可编辑。
    public void setNoEditable() {
        // Only touch focus and long-press are turned off; text can still be set from code.
        setFocusableInTouchMode(false);
        setLongClickable(false);
    }

    public interface AssociationEditListener {
        public void readyAction();
    }
    /**
     * listener notified after the text of this edittext changes
     */
    public interface SearchOrCancelListener{
        public void isSearch(boolean showSearch,Editable e);
    }

    public void setAssociaListener(AssociationEditListener mEditListener) {
        this.mEditListener = mEditListener;
    }
    public void setSearchListener(SearchOrCancelListener mSearchListener) {
        this.mSearchOrCancelListener = mSearchListener;
    }

}
