/*
 * Records data stream screens into one random-access file and replays them through a Handler. The
 * file holds a 56-byte header (12-byte TAG, an int, the index offset, the mode-info length, 32
 * reserved bytes), then the mode text, then each screen's text, and ends with an index of three
 * ints per screen: offset, length and milliseconds since the first screen. Recording runs init,
 * then addRecoedDs or addRecoedDsMom per screen, then closeWrite. Playback runs replayInit,
 * setOneScreenCallBack and startLoadInfo, and uses dsPause, dsPlay and setCurrScreenPosition to
 * steer the handler; colseRead ends it. Both modes share the one recodeFile field.
 */
package com.yx.uilib.datastream.engine;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.uilib.datastream.bean.DataStreamModeBean;
import com.yx.uilib.datastream.bean.DsModeBean;
import com.yx.uilib.datastream.bean.DsModePathBean;
import com.yx.uilib.datastream.bean.RecoedBean;
import com.yx.uilib.datastream.callback.DataStreamOneScreenCallBack;
import com.yx.uilib.exception.DsFileDamageException;
import com.yx.uilib.exception.RecordDsFileException;
import com.yx.uilib.exception.RecordDsFileFailException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordDataStreamUtils {
	// 记录数据的文件头
	private static final String TAG = "YXDATASTREAM";
	/**
	 * Screen count read from the index by replayInit; replay stops once currScreen reaches it.
	 */
	private int num;
	boolean isPause = false;// 是否暂停
	/**
	 * Position saved on pause and restored by dsPlay.
	 */
	private int nCurrs;// 当前第几屏
	private File record;
	private String strmode;// 文件中存储的流数据info
	/**
	 * Index loaded for playback, each entry holding offset, length and recorded time in
	 * milliseconds.
	 */
	private List<ArrayList<Integer>> allcreen;
	/**
	 * Filled only while recording and written out by closeWrite; empty there means nothing was
	 * recorded.
	 */
	private List<ArrayList<Integer>> all = new ArrayList<ArrayList<Integer>>();// 录制屏数索引[偏移量,长度,时间]合集
	private long firstTime;
	private RandomAccessFile recodeFile;// 记录数据的随机读写文件
	private DataStreamOneScreenCallBack oneScreenCallBack;// 更新一屏数据监听
	private DsReplayHandler mhandler;// 回放一屏数据
	private int currScreen = 0;// 当前正在回放第几屏
	/**
	 * Multiplier on the recorded gap between screens during replay; 2 doubles every delay.
	 */
	private int slowPlay = 1;
	private DsModePathBean sysinfo;

	// 写入数据
	public void addRecoedDs(String array) throws IOException {
		// Offset and length come from the file length before and after the write. The length is
		// therefore the byte count of array in the default charset, which getOneScreenInfo also
		// uses to decode it.
		int offSet = (int) recodeFile.length();
		
		recodeFile.write(array.getBytes());
		
		int after = (int) recodeFile.length();
		int len = after - offSet;
		// The first screen gets time 0 and starts the clock. A write 1500 ms later stores 1500.
		int dsTime = getCurrScreenTime();
		ArrayList<Integer> olScreen = new ArrayList<Integer>();
		
		olScreen.add(offSet);// 偏移量
		olScreen.add(len);// 长度
		olScreen.add(dsTime);// 时间
		all.add(olScreen);

	}

	/**
	 * @param array
	 *            数据
	 * @throws IOException
	 */
	public void addRecoedDsMom(String array, int time) throws IOException {
		// Like addRecoedDs, but the caller supplies the time, so firstTime is neither set nor
		// read.
		int offSet = (int) recodeFile.length();
		recodeFile.write(array.getBytes());
		int after = (int) recodeFile.length();
		int len = after - offSet;
		ArrayList<Integer> olScreen = new ArrayList<Integer>();
		olScreen.add(offSet);// 偏移量
		olScreen.add(len);// 长度
		olScreen.add(time);// 时间
		all.add(olScreen);
	}

	/**
	 * 关闭文件，写完直接关
	 * 
	 * @throws RecordDsFileFailException
	 * @throws IOException
	 *             关闭文件 关闭前将索引保存至文件中
	 */
	public void closeWrite() throws RecordDsFileFailException, IOException {
		// If nothing was recorded, this closes the file and throws; the index stays unset.
		if (null != recodeFile) {
			if (null == all || all.size() <= 0) {
				recodeFile.close();
				recodeFile = null;
				throw new RecordDsFileFailException("未录制到数据...");
			}
			// 文件结束，将索引起始位置存入第2个int
			recodeFile.seek(16);
			// The current length is where the index will begin, because the index is appended
			// next. It fills the header slot at byte 16, right after the 12-byte TAG and one int.
			int ds_what = (int) recodeFile.length();
			recodeFile.writeInt(ds_what);
			// 索引保存至文件中 key(data_offset,data_length,data_time)
			recodeFile.seek(recodeFile.length());
			// 将索引写入文件中
			this.saveIndexToFile(all);
			try {
				recodeFile.close();
				recodeFile = null;
			} catch (IOException e) {
				throw new RuntimeException("文件关闭失败!");
			}
		}
		all.clear();
	}

	/**
	 * 关闭文件流
	 */
	public void colseRead() {
		if (recodeFile != null) {
			try {
				recodeFile.close();
				recodeFile = null;
			} catch (IOException e) {
				throw new RuntimeException("文件关闭失败!");
			}
		}
		// Requires a prior replayInit, which creates allcreen.
		allcreen.clear();
		strmode = null;
	}

	public void dsPause() {
		// 取消执行回放，并记录当前位置
		if (mhandler != null) {
			// Dropping pending messages stops replay. The screen due next is saved for dsPlay.
			mhandler.removeCallbacksAndMessages(null);
		}
		nCurrs = getCurrScreen();
		isPause = true;
	}

	public void dsPlay() {
		// 重设当前屏
		mhandler.removeCallbacksAndMessages(null);
		setCurrScreen(nCurrs);
		Message msg = Message.obtain();
		msg.what = 1;
		mhandler.sendMessageDelayed(msg, 0);
		isPause = false;
	}

	public void dsStop() {
		// 取消
		if (mhandler != null)
			mhandler.removeCallbacksAndMessages(null);
	}

	public List<ArrayList<Integer>> getAll() {
		return allcreen;
	}

	public Map<Integer, List<String>> getAllDatas() {
		// Maps each screen's recorded time to its record values, in screen order. A screen with
		// the same time as an earlier one replaces its entry. An IOException returns the map built
		// so far.
		Map<Integer, List<String>> map = new LinkedHashMap<Integer, List<String>>();
		try {
			for (int i = 0; i < allcreen.size(); i++) {
				ArrayList<Integer> olScreen = allcreen.get(i);// 取出一屏
				String oneScreenInfo = getOneScreenInfo(olScreen.get(0), olScreen.get(1));

				List<RecoedBean> recoedBeans = JsonUtil.fromJsonList(oneScreenInfo,
						new TypeToken<List<RecoedBean>>() {
						}.getType());

				List<String> list = new ArrayList<String>();
				for (int j = 0; j < recoedBeans.size(); j++) {
					list.add(recoedBeans.get(j).getDsva());
				}
				map.put(olScreen.get(2), list);
			}
			new Instrumentation();
		} catch (IOException e) {

			e.printStackTrace();

		}
		return map;
	}

	// 返回所有页数
	public Map<Integer, List<Double>> getAllPageDatas() {
		// Groups values by data stream ID across all screens, each list in screen order. A value
		// that Double.parseDouble cannot read throws NumberFormatException, which is not caught
		// here.
		Map<Integer, List<Double>> map = new LinkedHashMap<Integer, List<Double>>();
		LogUtil.error("pageDS", "allcreen == " + allcreen.size());
		try {
			for (int i = 0; i < allcreen.size(); i++) {
				ArrayList<Integer> olScreen = allcreen.get(i);// 取出一屏
				String oneScreenInfo = getOneScreenInfo(olScreen.get(0), olScreen.get(1));

				List<RecoedBean> recoedBeans = JsonUtil.fromJsonList(oneScreenInfo,
						new TypeToken<List<RecoedBean>>() {
						}.getType());

				for (int j = 0; j < recoedBeans.size(); j++) {
					if (map.get(recoedBeans.get(j).getDsid()) == null) {
						List<Double> list = new ArrayList<>();
						list.add(Double.parseDouble(recoedBeans.get(j).getDsva()));
						map.put(recoedBeans.get(j).getDsid(), list);
					} else {
						map.get(recoedBeans.get(j).getDsid()).add(Double.parseDouble(recoedBeans.get(j).getDsva()));
					}

				}
			}
		} catch (IOException e) {

			e.printStackTrace();

		}
		return map;
	}

	/**
	 * @return 获取当前屏
	 */
	public synchronized int getCurrScreen() {
		return currScreen;
	}

	/**
	 * @return 当前屏距第一次写入的时间(毫秒)
	 */
	public int getCurrScreenTime() {
		// An empty index resets the clock, so this must run before the first entry is added to
		// all, as addRecoedDs does.
		if (all.size() == 0) {
			// 第一次写入时间
			firstTime = System.currentTimeMillis();
			return 0;
		} else {
			// 计算出后续时间点
			long dsTime = System.currentTimeMillis() - firstTime;
			return (int) dsTime;
		}
	}

	/**
	 * 加载当前页需要显示的数据
	 * @param currPage
	 * @return
	 */
	public Map<Integer, List<String>> getOnePageDatas(int currPage) {
		Map<Integer, List<String>> map = new LinkedHashMap<Integer, List<String>>();
		// Reads at most 50 screens from screen index currPage. With 120 screens and currPage 100,
		// screens 100 to 119 are read. A read error stops the loop.
		int maxNum=currPage+50;
		if(maxNum>=allcreen.size()){
			maxNum=allcreen.size();
		}
		for (int i = currPage; i < maxNum; i++) {
			try {
				ArrayList<Integer> olScreen = allcreen.get(i);// 取出一屏
				String oneScreenInfo = getOneScreenInfo(olScreen.get(0), olScreen.get(1));
				List<RecoedBean> recoedBeans = JsonUtil.fromJsonList(oneScreenInfo,
						new TypeToken<List<RecoedBean>>() {
						}.getType());
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < recoedBeans.size(); j++) {
					list.add(recoedBeans.get(j).getDsva());
				}
				map.put(olScreen.get(2), list);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		
		return map;
	}

	// 根据偏移量和长度读出一屏数据
	public String getOneScreenInfo(int offset, int len) throws IOException {
		// Reads len bytes from offset and decodes them with the default charset. Reading past the
		// end of the file throws EOFException.
		recodeFile.seek(offset);
		byte[] dtas = new byte[len];
		for (int i = 0; i < len; i++) {
			byte data = recodeFile.readByte();
			dtas[i] = data;
		}
		String info = new String(dtas);
		return info;
	}

	public int getSlowPlay() {
		return slowPlay;
	}

	public DsModePathBean getStrModeEcuPath() {
		return sysinfo;
	}

	/**
	 * @return 文件中存储的流数据info
	 */
	public String getStrmode() {
		return strmode;
	}

	public List<DataStreamInfo> getStrmodeList(){
		// 转换位DataStreamInfo模式
		DsModeBean dsModeBean = JsonUtil.fromJson(strmode, DsModeBean.class);
		// Needs strmode from replayInit. It also stores the system info later returned by
		// getStrModeEcuPath.
		sysinfo = dsModeBean.getSysinfo();
		List<DataStreamModeBean> dsinfo = dsModeBean.getDsinfo();
		List<DataStreamInfo> lstInfos = new ArrayList<DataStreamInfo>();
		for (DataStreamModeBean dataStreamModeBean : dsinfo) {
			DataStreamInfo xx = new DataStreamInfo();
			xx.setStrID(String.valueOf(dataStreamModeBean.getStrDsid()));
			xx.setStrCaption(dataStreamModeBean.getStrCaption());
			xx.setStrUnit(dataStreamModeBean.getStrUnit());
			xx.setShowUnit(dataStreamModeBean.getStrUnit());
			xx.setStrMaxValue(dataStreamModeBean.getStrMaxValue());
			xx.setStrMinValue(dataStreamModeBean.getStrMinValue());

			// Only the exact string true marks an item numeric.
			if ("true".equals(dataStreamModeBean.getIsBNumericTypes())) {
				xx.setBNumericTypes(true);
			} else {
				xx.setBNumericTypes(false);
			}
			xx.setSeriesAndDataset();
			lstInfos.add(xx);

		}
		return lstInfos;
	}

	/**
	 * @param filePath
	 *            文件名
	 * @param list
	 *            流数据模式信息
	 * @throws RecordDsFileException
	 * @throws IOException
	 */
	public void init(String filePath, String list) throws RecordDsFileException, IOException {
		record = new File(filePath);
		// An existing file is never overwritten. rwd mode writes each content update synchronously
		// to storage.
		if (record.exists()) {
			throw new RecordDsFileException("该录制文件已经存在！");
		}
		recodeFile = new RandomAccessFile(record, "rwd");
		all.clear();
		firstTime = 0;
		// The header must come first so the mode text starts at byte 56, where replayInit reads
		// it.
		initHeader();
		initModle(list);
	}

	/**
	 * 写入文件头 包含 TAG 索引起始位置 模式信息长度 保留
	 * 
	 * @throws IOException
	 */
	private void initHeader() throws IOException {
		// TAG is 12 bytes. With the int and the 4 + 4 + 32 placeholder bytes, the header spans 56
		// bytes. The slots at 16 and 20 are filled later.
		recodeFile.writeBytes(TAG);
		recodeFile.writeInt(5);
		// 索引起始位置
		recodeFile.write(new byte[4]);
		// 模式信息长度
		recodeFile.write(new byte[4]);
		// 保留位置
		recodeFile.write(new byte[32]);
	}

	/**
	 * 写入dsBean的信息 文件结尾存入StrMode
	 * 
	 * @param mode
	 * @throws IOException
	 */
	private void initModle(String mode) throws IOException {
		byte[] modeB = mode.getBytes();
		int len = modeB.length;
		System.out.println("mode length=" + len);
		recodeFile.write(modeB);
		// The mode length goes into header byte 20. Then the pointer returns to the end so screens
		// append after the mode text.
		recodeFile.seek(20);
		recodeFile.writeInt(len);
		recodeFile.seek(recodeFile.length());
	}

	private void rePlayOneScreenData(double second) {

		try {
			// No message is posted past the last screen, which ends the replay chain.
			if (currScreen >= num) {
				return;
			}
			// 取出需要回放的这一项
			ArrayList<Integer> olScreen = allcreen.get(currScreen);
			String oneScreenInfo = getOneScreenInfo(olScreen.get(0), olScreen.get(1));
			String h = oneScreenInfo;
			List<RecoedBean> recoedBeans = JsonUtil.fromJsonList(h, new TypeToken<List<RecoedBean>>() {
			}.getType());
			// The callback gets the time carried by the triggering message, or 0 for the first
			// one.
			updateUiDataStreamInfo(second, recoedBeans);
			// 处理回放时间轴 保证数据每次写入时间是相同的
			Message msg = Message.obtain();
			msg.what = 1;
			int currScreenTime = 0;
			// The delay is this screen's recorded time minus the previous one's, times slowPlay.
			// With times 0, 200 and 500 ms, screen 1 follows screen 0 at once and screen 2 follows
			// screen 1 after 200 ms.
			if (this.currScreen > 0&&this.currScreen < num) {
				currScreenTime = allcreen.get(currScreen).get(2)
						- allcreen.get(currScreen - 1).get(2);
				currScreenTime *= slowPlay;
				LogUtil.info("datastreamplay", "allcreen.get(currScreen).get(2)" + allcreen.get(currScreen).get(2));
				LogUtil.info("datastreamplay", "播放时间间隔" + currScreenTime);
			}
			int currentPlayTime = allcreen.get(currScreen).get(2);
			// The time passed on is this screen's recorded time plus the delay, in seconds; 200 +
			// 200 gives 0.4.
			double nextScreenSeconds = (currentPlayTime + currScreenTime)/1000.0;
			
			msg.obj = nextScreenSeconds;
			mhandler.sendMessageDelayed(msg, currScreenTime);
			// 取下一屏
			this.setCurrScreen(this.getCurrScreen() + 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将最总的索引写入文件
	 * 
	 * @param all
	 * @throws IOException
	 */
	private void saveIndexToFile(List<ArrayList<Integer>> all) throws IOException {
		// Each screen takes three 4-byte big-endian ints, the 12-byte entry size replayInit
		// divides by.
		for (ArrayList<Integer> arrayList : all) {
			int offSet = arrayList.get(0);
			int len = arrayList.get(1);
			int currTime = arrayList.get(2);
			recodeFile.writeInt(offSet);
			recodeFile.writeInt(len);
			recodeFile.writeInt(currTime);
		}
	}

	/**
	 * 从文件中解析出索引存入allcreen，每项 0 offset 偏移量 1 len 长度 2 dsTime时间
	 * 
	 * @param num
	 *            回放屏数
	 * @throws DsFileDamageException
	 * @throws IOException
	 */
	private void getScreenInfo(int num) throws DsFileDamageException, IOException {
		allcreen = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < num; i++) {
			ArrayList<Integer> ValueData = new ArrayList<Integer>();
			int offSet = recodeFile.readInt();
			int len = recodeFile.readInt();
			int dsTime = recodeFile.readInt();
			ValueData.add(offSet);
			ValueData.add(len);
			ValueData.add(dsTime);
			allcreen.add(ValueData);
			// An entry needs a positive length and must lie inside the file. The sum is taken as a
			// long so it cannot wrap. When this throws, replayInit closes the file.
			if (0 >= len || 0 > offSet || (long) offSet + len > recodeFile.length()) {
				throw new DsFileDamageException("文件无法识别！");
			}
		}
	}

	/**
	 * 回放失败的异常，主要是指：文件无法识别！ 准备回放
	 * 
	 * @throws IOException
	 * @throws DsFileDamageException
	 */
	public void replayInit(String filePath) throws DsFileDamageException, IOException {
		// Opened read-only. If any check below fails, the finally block closes the file and clears
		// recodeFile.
		recodeFile = new RandomAccessFile(filePath, "r");
		boolean ok = false;
		try {
		// 读取文件头TAG是否正确
		byte[] data = new byte[12];// 记录文件标记
		for (int i = 0; i < 12; i++) {
			data[i] = recodeFile.readByte();
		}
		if (!TAG.equals(new String(data))) {
			throw new DsFileDamageException("文件无法识别！");
		}
		@SuppressWarnings("unused")
		int J = recodeFile.readInt();
		// 索引起始位置
		int f_ds = recodeFile.readInt();
		// 模式信息长度
		int mode = recodeFile.readInt();
		// 保留
		recodeFile.skipBytes(32);
		// The mode length must fit after the 56-byte header, and the index offset must lie inside
		// the file.
		if (mode < 0 || mode > recodeFile.length() - recodeFile.getFilePointer()) {
			throw new DsFileDamageException("文件无法识别！");
		}
		if (f_ds < 0 || f_ds > recodeFile.length()) {
			throw new DsFileDamageException("文件无法识别！");
		}
		byte[] daya = new byte[mode];
		for (int i = 0; i < mode; i++) {
			byte data2 = recodeFile.readByte();
			daya[i] = data2;
		}

		strmode = new String(daya);
		// 屏数
		recodeFile.seek(f_ds);
		// The bytes after the index offset must form whole 12-byte entries. An index at byte 1000
		// in a 1036-byte file gives 3 screens.
		int rountNum = (int) recodeFile.length() - f_ds;
		if (rountNum % 12 != 0) {
			throw new DsFileDamageException("文件无法识别！");
		}
		num = rountNum / 12;
		getScreenInfo(num);

		// 跳过文件头及模式信息的长度
		recodeFile.skipBytes(mode + 56);
		ok = true;
		} finally {
			if (!ok) {
				try {
					recodeFile.close();
				} catch (IOException ignored) {
				}
				recodeFile = null;
			}
		}

	}

	/**
	 * 设置当前屏
	 * 
	 * @param currScreen
	 */
	public synchronized void setCurrScreen(int currScreen) {
		this.currScreen = currScreen;
	}

	/**
	 * 绑定当前滚动条位置的数据信息
	 * 
	 * @param position
	 *            当前滚动条位置
	 */
	public void setCurrScreenPosition(int position) {
		// While paused, only the position moves and is saved for dsPlay. While playing, replay
		// jumps there at once.
		if (isPause) {
			// 重设当前屏
			mhandler.removeCallbacksAndMessages(null);
			setCurrScreen(position);
			nCurrs = getCurrScreen();
		} else {
			mhandler.removeCallbacksAndMessages(null);
			this.setCurrScreen(position);
			// 取出需要回放的屏
			Message msg = Message.obtain();
			msg.what = 1;
			mhandler.sendMessageDelayed(msg, 0);
		}

	}

	public void setOneScreenCallBack(DataStreamOneScreenCallBack oneScreenCallBack) {
		this.oneScreenCallBack = oneScreenCallBack;
	}

	public void setSlowPlay(int slowPlay) {
		this.slowPlay = slowPlay;
	}

	public void startLoadInfo() {
		// The no-argument Handler binds to the calling thread's Looper. The first message has no
		// obj, so replay starts at the current screen with time 0.
		mhandler = new DsReplayHandler();
		Message msg = Message.obtain();
		msg.what = 1;
		mhandler.sendMessage(msg);
	}

	/**
	 * 更新UI上的对应数据流信息
	 * 
	 * @param second
	 * @param recoedBeans
	 */
	public void updateUiDataStreamInfo(double second,List<RecoedBean> recoedBeans) {

		// Without a callback, screens are still read and scheduled but not delivered.
		if (oneScreenCallBack != null)
			oneScreenCallBack.onOneScreenDataUpdate(second,recoedBeans);
	}

	public class DsReplayHandler extends Handler {

		public DsReplayHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Object obj = msg.obj;
				
				// A null obj means time 0; otherwise obj holds the Double sent by the previous
				// screen.
				if(obj == null) {
					rePlayOneScreenData(0);
				}else {
					rePlayOneScreenData((Double) obj);
				}
				
			}
			super.handleMessage(msg);
		}

	}

}
