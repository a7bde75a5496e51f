/*
 * Full-screen swipe viewer for saved pictures. It takes a list of FileBean entries from the data
 * extra and a start index from the position extra. A ViewPager pages through the list with
 * ImagePagerAdapter, and each page loads its local file asynchronously through Universal Image
 * Loader while a progress spinner is shown. Creation also sends an action log entry with code 1047
 * when DataService has a log handler.
 */
package com.yx.uilib.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;

/**
 * 图片显示
 */
public class DataManagerPictureShow extends BaseActivity {

	private YxApplication appContext;// 应用程序

	@Override
	public void onCreate(Bundle savedInstanceState) {

		appContext = (YxApplication) getApplicationContext();
		// The DataService intent is set only when the application has none.
		if (appContext.getDataServiceIntent() == null) {
			Intent mIntent = new Intent(this, DataService.class);
			appContext.setDataServiceIntent(mIntent);
		}

		super.onCreate(savedInstanceState);

		// No-title and fullscreen are applied before setContentView, because window features
		// cannot be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//设置全屏展示
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fr_image_pager);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		ArrayList<FileBean> imageBean = null;
		Object object = getIntent().getSerializableExtra("data");
		if (object != null) {
			// The extra is cast without an element check; when it is absent the list stays null,
			// and the adapter's getCount then fails on it.
			imageBean = (ArrayList<FileBean>) object;
		}
		pager.setAdapter(new ImagePagerAdapter(this, imageBean));
		Bundle bundle = this.getIntent().getExtras();
		// The start page defaults to 0, and ViewPager clamps an index past the end to the last
		// page.
		int position = bundle.getInt("position", 0);
		pager.setCurrentItem(position);
		//发送动作日志
		BaseApplication.getDataService();
		// The action log entry is sent only when the handler is present.
		if(DataService.diagnosisLogHandler!=null){
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1047", this.getResources().getString(R.string.datamanager_picture))));
		}
	}

	/**
	 * 图片显示适配器
	 */
	private static class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Picture entries, one page per entry in list order.
		 */
		private ArrayList<FileBean> lists;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		/**
		 * Used to look up the failure messages when a load fails.
		 */
		private Context context;

		ImagePagerAdapter(Context context, ArrayList<FileBean> lists2) {// 构造器
			this.context = context;
			this.lists = lists2;
			inflater = LayoutInflater.from(context);
			// Load options: empty-URI and failure drawables, the view is cleared before each load,
			// disk caching is on, images are scaled exactly to the target size, pixels use RGB_565
			// (2 bytes each instead of 4 for ARGB_8888), EXIF orientation is honoured, and a 300
			// ms fade-in is used.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object removed here is the page layout that instantiateItem returned, so
			// removing it from the container frees that page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		/**
		 * 初始化图片布局
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false, so the layout is added to the pager only once,
			// through addView below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(
					"file://" + lists.get(position).getFilePath(),
					imageView,
					options,
					new SimpleImageLoadingListener() {// 初始化图片信息加载监听器
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner shows while loading and is hidden on both completion and
							// failure.
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Each failure type picks a localized message; a type not listed
							// leaves the message null.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = context.getResources().getString(
										R.string.io_error);
								break;
							case DECODING_ERROR:
								message = context.getResources().getString(
										R.string.cannot_decoded);
								break;
							case NETWORK_DENIED:
								message = context.getResources().getString(
										R.string.down_denied);
								break;
							case OUT_OF_MEMORY:
								message = context.getResources().getString(
										R.string.memory_error);
								break;
							case UNKNOWN:
								message = context.getResources().getString(
										R.string.unknow_error);
								break;
							}
							Toast.makeText(view.getContext(), message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// Adding at index 0 puts the new page first in the container's child order; the pager
			// positions each page itself.
			view.addView(imageLayout, 0);
			// The page layout itself is the key object, which is why isViewFromObject only needs
			// to compare the view with it.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * State is neither saved nor restored, so after recreation the pager rebuilds its pages
		 * from the intent extras.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
