/*
 * Hint text below its target, with the arrow image above it.
 */
package com.yx.uilib.functionguideview.bindvdicomponent;

/**
 * 绑定VDI引导：第一步，指向公司名称输入框
 */
public class EditCompanyComponent extends GuideStepComponent {

	public EditCompanyComponent() {
		super("请先填写公司名称", ANCHOR_BOTTOM);
	}

}
