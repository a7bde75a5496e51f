/*
 * Turns the cached protocol result named by strUseLabel into a bit mask for the caller: 1 success,
 * 2 jump, 4 tip, 8 timeout, 16 system quit. When a jump applies, strJumpLabel holds the target.
 * Tip flag 3 builds text from the result's notes and shows a one- or two-button dialog whose reply
 * can choose the jump target. Any other flag of 1 or more shows the single tip string. Dialogs
 * block on the return queue until the user answers.
 */
package com.yx.corelib.xml.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ReturnDataQueue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.Vector;

/**
 * 判断是否有跳转，和文本提示
 */
public class JudgeTipJumpStep extends StepInfo implements FunctionStep {
	private String strJumpLabel;
	private String strUseLabel;

	public String getJumpLabel() {
		return strJumpLabel;
	}

	public String getUseLabel() {
		return strUseLabel;
	}

	@Override
	public int process(Handler handler, ReturnDataQueue queue) {
		int nResult = 0; // 是否解析出错
		// With no cached data under strUseLabel, the mask stays 0 and nothing is shown.
		ProtocolData currentDataItem = DataCache.getProtocolData(strUseLabel);
		if (currentDataItem == null) {
			return nResult;
		}

		// 如果处理成功，且需要跳转，将下一项的ID号获取  0-指令失败 1-指令成功 2-有跳转 4-有提示 8-超时 16--系统退出
		if (currentDataItem.isSucess()) {
			// Example: success with a jump and tip flag 3 gives 1|2|4 = 7 before the dialog may
			// change strJumpLabel.
			nResult |= 0x00000001;
		}
		
		if (currentDataItem.isJump()) {
			nResult |= 0x00000002;
			strJumpLabel = currentDataItem.getStrJump();
		}

		if (currentDataItem.GetTipFlag() == 0x03) {
			nResult |= 0x00000004;

			// 拼接所有note的提示文本
			String strNoteKeyValue = "";
			// Each note with a value becomes one line, "value:key" after string-table resolution,
			// or just the value when the key is blank. Notes with an empty value add nothing, even
			// if they have a key.
			if (currentDataItem.notes.size() != 0) {
				for (ProtocolData.ProtocolNote note : currentDataItem.notes) {
					String strCurrentNote = "";
					if (TextUtils.isEmpty(note.getNoteValue()) == false) {
						String strValue = note.getNoteValue().trim();
						strValue = ParseUtils.resolveStrings(strValue, XmlModelRegistry.getStrTables());

						if (!"".equals(note.getNotekKey().trim())) {
							String strNoteKEy = note.getNotekKey().trim();
							strNoteKEy = ParseUtils.resolveStrings(strNoteKEy, XmlModelRegistry.getStrTables());
							strValue += ":" + strNoteKEy.trim();
						}
						strCurrentNote += strValue + "\n";
					}

					strNoteKeyValue += strCurrentNote;
				}
			}

			// 添加解析按钮
			if (currentDataItem.btns.size() != 0) {
				// Resolution overwrites each button's note in the cached ProtocolData itself, not
				// in a copy.
				for (ProtocolData.ProtocolBtn btn : currentDataItem.btns) {
					if (TextUtils.isEmpty(btn.getStrBtNote()) == false) {
						String strBtn = btn.getStrBtNote().trim();
						btn.setStrBtNote(ParseUtils.resolveStrings(strBtn, XmlModelRegistry.getStrTables()));
					}
				}
			}

			// With exactly one button, an OK reply sets strJumpLabel to that button's label. The
			// jump bit is added only when that label is non-empty.
			if (currentDataItem.btns.size() == 1) {
				UIShowData uiShow = new UIShowData();
				uiShow.setType(2);
				uiShow.setLabel(this.strLabel);
				Vector<String> vValue = new Vector<String>();
				vValue.add(strNoteKeyValue);
				vValue.add("提示");
				vValue.add("");
				vValue.add("");
				vValue.add(currentDataItem.btns.get(0).getStrBtNote());
				uiShow.setVectorValue(vValue);

				// 通知主界面，显示弹窗
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = uiShow;                          // 弹窗的内容
				msg.arg1 = 0;
				handler.sendMessage(msg);

				LogUtil.error("cdz3","弹窗阻塞 等待返回数据 nResult="+nResult);
				queue.waitReturn();
				// 等待消息,判断是否应该Clear
				UIReturnData MSG = queue.getReturnData();
				LogUtil.error("cdz3","弹窗阻塞 已返回数据");
				if (MSG != null) {
					// 弹窗
					if (MSG.getType() == 2) {
						if (MSG.getVectorValue().size() > 0) {
							String strRet = MSG.getVectorValue().get(0);
							if (strRet.equals("OK")) {
								String strJumplable = currentDataItem.btns.get(0).getStrlable();
								strJumpLabel = strJumplable;
								if (!TextUtils.isEmpty(strJumplable)) {
									nResult |= 0x00000002;
								}
							}

							queue.waitReturn();
						} else {
							queue.waitReturn();
							// An empty reply returns here, before the timeout and quit bits are
							// added.
							return nResult;
						}
					}
				}

			}

			// With exactly two buttons, YES jumps to the first button's label and NO to the
			// second. Both set the jump bit regardless of whether the label is empty.
			if (currentDataItem.btns.size() == 2) {
				UIShowData uiShow = new UIShowData();
				uiShow.setType(1);
				uiShow.setLabel(this.strLabel);
				Vector<String> vValue = new Vector<String>();
				vValue.add(strNoteKeyValue);
				vValue.add("");
				vValue.add("");
				vValue.add("");
				vValue.add(currentDataItem.btns.get(0).getStrBtNote());
				vValue.add(currentDataItem.btns.get(1).getStrBtNote());
				vValue.add("");
				vValue.add("");
				vValue.add("");
				vValue.add("");
				vValue.add("");
				vValue.add("");
				vValue.add("");
				uiShow.setVectorValue(vValue);

				// 通知主界面，显示弹窗
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = uiShow;                          // 弹窗的内容
				msg.arg1 = 0;
				handler.sendMessage(msg);

				// 等待消息,判断是否应该Clear
				UIReturnData MSG = queue.getReturnData();
				if (MSG != null) {
					// 弹窗
					if (MSG.getType() == 1) {
						if (MSG.getVectorValue().size() > 0) {
							String strRet = MSG.getVectorValue().get(0);
							if (strRet.equals("YES")) {
								nResult |= 0x00000002;
								strJumpLabel = currentDataItem.btns.get(0).getStrlable();
							}
							else if (strRet.equals("NO")) {
								nResult |= 0x00000002;
								strJumpLabel = currentDataItem.btns.get(1).getStrlable();
							}
						} else {
							return nResult;
						}
					}
				}
			}

		} else if (currentDataItem.GetTipFlag() >= 0x01) {

			nResult |= 0x00000004;
			// The mask equals 4 only when neither the success nor the jump bit is set. In that
			// case, while recording, no dialog is shown.
			if(DiagnosticStorage.isRecording && nResult == 4)
			{
				// 指令失败且无跳转时，不弹窗提示
				LogUtil.error("cdz3","跳线激活失败 跳过弹窗提示");
			} 
			else
			{
				String strTip = currentDataItem.getStrTip();
				// Only the first two colon-separated parts are used; "A:B:C" shows resolved A, " :
				// ", then resolved B.
				String[] strArry = strTip.split(":");
				String strNoteValue = ParseUtils.resolveStrings(strArry[0], XmlModelRegistry.getStrTables());
				if (strArry.length > 1) {
					String strNoetKEy = strArry[1];
					strNoteValue += " : " + ParseUtils.resolveStrings(strNoetKEy, XmlModelRegistry.getStrTables());
				}

				UIShowData uiShow = new UIShowData();
				uiShow.setType(2);
				uiShow.setLabel(this.strLabel);
				Vector<String> vValue = new Vector<String>();
				vValue.add(strNoteValue);
				vValue.add("提示");
				vValue.add("");
				vValue.add("");
				uiShow.setVectorValue(vValue);

				// 通知主界面，显示弹窗
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = uiShow;                          // 弹窗的内容
				msg.arg1 = 0;
				handler.sendMessage(msg);

				LogUtil.error("cdz3","弹窗阻塞 等待返回数据 nResult="+nResult);

				queue.waitReturn();
				// 等待消息,判断是否应该Clear
				UIReturnData MSG = queue.getReturnData();
				LogUtil.error("cdz3","弹窗阻塞 等待返回数据 nResult="+nResult);

				if (MSG != null) {
					// 弹窗
					if (MSG.getType() == 2) {
						if (MSG.getVectorValue().size() > 0) {
							String strRet = MSG.getVectorValue().get(0);
							if (strRet.equals("OK")) {
								//不需要处理

							}
							queue.waitReturn();
						} else {
							queue.waitReturn();
							return nResult;
						}
					}
				}
			}

		}

		// 超时任务
		if(currentDataItem.isTimeOut())
		{
			
			nResult|=0x00000008;

		}

		if (currentDataItem.isSystemQuit()) {
			// The quit bit needs both isSystemQuit and a header tip state of 1.
			if(currentDataItem.getHeader().getTipState()==0x01)
				nResult |= 0x00000010;
		}

		return nResult;
	}

	/**
	 * 设置跳转项目
	 * 
	 * @param jumpLabel
	 *            label
	 *            项目的名称注意大小写
	 */
	public void setJumpLabelLabel(String jumpLabel) {
		// Label is trimmed; null is stored as null.
		if(jumpLabel != null) {
			jumpLabel = jumpLabel.trim();
		}
		strJumpLabel = jumpLabel;
	}

	public void setUseLabel(String label) {
		if(label != null) {
			label = label.trim();
		}
		strUseLabel = label;
	}
}
