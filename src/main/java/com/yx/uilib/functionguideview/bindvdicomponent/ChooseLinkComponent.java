/*
 * Hint text shown below its target, under the arrow image.
 */
package com.yx.uilib.functionguideview.bindvdicomponent;

/**
 * 绑定VDI引导：第二步，指向连接方式选择
 */
public class ChooseLinkComponent extends GuideStepComponent {

	public ChooseLinkComponent() {
		super("选择VDI的连接方式", ANCHOR_BOTTOM);
	}

}
