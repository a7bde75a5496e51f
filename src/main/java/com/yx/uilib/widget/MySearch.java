package com.yx.uilib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * Search bar built from the view_search layout, with a back icon, an edit box, a search button and
 * a clear icon. Clicks reach the single onClick handler only after setSearchInfo registers this
 * view as the listener on the three controls. onClick then forwards each click to the
 * OnSearchClick callback according to the view id.
 */
public class MySearch extends LinearLayout implements View.OnClickListener {
    private ImageView searchIcon, cancelIcon;
    private EditText searchEditText;
    private TextView searchIconText;
    private OnSearchClick onSearchClick;

    public MySearch(Context context) {
        super(context);
        initView(context);
    }

    public MySearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @SuppressLint("ResourceAsColor")
    private void initView(Context context) {
        // Inflating with this as root makes the children part of this layout, so the findViewById
        // calls below can find them.
        View.inflate(context, R.layout.view_search, this);
        searchIcon = findViewById(R.id.title_left_img);
        searchEditText = findViewById(R.id.search_edit);
        searchIconText = findViewById(R.id.textView_searchIcon);
        cancelIcon = findViewById(R.id.cancel_icon);
        searchEditText.setHintTextColor(getResources().getColor(R.color.gray_miniassist_word));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textView_searchIcon) {
            if (onSearchClick != null) {
                // Passes the current box content, which may be empty.
                onSearchClick.searchClick(searchEditText.getText().toString());
            }
        } else if (view.getId() == R.id.cancel_icon) {
            if (onSearchClick != null) {
                // The box is cleared only when a callback is set, and before cancelClick runs, so
                // the callback sees it empty.
                searchEditText.setText("");
                onSearchClick.cancelClick();
            }
        } else if (view.getId() == R.id.title_left_img) {
            if (onSearchClick != null) {
                onSearchClick.back();
            }
        }
    }

    @SuppressLint("NewApi")
    public void setSearchInfo(OnSearchClick onSearchClick) {
        this.onSearchClick = onSearchClick;
        searchIconText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    public interface OnSearchClick {
        void back();
        void cancelClick();

        void searchClick(String content);
    }

    public void setSearchText(String searchText) {
        if(searchEditText!=null){
            // Replaces the content without calling the search callback.
            searchEditText.setText(searchText);
        }
    }
}
