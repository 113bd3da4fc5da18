/*
 * Wires a CustomerKeyboard to a PasswordEditText the way the pay screens do. It then taps keyboard
 * buttons, found by their labels, and checks the field's text and the passwords its full listener
 * receives.
 */
package com.lorlara.view;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.lorlara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Pay password entry: keyboard digits fill the field, and the sixth digit reports the password once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordEditTextTest {

    @Test
    public void sixDigitsFromTheKeyboardReportTheFullPassword() {
        final PasswordEditText field = new PasswordEditText(RuntimeEnvironment.getApplication());
        final List<String> reported = new ArrayList<String>();
        // A one-element array gives the anonymous listener a counter it can change.
        final int[] finishes = {0};
        field.setOnPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override public void passwordFull(String password) { reported.add(password); }
        });
        CustomerKeyboard keyboard = new CustomerKeyboard(RuntimeEnvironment.getApplication());
        // Wired as the pay screens wire it.
        keyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.CustomerKeyboardClickListener() {
            @Override public void click(String number) { field.addPassword(number); }
            @Override public void delete() { field.deleteLastPassword(); }
            @Override public void finishDialog() { finishes[0]++; }
        });

        for (String digit : new String[]{"1", "2", "3", "4", "5"}) {
            key(keyboard, digit).performClick();
        }
        assertEquals(0, reported.size());
        key(keyboard, "6").performClick();
        // Once six digits are in, the seventh is ignored: the listener still holds a single report
        // and the text stays 123456.
        key(keyboard, "7").performClick();
        assertEquals("[123456]", reported.toString());
        assertEquals("123456", field.getText().toString());

        // Deleting the last digit and typing another fills the field again and fires a second
        // report with the new password.
        key(keyboard, "删除").performClick();
        key(keyboard, "9").performClick();
        assertEquals("[123456, 123459]", reported.toString());

        // The finish button reaches finishDialog, and clearing the field is left to reSetPassword.
        keyboard.getView(R.id.bt_psw_finish).performClick();
        assertEquals(1, finishes[0]);
        field.reSetPassword();
        assertEquals("", field.getText().toString());
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case, and the
     * first match is used. If nothing matches, get(0) throws IndexOutOfBoundsException. The cast
     * is sound because found is created as an ArrayList.
     */
    private static Button key(CustomerKeyboard keyboard, String label) {
        List<android.view.View> found = new ArrayList<android.view.View>();
        keyboard.findViewsWithText((ArrayList<android.view.View>) found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
