/*
 * Hint text shown above its target, with the arrow turned toward it.
 */
package com.yx.uilib.functionguideview.bindvdicomponent;

/**
 * 绑定VDI引导：第四步，指向绑定按钮
 */
public class BindVdiComponent extends GuideStepComponent {

	public BindVdiComponent() {
		super("连接成功后点击这里绑定VDI", ANCHOR_TOP);
	}

}
