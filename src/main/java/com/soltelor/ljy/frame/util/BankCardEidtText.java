/*
 * Edit text that regroups typed characters into blocks of four separated by single spaces, for
 * example "123456789" becomes "1234 5678 9", while trying to keep the cursor beside the edited
 * character. Both constructors install identical watchers. getBankCardNo strips the spaces again.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankCardEidtText extends EditText {

    TextWatcher watcher ;

    /**
     * Installs the formatting watcher for this constructor; the two-argument constructor has a
     * copy that must be changed in step.
     */
    public BankCardEidtText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(watcher = new TextWatcher() {
            // previous holds the last text this watcher set, formattedLength holds its length, and
            // beforeLength holds the length seen by the latest beforeTextChanged.
            String previous = "";
            String separator = " ";
            int formattedLength = 0;
            int beforeLength = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                // The watcher's own setText at the end re-enters here with exactly previous, and
                // this return stops that recursion.
                if (previous.equals(str)) return;
                //格式化字符串
                String stringWithoutBlank;
                // Removes every space once the text is longer than four characters. split on " "
                // leaves empty pieces for doubled spaces, and those pieces add nothing.
                if(str.length() > 4 && str.indexOf(separator) > -1) {
                    String[] strings = str.split(separator);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < strings.length; i++) {
                        buffer.append(strings[i]);
                    }
                    stringWithoutBlank = buffer.toString();
                } else {
                    stringWithoutBlank = str;
                }
                int length = stringWithoutBlank.length();
                // Fewer than four raw characters are left as typed, and previous is not updated.
                if (length < 4)
                    return;
                int total = length / 4;
                StringBuffer formatStringBuffer = new StringBuffer();
                // Group 0 takes the first four characters with no separator. Each later group is
                // prefixed by a space, and the loop stops when no characters remain. For length 8,
                // total is 2 and i == 2 breaks, giving "1234 5678".
                for (int i = 0; i <= total; i++) {
                    if (i == 0) {
                        formatStringBuffer.append(stringWithoutBlank.substring(0,4));
                        continue;
                    }
                    if (stringWithoutBlank.length() <= i * 4) {
                        break;
                    }
                    String temp = "";
                    try {
                        // Past the end, substring throws, and the catch takes the shorter tail
                        // instead. For length 9, i == 2 yields "9".
                        temp = stringWithoutBlank.substring(i * 4, (i + 1) * 4);
                    } catch (Exception e) {
                        temp = stringWithoutBlank.substring(i * 4, stringWithoutBlank.length());
                    }
                    formatStringBuffer.append(separator + temp);
                }
                previous = formatStringBuffer.toString();
                int location = BankCardEidtText.this.getSelectionStart();
                // If the cursor was at the end, it goes to the end of the new text. Otherwise it
                // goes to start for a deletion, or to start + 1 on the assumption that one
                // character was inserted.
                if (s.toString().length() == location) {
                    location = previous.length();
                } else {
                    location = count == 0 ? start : start + 1;
                }
                // setText calls beforeTextChanged again, so from here beforeLength holds the
                // length of the raw edited text rather than the old formatted text.
                BankCardEidtText.this.setText(previous);
                // A cursor landing just after a separator moves one step past it.
                boolean isBlank = location > 0 && previous.substring(location - 1, location).equals(separator);
                location = isBlank ? ++location : location;

                // formattedLength is still the old formatted length, so this is true when the edit
                // did not lengthen the text. Deleting '5' from "1234 5678" gives location 5; it
                // moves to 6 and then back to 5. Typing 'x' at 4 gives "1234 x567 8" with the
                // cursor at 6.
                if (formattedLength >= beforeLength && isBlank) {
                    location --;
                }
                formattedLength = previous.length();
                BankCardEidtText.this.setSelection(location);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeLength = s.toString().length();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Same watcher as the three-argument constructor; keep both copies identical.
     */
    public BankCardEidtText(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.addTextChangedListener(watcher = new TextWatcher() {
            String previous = "";
            String separator = " ";
            int formattedLength = 0;
            int beforeLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                if (previous.equals(str)) return;

                //格式化字符串
                String stringWithoutBlank;
                if(str.length() > 4 && str.indexOf(separator) > -1) {
                    String[] strings = str.split(separator);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < strings.length; i++) {
                        buffer.append(strings[i]);
                    }
                    stringWithoutBlank = buffer.toString();
                } else {
                    stringWithoutBlank = str;
                }

                int length = stringWithoutBlank.length();
                if (length < 4)
                    return;
                int total = length / 4;

                StringBuffer formatStringBuffer = new StringBuffer();
                for (int i = 0; i <= total; i++) {
                    //第一段不加空格
                    if (i == 0) {
                        formatStringBuffer.append(stringWithoutBlank.substring(0,4));
                        continue;
                    }
                    if (stringWithoutBlank.length() <= i * 4) {
                        break;
                    }
                    String temp = "";
                    try {
                        temp = stringWithoutBlank.substring(i * 4, (i + 1) * 4);
                    } catch (Exception e) {
                        temp = stringWithoutBlank.substring(i * 4, stringWithoutBlank.length());
                    }
                    formatStringBuffer.append(separator + temp);
                }

                previous = formatStringBuffer.toString();
                int location = BankCardEidtText.this.getSelectionStart();

                if (s.toString().length() == location) {
                    location = previous.length();
                } else {
                    location = count == 0 ? start : start + 1;
                }

                BankCardEidtText.this.setText(previous);

                boolean isBlank = location > 0 && previous.substring(location - 1, location).equals(separator);
                location = isBlank ? ++location : location;

                if (formattedLength >= beforeLength && isBlank) {
                    location --;
                }
                formattedLength = previous.length();
                BankCardEidtText.this.setSelection(location);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeLength = s.toString().length();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }
    /***
     *获取不带空格的银行卡号
     */
    public String getBankCardNo(){
        // For "1234 5678 9" this returns "123456789"; empty text yields "".
        Editable content = getText();
        if(content == null) return null;
        String cardNo = content.toString().trim();
        String[] split = cardNo.split(" ");
        String noBlankStr = "";
        for (int i = 0; i < split.length; i++) {
            noBlankStr = noBlankStr + split[i];
        }
        return noBlankStr;
    }
}
