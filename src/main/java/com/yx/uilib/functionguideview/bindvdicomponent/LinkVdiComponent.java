/*
 * Hint text above its target, with the arrow rotated to point down at it.
 */
package com.yx.uilib.functionguideview.bindvdicomponent;

/**
 * 绑定VDI引导：第三步，指向连接VDI按钮
 */
public class LinkVdiComponent extends GuideStepComponent {

	public LinkVdiComponent() {
		super("点击这里连接VDI", ANCHOR_TOP);
	}

}
