/*
 * Presents an app-update prompt built from an AppVersionBean. The text gives the offered version,
 * one of two prompts chosen by comparing that version with the installed version name of this
 * app's package, the package size and the change notes. Update type 1 hides the cancel button and
 * blocks every cancel path; other types allow cancelling. Confirm opens the bean's URL in whatever
 * app handles it.
 */
package com.i84.bushelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.i84.bushelper.R;
import com.i84.bushelper.bean.AppVersionBean;
import com.i84.bushelper.helper.ToastHelper;

import java.util.List;

public class VersionDialog extends Dialog {
	private Context context;
	TextView content;
	String msg;
	private AppVersionBean bean;

	public VersionDialog(Context context, int theme) {
		super(context, theme);
	}

	public VersionDialog(Context context, AppVersionBean bean) {
		// Applies the Custom_Progress style through the theme constructor, then keeps the bean and
		// context that init and set read.
		this(context,R.style.Custom_Progress);
		this.bean=bean;
		this.context=context;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.appupdatedialog);
		this.getWindow().setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sets the window to 80 percent of the screen width; for example, a 1080 px wide display
		// gives 864 px.
		getWindow().getAttributes().width = (int)(dm.widthPixels*0.8F);
		init();
	}


	private void init() {
		content=findViewById(R.id.tv_content);
		Button btnCancel=findViewById(R.id.bt_cancel);
		Button btnConfirm=findViewById(R.id.bt_confirm);
		set();
		if(bean.getUpdateType()==1){
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Confirm does not dismiss the dialog. If opening the URL throws, for example because no
		// app can handle it, the exception is caught and an error toast is shown instead.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					Uri uri = Uri.parse(bean.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri );
					context.startActivity(intent);
				}catch(Exception e){
					ToastHelper.showToast(context.getString(R.string.msg_error_url));
				}
			}
		});
		if(bean.getUpdateType()==1){
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			setCanceledOnTouchOutside(true);
		}

	}

	/**
	 * @method 描述：判断是否已下载最新版本，并显示更新内容
	 */
	private void set() {
		String version=getInstalledVersionName(context,"com.i84.bushelper");
		String result;
		if(version.equals(bean.getVersionNo())){
			result="已下载，是否安装?";
		}else{
			result="还未下载，是否去下载?";	
		}
		msg=String.format(context.getResources().getString(R.string.version_content), bean.getVersionNo(),result,bean.getPackSize(),bean.getContent());
		content.setText(msg);
	}

	/**
	 * @method 描述：获取某个已安装app的版本名，未安装时返回空串
	 */
	private String  getInstalledVersionName(Context context, String packagename) {
		final PackageManager packageManager = context.getPackageManager();
		//获取手机内所有application
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		String  versionname="";
		// Scans every installed package and matches the name case-insensitively. If none matches,
		// the result stays the initial empty string.
		for (int i = 0; i < packageInfos.size(); i++) {
			if(packageInfos.get(i).packageName.equalsIgnoreCase(packagename))
				versionname=packageInfos.get(i).versionName;

		}
		return versionname;
	}
	
}
