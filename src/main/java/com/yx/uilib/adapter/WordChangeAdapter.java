/*
 * Shows rows of word pairs from a two-dimensional array, each row with two clickable text views.
 * Tapping either word, or calling remoteOnclick with a string, posts a message to the handler
 * given at construction, with what set to 1000 and the text as obj. Both paths reach the same
 * receiver.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.uilib.R;

public class WordChangeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private Handler handler;
    private String[][] wordArray;

    public WordChangeAdapter(Context context, Handler conHandler, String[][] arrays) {
        mContext = context;

        handler = conHandler;

        wordArray = arrays;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Each inner array is one row; only its first two entries are shown.
        return wordArray.length;
    }

    @Override
    public Object getItem(int position) {
        return wordArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_word, null);
        }

        TextView first_word = (TextView)convertView.findViewById(R.id.txt_word_first);

        TextView second_word = (TextView)convertView.findViewById(R.id.txt_word_second);

        String[] wordArr = wordArray[index];

        // Rows whose array is null or shorter than two leave the text views untouched, so a
        // recycled view keeps the words it showed before.
        if (wordArr != null && wordArr.length >= 2) {
            first_word.setText(wordArr[0]);
            second_word.setText(wordArr[1]);
        }

        // Listeners are set again at each bind and read the view's text at click time, so they
        // send whatever word the row shows then, not one fixed by position.
        first_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.obj = ((TextView)v).getText();
                handler.sendMessage(msg);
            }
        });

        second_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 1000;
                msg.obj = ((TextView)v).getText();
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    public void remoteOnclick(String str) {
        Message msg = Message.obtain();
        msg.what = 1000;
        msg.obj = str;
        handler.sendMessage(msg);
    }
}
