/*
 * Builds a small wrap-content loading dialog from the gif loading layout with the
 * gif_loading_dialog theme; createLoadingDialog returns it unshown, so callers show it themselves.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhongye.yc.yph.jj.R;

public class GifLoadingDialog extends Dialog {
	
	public GifLoadingDialog(Context context, int theme) {
		super(context,theme);
	}
	
	public static GifLoadingDialog createLoadingDialog(Context context){
		//加载动画
        View v = View.inflate(context, R.layout.xglo_dg_gif_loading,  null);// 得到加载view
        
		GifLoadingDialog loadingDialog = new GifLoadingDialog(context,R.style.gif_loading_dialog); // 创建自定义样式loadingDialog
		loadingDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
		// A touch outside the dialog closes it.
		loadingDialog.setCanceledOnTouchOutside(true);
		
		return loadingDialog;

	}

	
}
