/*
 * A vertical LinearLayout that stacks a horizontal title strip, a 1dp divider and a ViewPager
 * whose pages are the PageItem content views. Both sides share pageList: the title adapter renders
 * it and the pager adapter reads it through getPageList. Selection always passes through the
 * pager: title clicks and switchToPage move it, and onPageSelected calls selectPage, which moves
 * the selected flag, refreshes the titles and notifies the listener. Set the pages with
 * setPageList or setFragmentList before calling setEqual, because equal widths come from the list
 * size.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soltelor.ljy.frame.R;
import com.soltelor.ljy.frame.base.BaseFragment;
import com.soltelor.ljy.frame.base.BaseListAdapter;
import com.soltelor.ljy.frame.event.ScreenUtils;
import com.soltelor.ljy.frame.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 标题和页内容的关联视图，既是标题列表又是页容器 / 允许指定标题列表的等分模式
 */
public class TitleViewPage extends LinearLayout {

    public interface SwitchTitlePageListener {
        /**
         * 切换到了另一个标题页面
         */
        void switchTitlePage(int page, Object[] args);
    }

    /**
     * Renders each PageItem by its selected flag, using yellow text and a yellow indicator when
     * selected and the unselected text colour with a white indicator otherwise. Row views are
     * reused through a ViewHolder kept in the view tag.
     */
    private static class TitleAdapter extends BaseListAdapter<PageItem> {
        class ViewHolder {
            View rootView;
            TextView titleText;
            View indicatorView;
        }

        private int itemWidth;

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public View view(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_title, null);
                vh = new ViewHolder();
                vh.rootView = view.findViewById(R.id.select_title_root_view);
                vh.titleText = (TextView) view.findViewById(R.id.select_title_txt);
                vh.indicatorView = view.findViewById(R.id.select_title_view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // 标题区域宽度设置
            if (itemWidth != 0) {
                // The width is forced only after setEqual has set a nonzero width; at 0 the row
                // keeps its inflated layout width.
                vh.rootView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
            }

            // 标题
            PageItem pageParma = getData(position);
            if (pageParma.isSelected()) {
                vh.titleText.setTextColor(getContext().getResources().getColor(R.color.yellow));
                vh.indicatorView.setBackgroundResource(R.color.yellow);
            } else {
                vh.titleText.setTextColor(getContext().getResources().getColor(R.color.txt_not_select));
                vh.indicatorView.setBackgroundResource(R.color.white);
            }
            vh.titleText.setText(pageParma.getTitle());
            return view;
        }
    }

    /**
     * One tab: its title text, the view the pager shows for it, and whether its title is
     * highlighted.
     */
    public static class PageItem {
        private String title;
        private boolean selected;
        private View content;

        public PageItem() {
        }

        public View getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setContent(View content) {
            this.content = content;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    private Context context;
    private HorizontalListView titleListView;
    private TitleAdapter titleAdapter;
    private ViewPager contentViewPage;
    private PagerAdapter pagerAdapter;
    private ArrayList<PageItem> pageList;
    /**
     * selectPage clears this item's flag on the next switch, which keeps exactly one title
     * highlighted.
     */
    private PageItem currentPage;
    /**
     * Set only by setPageList, as the first selected index, and used for the initial switchToPage.
     */
    private int currentIndex;
    /** 标题是否等分 **/
    private boolean equal;
    /** 标题选择监听 **/
    private SwitchTitlePageListener switchTitlePageListener;
    /** 是否停止滚动 **/
    private boolean stopScroll;
    /**
     * itemWidth starts as the measured width of one inflated title row, and setEqual overwrites it
     * with screen width / page count; scrollTitleList positions titles by it.
     */
    private int itemWidth, itemHeight;
    private boolean autoScroll = true;

    public TitleViewPage(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        this.setOrientation(VERTICAL);
        initTitleList();
        initViewPager();
    }

    public Context getCt() {
        return context;
    }

    /**
     * 初始化标题本区域
     */
    private void initTitleList() {
        titleListView = new HorizontalListView(getCt());
        View tmpView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_select_title, null);
        // Measured once from a spare inflated row; itemHeight becomes the height of the title
        // strip.
        itemWidth = ScreenUtil.getViewSize(tmpView)[0];
        itemHeight = ScreenUtil.getViewSize(tmpView)[1];

        this.addView(titleListView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, itemHeight));
        titleAdapter = new TitleAdapter();
        titleAdapter.setContext(getCt());
        titleListView.setAdapter(titleAdapter);

        titleListView.setBackgroundResource(R.color.white);
        // 标题点击的时候，对应页切换
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on another title clear autoScroll so the page change they cause does not
                // scroll the strip; scrollTitleList sets it back to true.
                if (position != contentViewPage.getCurrentItem()) {
                    autoScroll = false;
                }
                contentViewPage.setCurrentItem(position, true);
            }
        });

        // 添加分割线
        View divider = new View(getContext());
        divider.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, ScreenUtil.dpToPx(getContext(), 1f)));
        divider.setBackgroundColor(0xFFE7E6E6);
        addView(divider);
    }

    private void scrollTitleList(final int position) {
        if (autoScroll) {
            // 滚动标题列表，使选中的标题可见
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Scrolls when the selected title's right edge is past the screen or its left
                    // edge is left of the current offset. With itemWidth 200, screen 720, position
                    // 4 and currentX 0, 200*5 - 0 = 1000 > 720, so the strip scrolls to x=800 and
                    // that title sits at the left edge.
                    if (itemWidth * (position + 1) - titleListView.getCurrentX() > ScreenUtils.getScreenWidth(getContext())
                            || titleListView.getCurrentX() > itemWidth * position) {
                        // 控制标题的滚动
                        titleListView.scrollToX(itemWidth * position);
                    }
                }
            });
        } else {
            // The skipped scroll uses up the flag, so only the page change from that one click
            // goes without scrolling.
            autoScroll = true;
        }
    }

    /**
     * 初始化页面区域
     */
    private void initViewPager() {
        contentViewPage = new ViewPager(getCt()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // While stopScroll is true the pager neither intercepts nor handles touches, so
                // swiping is off but setCurrentItem still changes pages.
                if (stopScroll) {
                    return false;
                } else {
                    return super.onInterceptTouchEvent(event);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (stopScroll) {
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            }
        };
        this.addView(contentViewPage, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // In equal mode each title is screen width / page count wide, so every title is
                // already on screen and no scrolling is needed.
                if (!equal) {
                    scrollTitleList(position);
                }
                selectPage(position);
            }
        });
    }

    public ViewPager getContentViewPage() {
        return contentViewPage;
    }

    public ArrayList<PageItem> getPageList() {
        return pageList;
    }

    public SwitchTitlePageListener getSwitchTitlePageListener() {
        return switchTitlePageListener;
    }

    public HorizontalListView getTitleListView() {
        return titleListView;
    }

    /**
     * 选择指定页
     */
    public void selectPage(int index) {
        if (currentPage != null) {
            currentPage.setSelected(false);
        }
        currentPage = titleAdapter.getData(index);
        currentPage.setSelected(true);
        titleAdapter.notifyDataSetChanged();

        // 切换事件通知
        if (switchTitlePageListener != null) {
            switchTitlePageListener.switchTitlePage(index, null);
        }
    }

    public void setContentViewPage(ViewPager contentViewPage) {
        this.contentViewPage = contentViewPage;
    }

    /**
     * 改变ViewPage的页面
     */
    public void switchToPage(int index) {
        // selectPage runs here only when the pager already shows this index and fires no
        // selection callback; otherwise onPageSelected calls it.
        if (contentViewPage.getCurrentItem() == index) {
            selectPage(index);
        } else {
            contentViewPage.setCurrentItem(index);
        }
    }

    public void setCt(Context context) {
        this.context = context;
    }

    /**
     * 改变标题等分模式
     */
    public void setEqual(boolean equal) {
        this.equal = equal;
        // 标题等分时要等pageList设置成功后，获得到的Item宽度才有效否则无效
        if (equal) {
            if (pageList != null && pageList.size() > 0) {
                // For example, a screen 1080 wide with 3 pages gives 360 per title, and integer
                // division drops any remainder. The width is computed only here, so a later change
                // in list size does not update it.
                itemWidth = ScreenUtils.getScreenWidth(getCt()) / pageList.size();
                titleAdapter.setItemWidth(itemWidth);
                titleAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setFragmentList(ArrayList<? extends BaseFragment> titleList) {
        ArrayList<PageItem> dataList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            BaseFragment tf = titleList.get(i);
            // onCreateView is called directly so that getContentView has a view to hand to the
            // pager; the LayoutInflater comes from the fragment's own context.
            tf.onCreateView(LayoutInflater.from(tf.getContext()), null, null);

            PageItem pp = new PageItem();
            pp.setTitle(tf.getPageTitle());
            pp.setContent(tf.getContentView());
            // Marking the first item selected makes setPageList choose index 0 as the starting
            // page.
            if (i == 0) {
                pp.setSelected(true);
            } else {
                pp.setSelected(false);
            }
            dataList.add(pp);
        }
        setPageList(dataList);
    }

    public void setPageList(ArrayList<PageItem> pageList) {
        this.pageList = pageList;
        // 找到默认选项
        for (int i = 0; i < pageList.size(); i++) {
            PageItem pp = pageList.get(i);
            if (pp.isSelected()) {
                currentPage = pp;
                currentIndex = i;
                break;
            }
        }

        // 加载可滚动的页面
        if (pagerAdapter == null) {
            // The adapter is created once. Later lists reach it through notifyDataSetChanged, and
            // it reads pageList through getPageList, so it always sees the latest list.
            pagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager destroy and rebuild every page on
                    // notifyDataSetChanged, so content views from a new list replace the old ones.
                    return POSITION_NONE;
                }

                @Override
                public int getCount() {
                    if (getPageList() == null) {
                        return 0;
                    }
                    return getPageList().size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PageItem pp = getPageList().get(position);
                    View view = pp.getContent();
                    // The PageItem's own view is added here and removed in destroyItem, so a
                    // content view cannot already have another parent when its page is created.
                    container.addView(view);
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };
            contentViewPage.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // 加载标题
        if (titleAdapter != null) {
            // titleAdapter is set in init, before any page list can arrive. switchToPage then
            // applies the initial selection, either directly or through onPageSelected.
            titleAdapter.setList(pageList);
            switchToPage(currentIndex);
        }
    }

    public void setStopScroll(boolean stopScroll) {
        this.stopScroll = stopScroll;
    }

    /**
     * 标题选择监听
     */
    public void setSwitchTitlePageListener(SwitchTitlePageListener switchTitlePageListener) {
        this.switchTitlePageListener = switchTitlePageListener;
    }

    public void setTitleListView(HorizontalListView titleListView) {
        this.titleListView = titleListView;
    }
}
