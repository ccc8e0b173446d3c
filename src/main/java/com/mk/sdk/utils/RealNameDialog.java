/*
 * Shows a modal form that collects a real name and an ID card number, checks them locally and
 * sends them to MKUsersManager for verification. The constructor inflates the layout, finds its
 * views by resource name and wires the two buttons; show and dismiss open and close that one
 * Dialog. While the request runs, a loading view covers the form. On success the process-wide
 * UsLocalSaveHelper flag is set, the dialog closes and the listener's onSuccess fires; on failure
 * only a toast appears and the form stays open.
 */
package com.mk.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.MKLoadingView;

public class RealNameDialog {
	public static String LV_DISABLE  = "0";
	public static String LV_SHOW 	 = "1";    //提示
	public static String LV_MANDATORY= "2";    //强制
	private Dialog realNameDialog;
	private MKLoadingView loadingView;

	/**
	 * 
	 * @param oauth 防沉迷状态
	 */
	public static boolean getVerifyStatus(String oauth)
	{
		// Null or any value other than LV_SHOW and LV_MANDATORY, including LV_DISABLE, gives
		// false.
		if(LV_SHOW.equals(oauth) || LV_MANDATORY.equals(oauth))
			return true;
		return false;
	}
	
	public RealNameDialog(final Activity activity, final IRealNameDialogOnClickListener dailogOnClickLisener) {
		realNameDialog = new Dialog(activity);
		int layoutId = MKResourceHelper.getResourcesByIdentifier(activity,MKResourceHelper.ResourceType.LAYOUT,"mk_realname_dialog_layout");
        View dialogView = activity.getLayoutInflater().inflate(layoutId, null);
        final EditText nameEditText = (EditText) dialogView.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,MKResourceHelper.ResourceType.ID,"real_name_dialog_name_et"));
        final EditText cardEditText = (EditText) dialogView.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,MKResourceHelper.ResourceType.ID,"real_name_dialog_card_et"));
        Button cancelButton = (Button) dialogView.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,MKResourceHelper.ResourceType.ID,"real_name_dialog_cancel_btn"));
        Button certifiedButton = (Button) dialogView.findViewById(MKResourceHelper.getResourcesByIdentifier(activity,MKResourceHelper.ResourceType.ID,"real_name_dialog_certified_btn"));
        
        realNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both outside-touch and back-key cancel turned off, the dialog closes only through
        // the cancel button or a successful verification.
        realNameDialog.setCanceledOnTouchOutside(false);
        realNameDialog.setCancelable(false);
        realNameDialog.setContentView(dialogView);
        realNameDialog.getWindow() .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        loadingView = new MKLoadingView(activity, dialogView);
        loadingView.setText("实名认证中");
        
        WindowManager.LayoutParams dialogParams = realNameDialog.getWindow().getAttributes();
        dialogParams.width = PixValue.dip.valueOf(320);
        dialogParams.height = PixValue.dip.valueOf(300);
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; with a null listener the button just closes the
				// dialog.
				dismiss();
				if(null != dailogOnClickLisener)
					dailogOnClickLisener.onCancel();
			}
		});
        
        certifiedButton.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				String name = nameEditText.getText().toString().trim();
				// Lowercasing makes any letter in the number reach validation and the server in
				// one case, whichever case was typed.
				String identifyid = cardEditText.getText().toString().trim().toLowerCase();
				// Checks run in order and stop at the first failure: an empty name is reported
				// before the ID, and only input passing both reaches the network call.
				if(TextUtils.isEmpty(name))
					showTip(activity, "真实姓名不能为空！");
				else if(!IDCardValidator.IDCardValidate(identifyid))
					showTip(activity, "请填写有效的身份证号码！");
				else
					realNameVerify(activity,name,identifyid,dailogOnClickLisener);
			}
		});
	}
	
	/**
	 * 实名认证接口调用
	 * @param context
	 * @param realName  真实姓名
	 * @param idCardNo  身份证号
	 * @param iRelaNameDailogOnClickLisener  回调接口监听类
	 */
	private void realNameVerify(final Context context, String realName, String idCardNo, final IRealNameDialogOnClickListener iRelaNameDailogOnClickLisener) {
		
		// The loading view stays up until one of the two callbacks hides it.
		showLoadingView();
		
		//调用实名认证方法
		MKUsersManager.realNameVerify(context, realName, idCardNo, new MKCallback.IMKRealNameVerifyCallback() {
			
			//实名认证失败回调
			@Override
			public void managerFail(String message) {
				// On failure the dialog stays open with its input kept, so the user can correct it
				// and press again.
				hideLoadingView();
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			
			//实名认证成功回调
			@Override
			public void verifySuccess(String message) {
				hideLoadingView();
				// Records the verified state only in memory for the rest of the process; it is not
				// written to storage.
				UsLocalSaveHelper.getInstance().setRealNameState(true);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				dismiss();
				if(null != iRelaNameDailogOnClickLisener)
					iRelaNameDailogOnClickLisener.onSuccess();
			}
		});
	}
	
	//提示框
	private void showTip(Activity activity, String tip)
	{
		Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
	}
	
	public void dismiss() {
		try {
			// The isShowing check lets dismiss be called more than once, and any exception is
			// printed instead of thrown.
			if (null != realNameDialog && realNameDialog.isShowing()) {
				realNameDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideLoadingView()
	{
		if (loadingView != null)
		{
			loadingView.hide();
		}
	}

	public void show() {
		// Calling show while the dialog is already visible does nothing.
		if (null != realNameDialog && !realNameDialog.isShowing()) {
			realNameDialog.show();
		}
	}

	public void showLoadingView()
	{
		if (loadingView != null)
		{
			loadingView.show();
		}
	}
	/**
	 * onCancel follows the cancel button and onSuccess follows a confirmed verification; neither
	 * is called after a failed attempt.
	 */
	public interface IRealNameDialogOnClickListener {
		void onCancel();
		void onSuccess();
	}
}
